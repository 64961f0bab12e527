package com.britelio.its.support;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Field;

/**
 * Robolectric fakes TabHost, TabActivity and ActivityGroup; these shadows put the framework's own
 * code back, so tabs are real views, each tab runs its activity, and that activity's getParent()
 * is the tab activity, as on a phone.
 */
public final class RealTabs {
	private RealTabs() {
	}

	/** Answers the parent the framework gave the activity when Robolectric has none set. */
	@Implements(Activity.class)
	public static class RealParentActivity extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			// A parent set by Robolectric wins; otherwise the code falls back to the mParent field
			// the framework set.
			Activity parent = super.getParent();
			if (parent != null) {
				return parent;
			}
			try {
				Field field = Activity.class.getDeclaredField("mParent");
				field.setAccessible(true);
				// realActivity is the shadowed Activity instance.
				return (Activity) field.get(realActivity);
			} catch (ReflectiveOperationException e) {
				// A missing mParent field fails the test, rather than reporting no parent.
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Tab activities and activity groups answer getParent the same way as any other activity.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealParentActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealParentActivity {
	}

	/**
	 * The body is empty, so only what ShadowViewGroup shadows is replaced, and TabHost's own
	 * framework code does the rest.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * With no methods, nothing of TabSpec is shadowed, so its framework code runs unchanged.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** A tab's activity is launched in process, where no SDK sandbox is to be asked. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// The answer is always false, so every tab intent takes the ordinary in-process
			// launch.
			return false;
		}
	}
}
