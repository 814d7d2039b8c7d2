/*
 * Robolectric shadow of a hidden platform class. It answers false for every context and intent, so
 * no started activity counts as an SDK sandbox activity.
 */
package com.raldero.czx;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's fix for ActivityGroup children under Robolectric 4.18.1 on SDK 35: no intent is a sandbox one. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
