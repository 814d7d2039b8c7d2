/*
 * Stand-in for the Umeng SNS SDK (Sina and Tencent Weibo sign-in and share). Signing in completes
 * on the main looper and issues this device one open id per platform, kept in preferences;
 * getUserAuthinfo then returns it. Shares are accepted and sent nowhere.
 */
package com.umeng.api.sns;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.api.exp.UMSNSException;

import java.util.UUID;

public class UMSnsService {

	public enum SHARE_TO {
		SINA, TENC, RENR
	}

	public interface OauthCallbackListener {
		void onError(UMSNSException e, SHARE_TO shareTo);

		void onComplete(Bundle bundle, SHARE_TO shareTo);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("umeng_sns_stand_in", Context.MODE_PRIVATE);
	}

	/**
	 * No sign-in page is shown and onError is never called, unlike the Umeng SDK, which has the
	 * user sign in on the platform and reports a failed sign-in.
	 */
	private static void oauth(final Activity activity, final SHARE_TO platform, final OauthCallbackListener listener) {
		SharedPreferences p = prefs(activity);
		String uid = p.getString(platform.name(), null);
		if (uid == null) {
			uid = platform.name().toLowerCase() + "-" + UUID.randomUUID().toString().substring(0, 8);
			p.edit().putString(platform.name(), uid).commit();
		}
		final Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(bundle, platform);
			}
		});
	}

	public static void oauthSina(Activity activity, OauthCallbackListener listener) {
		oauth(activity, SHARE_TO.SINA, listener);
	}

	public static void oauthTenc(Activity activity, OauthCallbackListener listener) {
		oauth(activity, SHARE_TO.TENC, listener);
	}

	public static String getUserAuthinfo(Context context, SHARE_TO platform) {
		return prefs(context).getString(platform.name(), null);
	}

	public static void shareToSina(Activity activity, String content, Object attachment) {
	}

	public static void shareToTenc(Activity activity, String content, Object attachment) {
	}
}
