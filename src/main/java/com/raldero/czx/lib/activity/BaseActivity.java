/*
 * Base for the app's activities, tying shared behavior to the lifecycle. onCreate keeps the soft
 * keyboard hidden. onStart records the running class name in BaseApplication.mCurActivity and,
 * when SupportShakeDetector is true, registers with the shared shake detector; onStop and the
 * first shake remove that registration. onResume and onPause report to MobclickAgent. Update
 * checks go through UmengUpdateAgent with its automatic popup off, and the auto and manual
 * listeners both route to showUpdateInfo, differing only in whether non-update outcomes are
 * toasted. pulishTask hands work to the IOManager singleton, which is fetched on first use.
 */
package com.raldero.czx.lib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.lib.BaseApplication;
import com.raldero.czx.lib.engine.base.Task;
import com.raldero.czx.lib.engine.io.IOManager;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.czx.lib.utils.ShakeDetector;
import com.raldero.czx.utils.C;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

/**
 * 功能描述：软件Activity基类（摇动打开，UI初始化，TitleBar标题的初始化，软件更新，IOManager任务提交等功能都在这里实现）<p>
 */
public class BaseActivity extends Activity implements ShakeDetector.OnShakeListener{
    
    /**
     * 是否开启摇动功能<p>
     * （软件中有摇动功能需要开启此功能）<p>
     */
    public boolean SupportShakeDetector = false;
    
    /**
     * 自动检查软件更新回调
     */
    public UmengUpdateListener mAutoUpdateListener = new UmengUpdateListener() {
	public void onUpdateReturned(int updateStatus,
	                             UpdateResponse updateInfo) {
	    // Automatic checks stay quiet unless an update exists.
	    showUpdateInfo(false,updateStatus,updateInfo);
	}
    };
    
    /**
     * 手动检查软件更新回调
     */
    public UmengUpdateListener mManualUpdateListener = new UmengUpdateListener() {
	public void onUpdateReturned(int updateStatus,
	                             UpdateResponse updateInfo) {
	    showUpdateInfo(true,updateStatus,updateInfo);
	}
    };

    /**
     * 自定义下载回调（下载成功或失败）
     */
    public UmengDownloadListener mDownloadListener = new UmengDownloadListener() {

	// Only results 1 (success) and 2 (failure) are shown as a toast; any other code is ignored.
	@Override
	public void OnDownloadEnd(int result)
	{
	    //1：下载成功，2：下载失败
	    if (result == 1)
	    {
		MToastDialog.showMsg(BaseActivity.this,getString(R.string.download_sucess));
	    } else if (result == 2)
	    {
		MToastDialog.showMsg(BaseActivity.this,getString(R.string.download_fail));
	    }
	}
    };

    //IOManager任务相关处理
    private IOManager mIOManager = null;
   
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //在初始化时先隐藏系统输入法
        hideInputMethod(null);
    }
	
    @Override
    protected void onStart(){
	
	super.onStart();
	//开启摇动功能
	if(SupportShakeDetector){
	    
	    openShakeDetector();
	}
	
	// This is set in onStart, so it names the activity started most recently, and it is not
	// cleared when this one stops.
	BaseApplication.mCurActivity = getComponentName().getClassName();
    }

    @Override
    protected void onResume()
    {
	super.onResume();
	//统计
	MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
	super.onPause();
	//统计
	MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop()
    {
	super.onStop();
	//关闭摇动功能
	if(SupportShakeDetector){
	    
	    closeShakeDetector();
	}
    }

    @Override
    protected void onDestroy()
    {
	super.onDestroy();

    }

    /**
    * 功能描述：隐藏系统输入法<p>
    * @param view
    */
    protected void hideInputMethod(View view)
    {
	// With a view, the keyboard already shown for that view's window is dismissed now. With null,
	// as onCreate passes, the window is instead set to keep the keyboard hidden whenever it gains
	// focus.
	if (view != null)
	{
	    // 隐藏系统输入法
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	} else
	{
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
    }

    /**
     * 功能描述：手动检查软件更新<p>
     */
    public void initManualUpdate()
    {
	// The shared setup runs first; this listener then makes results show a toast even when no
	// update exists.
	initUpdateInfo();
	UmengUpdateAgent.setUpdateListener(mManualUpdateListener);

    }

    /**
     * 功能描述：初始化（自动检测软件是否需要更新）<p>
     */
    protected void initUpdate()
    {
	initUpdateInfo();
	// This uses the same setup as initManualUpdate, but with the listener that reports only an
	// available update.
	UmengUpdateAgent.setUpdateListener(mAutoUpdateListener);

    }

    /**
     * 功能描述：软件更新设置 <p>
     */
    private void initUpdateInfo()
    {
	// 调用更新
	UmengUpdateAgent.update(this);

	// 关闭自动弹出更新对话框
	UmengUpdateAgent.setUpdateAutoPopup(false);

	// 下载回调注册
	UmengUpdateAgent.setOnDownloadListener(mDownloadListener);

	// 设置非wifi状态下也可更新
	UmengUpdateAgent.setUpdateOnlyWifi(false);

    }

    /**
     * 功能描述：软件更新信息回调<p>
     * @param statusCode
     * @param updateInfo
     */
    private void showUpdateInfo(boolean isShowInfos,int statusCode,UpdateResponse updateInfo)
    {
	// An available update always opens the update dialog. For a manual check, No, NoneWifi and
	// Timeout each show a toast, and any other status shows nothing. Example: a manual check
	// returning UpdateStatus.No shows the latest-version message, while the same status from the
	// auto listener shows nothing.
	if (statusCode == UpdateStatus.Yes)
	{
	    // 显示升级信息对话框
	    UmengUpdateAgent.showUpdateDialog(BaseActivity.this,updateInfo);
	} else if(isShowInfos){
	    switch (statusCode)
	    {
		case UpdateStatus.No:
		    MToastDialog.showMsg(BaseActivity.this,getString(R.string.latest_version));
		    
		    break;
		case UpdateStatus.NoneWifi:
		    MToastDialog.showMsg(BaseActivity.this,getString(R.string.no_wifi_only_update_wifi));
		    break;
		case UpdateStatus.Timeout:
		    MToastDialog.showMsg(BaseActivity.this,getString(R.string.update_time_out));
		    break;
	    }
	}
    }
    
    /**
     * 功能描述：初始化TitleBar的标题（如果控件存在）<p>
     * @param mTextView 需要显示标题的TextView
     * @param resId 显示的标题资源ID
     */
    protected void initTitleBarTitle(TextView mTextView,int resId){
	    
	    // A missing title view is skipped silently, so screens without that view can still call
	    // this.
	    if (mTextView != null){
		mTextView.setText(resId);
	    }
	}
    
    /**
     * 功能描述：初始化TitleBar的标题（如果控件存在）<p>
     * @param mTextView 需要显示标题的TextView
     * @param title 显示的标题
     */
    protected void initTitleBarTitle(TextView mTextView,String title){
	    
	    if (mTextView != null){
		mTextView.setText(title);
	    }
	}
    
    /**
     * 功能描述：初始化TitleBar中的按钮（如果按钮控件存在，不可见时设为可见）<p>
     * @param mTextView 按钮控件
     * @param resId 控件中文字资源ID
     * @param mClickListener 控件的点击响应回调函数
     */
    protected void initTitleBarButton(TextView mTextView,int resId,View.OnClickListener mClickListener){
	    
	    // Hidden or gone buttons are made visible, and a null listener keeps any listener already
	    // set on the view.
	    if (mTextView != null){
		if(mTextView.getVisibility() != View.VISIBLE){
		    mTextView.setVisibility(View.VISIBLE);
		}
		mTextView.setText(resId);
		//是否需要给按钮控件添加点击事件监听
		if(mClickListener != null){
		    mTextView.setOnClickListener(mClickListener);
		}
	    }
	}
    
    /**
     * 功能描述：注册摇动监听<p>
     */
    public void openShakeDetector(){

	// The detector lives on BaseApplication and may be null, in which case shake support does
	// nothing.
	if (BaseApplication.mShakedetector != null)
	{
    	    BaseApplication.mShakedetector.registerOnShakeListener(this);
	}
    }
    
    /**
     * 功能描述：关闭摇动功能<p>
     */
    public void closeShakeDetector(){

	if (BaseApplication.mShakedetector != null)
	{
	    BaseApplication.mShakedetector.unregisterOnShakeListener(this);
	}
    }

    /**
     * After one shake the listener stays off until the next onStart registers it again.
     */
    @Override
    public void onShake()
    {
	//这里关闭摇动功能是为了防止用户连续摇动
	closeShakeDetector();
    }

    /**
     * 功能描述：提交一个任务（IO/网络），结果另外处理<p>
     * @param t
     */
    public void pulishTask(Task t)
    {
	// The IOManager is looked up on the first task and reused for this activity's later tasks.
	if (mIOManager == null)
	{
	    mIOManager = IOManager.getInstance();
	}
	mIOManager.addTask(t);
    }
    
    /**
     * 功能描述：显示无网络连接提示对话框<p>
     */
    protected void showWifiDiaLog()
    {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setMessage("无网络连接");
	builder.setTitle("提醒");
	builder.setNegativeButton("设置",new DialogInterface.OnClickListener() {

	    @Override
	    public void onClick(DialogInterface dialog,int which)
	    {
		// This opens the wireless settings screen of the system settings app directly by
		// component, and its result comes back with request code C.SETTING_REQUESTCODE.
		Intent intent = new Intent("/");
		ComponentName cm = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
		intent.setComponent(cm);
		intent.setAction("android.intent.action.VIEW");
		startActivityForResult(intent,C.SETTING_REQUESTCODE);
		dialog.dismiss();
	    }
	});
	builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {

	    @Override
	    public void onClick(DialogInterface dialog,int which)
	    {
		dialog.dismiss();
	    }
	});

	builder.create().show();
    }
}
