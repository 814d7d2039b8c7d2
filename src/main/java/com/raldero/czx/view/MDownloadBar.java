/*
 * Shows a download bar with a name, a status line and one button, and turns button taps into
 * download-task broadcasts. The click listener reads taskType. changeUI then updates the button
 * drawable and taskType and, unless the change is display-only, calls sendDownLoadTask to
 * broadcast the new action together with mNewsType. setTask lets outside code mirror a task's
 * existing state without broadcasting it back. When not on wifi, mDownLoadWifiStatues decides
 * whether a tap shows a toast or asks in a dialog, so callers set it before taps arrive.
 */
package com.raldero.czx.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.czx.lib.utils.NetworkUtils;
import com.raldero.czx.service.DownLoadTaskParams;
import com.raldero.czx.utils.C;

public class MDownloadBar extends LinearLayout {

	protected Context mContext;
	private TextView mName;
	private TextView mStatue;
	private ImageButton mButton;
	private LinearLayout mLayout;
	/**
	 * Current action shown by the button; a new bar starts as STOP, so its first tap tries to
	 * start a download.
	 */
	private int taskType=DownLoadTaskParams.STOP;//默认
	/**
	 * Compared with C.ON and C.OFF only when not on wifi; any other value makes a tap off wifi do
	 * nothing.
	 */
	private int mDownLoadWifiStatues;
	
	/**
	 * Sent with every broadcast, so set it through setNewsType before the first tap.
	 */
	private int mNewsType;
	
	public MDownloadBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		mContext=context;
		View view = LayoutInflater.from(context)
				.inflate(R.layout.download_bar, this);
		mName=(TextView)view.findViewById(R.id.download_item_name);
		mStatue=(TextView)view.findViewById(R.id.download_item_statue);
		mButton=(ImageButton)view.findViewById(R.id.download_item_button);
		mButton.setOnClickListener(mOnclick);
		mLayout=(LinearLayout)view.findViewById(R.id.download_item_layout);
	}
	
	public void setBackGround(int resid){
		mLayout.setBackgroundResource(resid);
	}
	
	private View.OnClickListener mOnclick=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// A tap while downloading stops the download and broadcasts STOP, and a tap while
			// stopped tries to start one. In FINISH no branch matches and the tap is ignored.
			if(taskType==DownLoadTaskParams.DOWNLOADING){
				mStatue.setText("下载取消");
				changeUI(DownLoadTaskParams.STOP, false);
			}
			else if(taskType==DownLoadTaskParams.STOP){
				if(NetworkUtils.getNetworkState(mContext)==NetworkUtils.WIFI){
					mStatue.setText("下载开始");
					changeUI(DownLoadTaskParams.DOWNLOADING, false);
				}
				else{
					if(mDownLoadWifiStatues==C.ON){
						MToastDialog.showMsg(mContext, mContext.getString(R.string.download_no_wifi));
					}
					else if(mDownLoadWifiStatues==C.OFF){
						showNotifacationDialog();
					}
				}
				
			}
		}
		
	};
	
	
	
	/**
	 * 无wifi时提示是否下载
	 */
	private void showNotifacationDialog(){
		// The negative button, labelled "download", starts the download; the positive one,
		// labelled "cancel", only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("当前没有wifi网络，是否进行下载?");  
		builder.setTitle("提醒");  
		builder.setNegativeButton("下载",  
                new android.content.DialogInterface.OnClickListener() {  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {  
                        mStatue.setText("下载开始");
                        changeUI(DownLoadTaskParams.DOWNLOADING, false);
                        dialog.dismiss();  
                    }  
                });
		builder.setPositiveButton("取消",  
                new android.content.DialogInterface.OnClickListener() {  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {  
                        dialog.dismiss();  
                    }  
                });
		builder.create().show();
	}
	
	
	/**
	 * 改变UI
	 */
	private void changeUI(int task,boolean isJustUI){
		taskType=task;
		mButton.setClickable(true);
		if(taskType==DownLoadTaskParams.DOWNLOADING){
			mButton.setBackgroundResource(R.drawable.delete);
		}
		else if(taskType==DownLoadTaskParams.STOP){
			mButton.setBackgroundResource(R.drawable.download2);
		}
		else if(taskType==DownLoadTaskParams.FINISH){
			mButton.setBackgroundResource(R.drawable.over);
		}
		// Display-only calls from setTask skip the broadcast, so a state received from elsewhere
		// is not sent out again as a new request.
		if(!isJustUI)
			sendDownLoadTask(task,mNewsType);
	}
	
	protected void sendDownLoadTask(int params,int newstype){
		// Receivers must listen for this action and read the DownLoadTaskParams from the
		// "downloadparams" extra; the third constructor argument is passed as null.
		Intent intent=new Intent("com.cn.raldero.czx.downloadtask");
		DownLoadTaskParams task=new DownLoadTaskParams(newstype, params, null);
		intent.putExtra("downloadparams", task);
		mContext.sendBroadcast(intent);
	}

	public void setName(String name){
		mName.setText(name);
	}
	
	public void setStatue(String statue){
		mStatue.setText(statue);
	}
	
	public void setNewsType(int type){
		mNewsType=type;
	}

	/**
	 * Any action other than DOWNLOADING or FINISH is shown as STOP, and the status text is then
	 * replaced by task.remind.
	 */
	public void setTask(DownLoadTaskParams task){
		if(task.action==DownLoadTaskParams.DOWNLOADING){
			changeUI(DownLoadTaskParams.DOWNLOADING, true);
		}
		else if(task.action==DownLoadTaskParams.FINISH){
			changeUI(DownLoadTaskParams.FINISH, true);
		}
		else{
			changeUI(DownLoadTaskParams.STOP, true);
		}
		
		setStatue(task.remind);
	}

	public int getmDownLoadWifiStatues() {
		return mDownLoadWifiStatues;
	}

	public void setmDownLoadWifiStatues(int mDownLoadWifiStatues) {
		this.mDownLoadWifiStatues = mDownLoadWifiStatues;
	}

	public int getTaskType() {
		return taskType;
	}
}
