/*
 * Abstract user-agreement screen: onCreate inflates the layout, fills the agreement text from a
 * string resource plus fixed text, and applies mLayoutBG when it is nonzero. It then sets up a
 * title bar whose empty-labelled left button finishes the activity.
 */
package com.raldero.czx.lib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.lib.engine.render.view.MTitleBarView;
import com.raldero.czx.lib.utils.StringUtils;

public abstract class BaseAgreement extends BaseActivity {
    
    //默认背景图片
    protected int mLayoutBG = 0;
    
    //标题
    public String mTitle;
    
    private View.OnClickListener doBack = new View.OnClickListener() {

        @Override
        public void onClick(View view)
        {
            finish();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initUI must come first because it sets the content view that initTitle searches for the
        // title bar.
        initUI();
        initTitle();
    }
    
    /**
     * 功能描述：初始化UI<p>
     */
    private void initUI(){
	setContentView(R.layout.activity_argeement);
	
	TextView startView = (TextView) findViewById(R.id.argeement_start);
	startView.setText(getString(R.string.argeement_value1) + "本应用(m.app.example)所提供的各项服务的所有权和"
			+ "运作权均归示例科技信息服务有限公司（以下简称“示例网”）所有。示例网旗下任意应用一次注册即"
			+ "可直接登录其它产品”。打通帐号可以为用户提供更便捷、更高效、更顺畅的体验，免去多次注册流程，"
			+ "登录即可查看、收藏、下载、上传等多种操作。");
	
	if (mLayoutBG != 0)
	{
	    LinearLayout layout = (LinearLayout) findViewById(R.id.layout_agreement);
	    layout.setBackgroundDrawable(getResources().getDrawable(mLayoutBG));
	}
    }
    
    /**
     * 功能描述：初始化TitleBar<p>
     */
    private void initTitle(){
	// When StringUtils.isNull reports mTitle as unset, a default agreement title is used, so any
	// custom title must be assigned before onCreate reaches this point.
	if(StringUtils.isNull(mTitle)){
	    
	    mTitle = "用户使用协议";
	}
	MTitleBarView mTitleBarView  = (MTitleBarView) findViewById(R.id.mTitleBar);
	mTitleBarView.initCenterTitle(mTitle);
	mTitleBarView.initLeftButton("", doBack);
    }
}
