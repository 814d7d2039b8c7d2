/*
 * Robolectric shadow that makes getParent fall back to the Activity's own mParent field, so
 * ActivityGroup children can reach their host.
 */
package com.raldero.czx;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's ShadowActivity answers getParent() only with a parent a test set; an ActivityGroup's
 * child gets its parent from attach(), as on a device, and keeps it here.
 */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {

	@RealObject
	private Activity child;

	@Implementation
	@Override
	protected Activity getParent() {
		// A parent set through the shadow takes precedence.
		Activity parent = super.getParent();
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(child, "mParent");
	}
}
