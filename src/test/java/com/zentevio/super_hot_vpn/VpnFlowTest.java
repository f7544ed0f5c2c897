/*
 * Runs the tap-to-connect flow under Robolectric and holds helpers the other test classes import.
 * The test plays the system: it answers the VPN consent activity and builds the service from the
 * intent the activity started, then checks the header and stored state, relaunches, and stops the
 * VPN by a tap, by reset or by a failed start.
 */
package com.zentevio.super_hot_vpn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.global.hotvpn.R;
import com.zentevio.super_hot_vpn.Super_Fast_Hot_VPN_dns_changer_vpn.Super_Fast_Hot_VPN_DNSChangerVpnService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class VpnFlowTest {

	/**
	 * setup() runs create, start, postCreate, resume and visible, so the activity is laid out and
	 * showing.
	 */
	static Super_Fast_Hot_VPN_MainActivity launch() {
		return Robolectric.buildActivity(Super_Fast_Hot_VPN_MainActivity.class).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * getChildAt indexes the rows now laid out, which match item positions only while the list
	 * sits at the top.
	 */
	static void tap(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.dns_list_view);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** Plays the host: gives consent to the VPN and runs the service from the activity's intent. */
	static Super_Fast_Hot_VPN_DNSChangerVpnService consentAndRun(Activity activity) {
		Intent consent = shadowOf(activity).getNextStartedActivity();
		// RESULT_OK goes to the activity's onActivityResult, whose handling starts the service
		// that runService then picks up.
		shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);
		return runService();
	}

	static Super_Fast_Hot_VPN_DNSChangerVpnService runService() {
		// null when nothing started a service since the last read.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Super_Fast_Hot_VPN_DNSChangerVpnService service = Robolectric
				.buildService(Super_Fast_Hot_VPN_DNSChangerVpnService.class, start)
				.create().startCommand(0, 1).get();
		shadowOf(getMainLooper()).idle();
		return service;
	}

	static SharedPreferences prefs() {
		Context app = RuntimeEnvironment.getApplication();
		// Robolectric resets this file between tests, so each test starts as a first launch.
		return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
	}

	@Test
	public void tapStartsTheVpnAReopenShowsItAndATapStopsIt() {
		Super_Fast_Hot_VPN_MainActivity activity = launch();
		tap(activity, 1);
		assertTrue(activity.dnsItems.get(1).isSelected());
		assertEquals("Select a second DNS server", text(activity, R.id.message_text));

		Super_Fast_Hot_VPN_DNSChangerVpnService service = consentAndRun(activity);
		assertEquals("VPN started", text(activity, R.id.topTitle));
		assertEquals("Korea", text(activity, R.id.currentDNSName));
		assertEquals("183.111.167.166", text(activity, R.id.currentDNSValue));
		assertEquals("183.111.167.166", prefs().getString("vpnDNS1", ""));

		Super_Fast_Hot_VPN_MainActivity reopened = launch();
		assertEquals("VPN started", text(reopened, R.id.topTitle));
		assertEquals("Korea", text(reopened, R.id.currentDNSName));
		assertEquals("183.111.167.166", text(reopened, R.id.currentDNSValue));

		// A tap while the VPN runs stops it rather than choosing a server.
		tap(reopened, 5);
		shadowOf(getMainLooper()).idle();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals("VPN stopped", text(reopened, R.id.topTitle));
		assertEquals("Your device DNS", text(reopened, R.id.currentDNSName));
		assertEquals("", text(reopened, R.id.currentDNSValue));
		assertFalse(prefs().getBoolean("vpnActive", true));
		assertEquals("VPN stopped", text(launch(), R.id.topTitle));
	}

	@Test
	public void resetStopsTheVpnAndClearsTheMarks() {
		Super_Fast_Hot_VPN_MainActivity activity = launch();
		tap(activity, 0);
		Super_Fast_Hot_VPN_DNSChangerVpnService service = consentAndRun(activity);
		activity.findViewById(R.id.resetDNS).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals("VPN stopped", text(activity, R.id.topTitle));
		assertFalse(activity.dnsItems.get(0).isSelected());
	}

	@Test
	public void refusedConsentStartsNothingAndASecondTapSetsTheSecondServer() {
		Super_Fast_Hot_VPN_MainActivity activity = launch();
		tap(activity, 2);
		// Tapping position 2 only opens the consent request; cancelling it must start no service.
		shadowOf(getMainLooper()).idle();
		Intent consent = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(consent, Activity.RESULT_CANCELED, null);
		shadowOf(getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertEquals("VPN stopped", text(activity, R.id.topTitle));
		assertEquals("Your device DNS", text(activity, R.id.currentDNSName));
		// The tap still sets the static dns2 although no VPN runs; the service reads it at its
		// next start.
		tap(activity, 4);
		assertEquals("49.51.8.149", Super_Fast_Hot_VPN_DNSChangerVpnService.dns2);
	}

	@Test
	public void aClosedScreenStopsListening() {
		Intent started = new Intent(RuntimeEnvironment.getApplication().getPackageName() + ".STARTED_DNS_CHANGER");
		// destroy() must unregister the receiver for the service's STARTED broadcast.
		Robolectric.buildActivity(Super_Fast_Hot_VPN_MainActivity.class).setup().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(started));
	}

	@Test
	public void anAddressThatIsNoNumberStopsTheServiceWithoutACrash() {
		prefs().edit().putString("dnsJsonData", "[{\"name\":\"Mine\",\"value\":\"abc\"}]").commit();
		// A null prepare result means consent was already given, so the tap starts the service
		// without asking.
		ShadowVpnService.setPrepareResult(null);
		Super_Fast_Hot_VPN_MainActivity activity = launch();
		tap(activity, 0);
		// A non-numeric address is rejected before any lookup, so the service stops itself and
		// broadcasts STOPPED instead of crashing.
		Super_Fast_Hot_VPN_DNSChangerVpnService service = runService();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals("VPN stopped", text(activity, R.id.topTitle));
		assertFalse(prefs().getBoolean("vpnActive", true));
	}
}
