/*
 * Launches whatever activity the manifest resolves for a MAIN/LAUNCHER intent under Robolectric,
 * and prints a text sketch of its first screen. launch finds the activity through the package
 * manager and builds it with that same intent through its full setup. It then walks the title bar,
 * the tab widget and the current tab's content, with describe appending to one StringBuilder that
 * is printed at the end. It expects the started activity to hold a top_heading view and an Android
 * TabHost.
 */
package com.britelio.its.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.britelio.its.activities.R;
import com.britelio.its.support.PhoneRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app in Robolectric as a phone's launcher does (the manifest's MAIN/LAUNCHER
 * activity) and prints what the first screen shows. A runner, not a test: run it with
 * mvn -q test -Dtest=Start
 */
@RunWith(PhoneRunner.class)
public class Start {

	@Test
	public void launch() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		// The resolved component is set on the intent, so the activity receives the same intent a
		// launcher would send.
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		// setup runs the activity through create, start, post-create, resume and visible, so its
		// tabs are built before they are read.
		Activity activity = Robolectric.buildActivity(start, launcher).setup().get();

		StringBuilder out = new StringBuilder("\n=== " + info.activityInfo.name + " (MAIN/LAUNCHER) ===\n");
		out.append("Title bar: ");
		// The heading's parent is described, so the heading's siblings in the title bar are
		// printed as well.
		describe((View) activity.findViewById(R.id.top_heading).getParent(), out);
		out.append("\nTabs: ");
		TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View tab = tabHost.getTabWidget().getChildAt(i);
			// Hidden tabs are skipped. The current tab is printed in brackets, for example
			// "[Login]  Register  ".
			if (tab.getVisibility() == View.VISIBLE) {
				String name = ((TextView) tab.findViewById(android.R.id.title)).getText().toString();
				out.append(i == tabHost.getCurrentTab() ? "[" + name + "]" : name).append("  ");
			}
		}
		out.append("\nScreen (").append(tabHost.getCurrentTabTag()).append("): ");
		describe(tabHost.getTabContentView(), out);
		System.out.println(out.append("\n"));
	}

	/** Appends the visible texts, hints, buttons and labelled images under view. */
	private static void describe(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// The order of the checks matters. EditText and Button are both TextViews, so they must be
		// tested first to print a hint or a bracketed label. A TextView with empty text, or an
		// ImageView with no content description, prints nothing. Only a group is walked further.
		if (view instanceof EditText) {
			out.append("<").append(((EditText) view).getHint()).append("> ");
		} else if (view instanceof Button) {
			out.append("(").append(((Button) view).getText()).append(") ");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append(" ");
		} else if (view instanceof ImageView && view.getContentDescription() != null) {
			out.append("{").append(view.getContentDescription()).append("} ");
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), out);
			}
		}
	}
}
