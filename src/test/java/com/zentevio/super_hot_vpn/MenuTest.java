/*
 * Exercises the main activity's options menu and back button: the theme cycling through three
 * colours and being saved, the message banner's timing, sharing, the developer page and mail links
 * with their fallbacks, and the rating prompt. Menu items are clicked through the activity shadow.
 */
package com.zentevio.super_hot_vpn;

import static android.os.Looper.getMainLooper;
import static com.zentevio.super_hot_vpn.VpnFlowTest.launch;
import static com.zentevio.super_hot_vpn.VpnFlowTest.prefs;
import static com.zentevio.super_hot_vpn.VpnFlowTest.tap;
import static com.zentevio.super_hot_vpn.VpnFlowTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.global.hotvpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Resolves a colour resource to the ARGB int that drawn backgrounds are compared with.
	 */
	private static int color(int colorId) {
		return RuntimeEnvironment.getApplication().getColor(colorId);
	}

	/**
	 * Throws ClassCastException unless the background is a plain ColorDrawable.
	 */
	private static int background(android.view.View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void themeCyclesThroughThreeAndIsRestored() {
		Super_Fast_Hot_VPN_MainActivity activity = launch();
		// Selects the first server, so row 0 is highlighted and its background follows the theme.
		tap(activity, 0);
		ListView list = (ListView) activity.findViewById(R.id.dns_list_view);
		// The stored index (i + 1) % 3 + 1 gives 2, 3, 1 for i = 0, 1, 2, matching these colours,
		// so the launch begins on theme 1 and the third click wraps.
		int[] expected = { R.color.theme_color_2, R.color.theme_color_3, R.color.theme_color_1 };
		for (int i = 0; i < 3; i++) {
			shadowOf(activity).clickMenuItem(R.id.action_change_theme);
			shadowOf(getMainLooper()).idle();
			assertEquals(color(expected[i]), background(activity.findViewById(R.id.mainLayout)));
			assertEquals(color(expected[i]), activity.getWindow().getNavigationBarColor());
			assertEquals(color(expected[i]), background(list.getChildAt(0)));
			assertEquals((i + 1) % 3 + 1, prefs().getInt("theme_index", 0));
		}
		// A fourth click leaves theme 2 stored; the relaunch below must come up in that colour.
		shadowOf(activity).clickMenuItem(R.id.action_change_theme);
		assertEquals("Theme saved", text(activity, R.id.message_text));
		assertEquals(color(R.color.theme_color_2), background(launch().findViewById(R.id.mainLayout)));
	}

	@Test
	public void aMessageSlidesInStaysAndIsRemoved() {
		Super_Fast_Hot_VPN_MainActivity activity = launch();
		ViewGroup top = (ViewGroup) activity.findViewById(R.id.top_section);
		// With the choreographer paused, frames run only as the looper is advanced in the 50 ms
		// steps below.
		ShadowChoreographer.setPaused(true);
		shadowOf(activity).clickMenuItem(R.id.action_change_theme);
		// Checks from 0 to 3250 ms: the banner must stay as the top section's second child through
		// the first 2.5 s and be removed once 3.3 s have passed.
		for (int ms = 0; ms < 3300; ms += 50) {
			if (ms < 2500) {
				assertEquals(2, top.getChildCount());
			}
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertEquals(1, top.getChildCount());
	}

	@Test
	public void shareSendsTheStoreAddress() {
		Super_Fast_Hot_VPN_MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.action_share);
		// The started intent carries the send intent in EXTRA_INTENT, as Intent.createChooser
		// builds it.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals("https://play.google.com/store/apps/details?id=com.global.hotvpn",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void myAppsAndWriteMeFallBackWhereNothingHandlesTheirIntent() {
		Super_Fast_Hot_VPN_MainActivity activity = launch();
		// Activity checks are off by default, so any start is recorded and the market link comes
		// first.
		shadowOf(activity).clickMenuItem(R.id.action_my_apps);
		assertEquals("market://developer?id=Zentevio",
				shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(activity).clickMenuItem(R.id.action_write_me);
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("developer@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		Application app = RuntimeEnvironment.getApplication();
		// From here a start that nothing resolves throws ActivityNotFoundException, and the app
		// falls back: to the web page for the developer list, to a toast for mail.
		shadowOf(app).checkActivities(true);
		String web = "http://play.google.com/store/apps/developer?id=Zentevio";
		// Only the web address gets a handler, so the market link fails and its web form resolves.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		shadowOf(activity).clickMenuItem(R.id.action_my_apps);
		assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(activity).clickMenuItem(R.id.action_write_me);
		assertEquals("No mail client is installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksForARatingUntilRatedThenCloses() {
		Super_Fast_Hot_VPN_MainActivity activity = launch();
		// Before any rating, back shows the rating dialog, and its negative button closes the
		// activity.
		activity.onBackPressed();
		MaterialDialog rate = (MaterialDialog) ShadowDialog.getLatestDialog();
		rate.getActionButton(DialogAction.NEGATIVE).performClick();
		assertTrue(activity.isFinishing());

		Super_Fast_Hot_VPN_MainActivity again = launch();
		shadowOf(again).clickMenuItem(R.id.action_rate);
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals("market://details?id=com.global.hotvpn",
				shadowOf(again).getNextStartedActivity().getDataString());
		assertFalse(prefs().getBoolean("first_usage", true));
		again.onBackPressed();
		assertTrue(again.isFinishing());
	}
}
