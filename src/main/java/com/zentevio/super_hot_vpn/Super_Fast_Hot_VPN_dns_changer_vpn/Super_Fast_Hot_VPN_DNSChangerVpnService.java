package com.zentevio.super_hot_vpn.Super_Fast_Hot_VPN_dns_changer_vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.util.Patterns;

import com.global.hotvpn.R;

import util.logging.AppLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A VPN with no routes whose only job is to give the device the chosen DNS servers. The activity
 * sets dns1 before it starts the service and dns2 on a second pick; both are read at each start,
 * and the service announces STARTED and STOPPED.
 */
public class Super_Fast_Hot_VPN_DNSChangerVpnService extends VpnService {

	/**
	 * Shared with the activity: dns1 must be numeric before each start, and a null dns2 means one
	 * server.
	 */
	public static String dns1, dns1Name, dns2, dns2Name;

	private ParcelFileDescriptor vpnInterface;
	private boolean listening = false;

	private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			stopVpn();
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		registerReceiver(stopReceiver, new IntentFilter(getPackageName() + ".STOP_DNS_CHANGER"));
		// Marks the registration, since unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		listening = true;
		try {
			Builder builder = new Builder().setSession(getString(R.string.app_name))
					.addAddress(InetAddress.getByName("10.111.0.2"), 32)
					.addDnsServer(literalAddress(dns1));
			if (dns2 != null) {
				builder.addDnsServer(literalAddress(dns2));
			}
			// establish() gives null without consent; stopVpn allows a null interface.
			vpnInterface = builder.establish();
		} catch (Exception e) {
			AppLog.log("vpn not started: " + e);
			stopVpn();
			return START_NOT_STICKY;
		}
		sendBroadcast(new Intent(getPackageName() + ".STARTED_DNS_CHANGER"));
		return START_STICKY;
	}

	/** Takes only a numeric address: a name would need a lookup, on the main thread. */
	private static InetAddress literalAddress(String dns) throws UnknownHostException {
		// IP_ADDRESS is IPv4 only; text with ':' reaches getByName as an IPv6 literal, which
		// throws rather than looks up.
		if (dns == null || !(Patterns.IP_ADDRESS.matcher(dns).matches() || dns.contains(":"))) {
			throw new UnknownHostException(dns);
		}
		return InetAddress.getByName(dns);
	}

	@Override
	public void onRevoke() {
		stopVpn();
	}

	private void stopVpn() {
		if (vpnInterface != null) {
			try {
				vpnInterface.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			vpnInterface = null;
		}
		if (listening) {
			unregisterReceiver(stopReceiver);
			listening = false;
		}
		stopSelf();
		sendBroadcast(new Intent(getPackageName() + ".STOPPED_DNS_CHANGER"));
	}
}
