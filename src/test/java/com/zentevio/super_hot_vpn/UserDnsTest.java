/*
 * Covers servers the user adds and deletes. The add dialog rejects an empty address; saved entries
 * go to the dnsJsonData preference as a JSON array in the order added, are listed ahead of the
 * built-in servers and survive a relaunch, and a long press offers deletion only for them.
 */
package com.zentevio.super_hot_vpn;

import static android.os.Looper.getMainLooper;
import static com.zentevio.super_hot_vpn.VpnFlowTest.launch;
import static com.zentevio.super_hot_vpn.VpnFlowTest.prefs;
import static com.zentevio.super_hot_vpn.VpnFlowTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.global.hotvpn.R;
import com.zentevio.super_hot_vpn.model.DnsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserDnsTest {

	/**
	 * Opens the add dialog through the second child of resetDNS's parent, fills its two fields and
	 * presses the positive button; the dialog is returned so the caller can see whether it stayed
	 * open.
	 */
	private static MaterialDialog add(Super_Fast_Hot_VPN_MainActivity activity, String name, String value) {
		shadowOf(getMainLooper()).idle();
		((ViewGroup) activity.findViewById(R.id.resetDNS).getParent()).getChildAt(1).performClick();
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.getCustomView().findViewById(R.id.dnsName)).setText(name);
		((EditText) dialog.getCustomView().findViewById(R.id.dnsValue)).setText(value);
		dialog.getActionButton(DialogAction.POSITIVE).performClick();
		return dialog;
	}

	private static String listed(Super_Fast_Hot_VPN_MainActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.dns_list_view);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			names.append(((DnsItem) list.getItemAtPosition(i)).getName()).append(',');
		}
		return names.toString();
	}

	private static void longPress(Super_Fast_Hot_VPN_MainActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.dns_list_view);
		// Calls the listener directly with a null view and an id equal to the position, so no real
		// row view is involved.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
	}

	@Test
	public void addsTwoEntriesFirstAndDeletesOne() {
		Super_Fast_Hot_VPN_MainActivity activity = launch();
		MaterialDialog empty = add(activity, "Nameless", "");
		assertTrue(empty.isShowing());
		assertEquals("Please enter the DNS address", text(activity, R.id.message_text));
		// null means the key was never written, not merely an empty list.
		assertNull(prefs().getString("dnsJsonData", null));
		empty.dismiss();

		MaterialDialog first = add(activity, "Home", "10.0.0.1");
		assertFalse(first.isShowing());
		assertEquals("DNS added", text(activity, R.id.message_text));
		add(activity, "Work", "10.0.0.2");
		// Entries are stored as name and value only, and the built-in list follows them starting
		// with Canada and Korea.
		assertEquals("[{\"name\":\"Home\",\"value\":\"10.0.0.1\"},{\"name\":\"Work\",\"value\":\"10.0.0.2\"}]",
				prefs().getString("dnsJsonData", ""));
		assertTrue(listed(activity).startsWith("Home,Work,Canada,Korea,"));

		// A new activity reads the list back from preferences, which persist within the test.
		Super_Fast_Hot_VPN_MainActivity reopened = launch();
		assertTrue(listed(reopened).startsWith("Home,Work,Canada,"));

		longPress(reopened, 0);
		MaterialDialog delete = (MaterialDialog) ShadowDialog.getLatestDialog();
		delete.getActionButton(DialogAction.NEGATIVE).performClick();
		assertTrue(listed(reopened).startsWith("Home,Work,Canada,"));
		longPress(reopened, 0);
		shadowOf(getMainLooper()).idle();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals("DNS deleted", text(reopened, R.id.message_text));
		// Deleting position 0 removes Home from both the stored JSON and the list.
		assertEquals("[{\"name\":\"Work\",\"value\":\"10.0.0.2\"}]", prefs().getString("dnsJsonData", ""));
		assertTrue(listed(reopened).startsWith("Work,Canada,"));
		assertTrue(listed(launch()).startsWith("Work,Canada,"));
	}

	@Test
	public void aLongPressOnABuiltInServerOpensNothing() {
		// Position 3 is a built-in server, as no user entries exist here; the latest dialog is
		// still the first-launch guide, so no delete dialog opened.
		Super_Fast_Hot_VPN_MainActivity activity = launch();
		android.app.Dialog guide = ShadowDialog.getLatestDialog();
		longPress(activity, 3);
		assertSame(guide, ShadowDialog.getLatestDialog());
	}
}
