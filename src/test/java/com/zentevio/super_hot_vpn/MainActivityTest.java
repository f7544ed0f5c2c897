/*
 * Checks the screen right after launch and the first-launch guide. Robolectric gives each test
 * fresh preferences, so each test starts as a first launch, while launches within one test share
 * stored state.
 */
package com.zentevio.super_hot_vpn;

import static com.zentevio.super_hot_vpn.VpnFlowTest.launch;
import static com.zentevio.super_hot_vpn.VpnFlowTest.text;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.global.hotvpn.R;
import com.zentevio.super_hot_vpn.model.DnsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchShowsTheHeaderAndTheNineServers() {
		Super_Fast_Hot_VPN_MainActivity activity = launch();
		assertEquals("VPN stopped", text(activity, R.id.topTitle));
		assertEquals("Your device DNS", text(activity, R.id.currentDNSName));
		// No server is active yet, so the address line is empty.
		assertEquals("", text(activity, R.id.currentDNSValue));
		ListView list = (ListView) activity.findViewById(R.id.dns_list_view);
		assertEquals(9, list.getCount());
		DnsItem first = (DnsItem) list.getItemAtPosition(0);
		DnsItem last = (DnsItem) list.getItemAtPosition(8);
		assertEquals("Canada 47.88.104.219", first.getName() + " " + first.getValue());
		assertEquals("Russia 179.11.147.16", last.getName() + " " + last.getValue());
	}

	@Test
	public void theGuideShowsOnTheFirstLaunchOnly() {
		launch();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		MaterialDialog guide = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals("How it works", guide.getTitleView().getText().toString());
		launch();
		// Still 1: the count covers every dialog shown in this test, so the second launch opened
		// none.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
