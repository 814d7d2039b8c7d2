/*
 * Abstract splash screen: onCreate calls the subclass hooks initLogSystem and
 * initBackgroundImageResources, then calls initNext. Between them it builds a full-screen
 * FrameLayout showing backGroundResourceId, or a red warning when that id is still -1.
 * OpenCountDown starts a thread whose run sleeps 3000 ms and then calls loadMain, and the back key
 * is swallowed on this screen.
 */
package com.raldero.czx.lib.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class BaseOOBEActivity extends BaseActivity implements Runnable{

    
    //过渡界面倒计时（3秒）
    private static final int OOBE_WAIT_TIMEOUT = 3000; 
    
    //过渡图片的ResourceID
    protected int backGroundResourceId = -1;
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        
        // initBackgroundImageResources must set backGroundResourceId before initContentView reads
        // it.
        super.onCreate(savedInstanceState);
        //初始化日志系统
        initLogSystem();
        //初始化过渡图片的过程
        initBackgroundImageResources();
        //初始化过渡界面
        initContentView();
        //初始化过渡界面倒计时
        initNext();        
    }
    
    /**
     * 功能描述：初始化过渡界面Layout<p>
     */
    private void initContentView(){
	
        FrameLayout mFrameLayout = new FrameLayout(this);
        mFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
		
        // -1 marks an id the subclass never set, so the warning text is shown instead of a
        // background.
        if (backGroundResourceId == -1){

            //提示请初始化配置文件backGroundResourceId的值
            TextView tip = new TextView(this);
            tip.setTextSize(20);
            tip.setText("请初始化背景资源ID");
            tip.setTextColor(Color.RED);
            tip.setGravity(Gravity.CENTER);
            mFrameLayout.addView(tip);
        }
        else{
            mFrameLayout.setBackgroundResource(backGroundResourceId);
        }
        setContentView(mFrameLayout);
    }
    
    /**
     * 功能描述：面过渡界面倒计时函数<p>
     */
    public void run(){

        try{
            // This runs on the thread OpenCountDown starts. An interrupted sleep is swallowed and
            // loadMain is still called, only sooner.
            Thread.sleep(OOBE_WAIT_TIMEOUT);
        }
        catch (Exception e){

        }
        //加载主界面
        loadMain();
    }
   
    //初始化日志系统
    public abstract void initLogSystem();
    
    //初始化Splash背景图片资源
    public abstract void initBackgroundImageResources();
    
    //过渡图片时间到
    public abstract void initNext();
    
    //加载主界面
    public abstract void loadMain();
    
    //加载介绍界面
    public abstract void loadStartHelp();
    
    //开始倒计时(调用后过渡界面将在3秒后加载主界面)
    public void OpenCountDown(){

        new Thread(this).start();
    }
    
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
	
        // Only the first back press is consumed; other keys, and repeats of a held back key,
        // return false and are not handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            
            //禁用返回键，否则在过渡界面点返回键后会退回到Launcher界面而结束App
            return true;
        }
        else{
            
            return false;
        }
    }

}
