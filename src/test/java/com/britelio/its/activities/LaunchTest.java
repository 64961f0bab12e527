/*
 * Checks the first screen of a launch with no saved session. It covers the title bar, the three
 * logged-out tabs with Login current, and the options menu. It also checks that the logo brings
 * another tab back to the first one.
 */
package com.britelio.its.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.britelio.its.support.AppTestCase;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

public class LaunchTest extends AppTestCase {

	@Test
	public void withoutSessionShowsTitleBarAndLoggedOutTabsThatMenuAndLogoSwitch() {
		ActivityTabLayout tabs = launch();

		assertEquals("Election Watch Reporter", ((TextView) tabs.findViewById(R.id.top_heading)).getText().toString());
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.logo).getVisibility());
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.menu).getVisibility());
		// Back is invisible on the first tab and becomes visible once another tab is current.
		assertEquals(View.INVISIBLE, tabs.findViewById(R.id.back).getVisibility());
		assertEquals(Arrays.asList("Login", "Register", "Forgot Password"), tabNames(tabs));
		assertTrue(tabs.getCurrentActivity() instanceof ActivityLogin);

		RoboMenu menu = new RoboMenu(tabs);
		tabs.onPrepareOptionsMenu(menu);
		assertEquals(3, menu.size());
		assertEquals("Forgot Password", menu.getItem(2).getTitle().toString());

		// Choosing the third menu item switches tabs, just as clicking that tab would.
		tabs.onOptionsItemSelected(menu.getItem(2));
		assertTrue(tabs.getCurrentActivity() instanceof ActivityForgotPassword);
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.back).getVisibility());

		// The logo resets the tab host to tab 0 and hides back again.
		tabs.findViewById(R.id.logo).performClick();
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertTrue(tabs.getCurrentActivity() instanceof ActivityLogin);
		assertEquals(View.INVISIBLE, tabs.findViewById(R.id.back).getVisibility());
	}
}
