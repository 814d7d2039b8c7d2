/*
 * Abstract About screen: onCreate first lets the subclass fill about_logo and about_version_info
 * through initVersionInfo, then inflates the layout and copies those values into their views,
 * along with the application's version name. The title bar's left button finishes the activity,
 * and the check-new-version text starts the manual update check inherited from BaseActivity. A
 * nonzero mLayoutBG replaces the layout's background.
 */
package com.raldero.czx.lib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.lib.BaseApplication;
import com.raldero.czx.lib.engine.render.view.MTitleBarView;

/**
 * 功能描述：关于软件界面基类<p>
 */
public abstract class BaseAboutActivity extends BaseActivity {
    
    /**
     * 关于界面上显示的logo图片
     */
    protected int about_logo; 
    
    /**
     * 关于界面上显示的版本信息
     */
    protected String about_version_info;
    
    //关于界面的背景图片
    protected int mLayoutBG = 0;

    //返回键文字
    public String mBack;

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
	// This must run before initUI, which reads about_logo and about_version_info, so subclasses
	// set those fields here.
	initVersionInfo();
	initUI();
    }

    /**
     * 功能描述：初始化界面<p>
     */
    public void initUI()
    {
	setContentView(R.layout.activity_about);
	initTitle();
	ImageView versionLogo = ((ImageView) findViewById(R.id.about_logo_img));
	versionLogo.setImageResource(about_logo);

	TextView buildInfo = (TextView) findViewById(R.id.about_build_info);
	buildInfo.setText(about_version_info);

	TextView buildNumber = (TextView) findViewById(R.id.about_build_number);
	buildNumber.setText("v" + BaseApplication.mVersionName);
	
	//检查新版本
	TextView mCheckNewVersion = (TextView) findViewById(R.id.check_new_version);
	mCheckNewVersion.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v)
	    {
		initManualUpdate();
	    }
	});

	// Zero means no custom background, so the layout keeps the background it already has.
	if (mLayoutBG != 0)
	{
	    LinearLayout layout = (LinearLayout) findViewById(R.id.layout_about);
	    layout.setBackgroundDrawable(getResources().getDrawable(mLayoutBG));
	}
    }

    /**
     * 功能描述：初始化TitleBar<p>
     */
    private void initTitle()
    {
	// This fills mBack before it is handed to the left button, so overriding setBackString changes
	// the button text.
	setBackString();
	MTitleBarView mTitleBarView = ((MTitleBarView) findViewById(R.id.mTitleBar));
	mTitleBarView.initCenterTitle(R.string.about_title);
	mTitleBarView.initLeftButton(mBack, doBack);
    }
    
    public void setBackString(){
	
	mBack = getString(R.string.app_back);
    }

    /**
     * 功能描述：初始化关于软件信息<p>
     */
    public abstract void initVersionInfo();
    
    

}
