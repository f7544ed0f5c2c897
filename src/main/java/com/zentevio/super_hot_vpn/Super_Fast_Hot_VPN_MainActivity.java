/*
 * Runs the main screen of a DNS-changing VPN. It merges user-saved DNS entries, stored as a JSON
 * string in SharedPreferences, with nine built-in entries into one list. Picking the first entry
 * starts the VPN service, and a second pick supplies its secondary server. The chosen values reach
 * the service through its static dns1/dns2 fields, and a stop is requested with a package-prefixed
 * STOP broadcast. The service reports back with STARTED/STOPPED broadcasts, which stateReceiver
 * turns into label updates and saved prefs that onCreate reads on the next launch. Dialogs add or
 * delete user entries, a menu item cycles three themes, and banner and interstitial ads are loaded
 * alongside.
 */
package com.zentevio.super_hot_vpn;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.zentevio.super_hot_vpn.Super_Fast_Hot_VPN_dns_changer_vpn.Super_Fast_Hot_VPN_DNSChangerVpnService;
import com.zentevio.super_hot_vpn.adapter.DnsListAdapter;
import com.zentevio.super_hot_vpn.model.DnsItem;
import com.zentevio.super_hot_vpn.span.CustomFontSpan;
import com.global.hotvpn.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import util.logging.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@SuppressLint("NewApi")
public class Super_Fast_Hot_VPN_MainActivity extends AppCompatActivity {

	/**
	 * User-defined DNS entries parsed from the "dnsJsonData" pref; each element is expected to be
	 * an object with "name" and "value". It stays null if the first parse fails.
	 */
	private JSONArray dnsArray;
	/**
	 * Static, so the view reference is held by the class rather than by one activity instance.
	 */
	public static TextView dnsValueView;
	static TextView dnsNameView;
	private DnsListAdapter dnsAdapter;
	/**
	 * List backing the adapter: user entries first, then the built-in ones. Absolute list-view
	 * positions index straight into it, so it must be replaced whenever the adapter is rebuilt.
	 */
	ArrayList<DnsItem> dnsItems;
	private LinearLayout messageLayout;
	private ImageView messageIcon;
	private TextView messageText;
	private FrameLayout topSection;
	private LinearLayout mainLayout;
	String logTag = getClass().getSimpleName();
	/**
	 * Entries the user has picked. The click handler clears everything once two are held, so it
	 * never grows past two through clicks.
	 */
	ArrayList<DnsItem> selectedItems;

	/**
	 * Mirrors the "first_usage" pref; while true, pressing back shows the rate dialog instead of
	 * leaving.
	 */
	boolean firstUsage = true;
	boolean firstInstall = true;
	/**
	 * Per-instance flag so the slide-in guide message appears only once per activity instance.
	 */
	boolean firstEnter = true;
	/**
	 * Theme index 1..3, advanced in a cycle by the theme menu action and persisted as
	 * "theme_index".
	 */
	public static int currentTheme = 1;

	/**
	 * Only the first dnsAddresses.length entries are read. Each one is passed as the third DnsItem
	 * constructor argument for the matching built-in entry.
	 */
	boolean checkedItems[] = { false, false, false, false, false, false, false,
			false, false, false, false, false, false, false, false, false };
	private ListView dnsListView;

	/**
	 * Last clicked row, counted from the first visible row rather than from the top of the list.
	 */
	int selectedPosition = -1;
	int savedTheme = 1;

	/**
	 * Completed in onCreate by appending the package name.
	 */
	String rateUrl = "https://play.google.com/store/apps/details?id=";
	private SharedPreferences prefs;
	private Button resetButton;
	private TextView topTitleView;
	private Animation inAnimation;

	// basic and more famous dns servers names
	String countryNames[] = { "Canada", "Korea", "Saudi Arabia", "USA",
			"Australia", "Qatar", "France", "Germany", "Russia" };

	// basic and more famous dns servers addresses
	String dnsAddresses[] = { "47.88.104.219", "183.111.167.166",
			"92.222.19.169", "64.73.142.129", "49.51.8.149",
			"186.101.160.136", "92.222.109.69",
			"139.59.197.227", "179.11.147.16"
	};

	/**
	 * Read by updateCurrentDns for the value shown when the given address matches no built-in one.
	 */
	ArrayList<String> userDnsList = new ArrayList<String>();
	private Intent serviceIntent;
	private InterstitialAd interstitialAd;
	/**
	 * When false, closing the interstitial finishes the activity instead of loading a new ad. Only
	 * the back-press and rate-dialog exit paths set it to false.
	 */
	private boolean showAdOnClose = true;
	private boolean adReady = true;
	/**
	 * Set only by the service's broadcasts; vpnActive below is the flag that is persisted and that
	 * blocks new selections.
	 */
	public boolean vpnRunning = false;
	private boolean vpnActive = false;
	/**
	 * Name and address of the server the running service uses, restored from prefs in onCreate so
	 * the header survives a restart.
	 */
	private String activeDnsName = "";
	private String activeDnsValue = "";
	private ActionBar actionBar;
	private Context appContext;
	private Menu optionsMenu;

	/**
	 * Keeps the UI and the saved prefs in step with the service, which announces each transition
	 * with a package-prefixed broadcast. An interstitial is offered on both transitions.
	 */
	private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppLog.log("onReceive ..");
			String action = intent.getAction();
			if (action.equals(getPackageName() + ".STOPPED_DNS_CHANGER")) {
				showInterstitialAd();
				AppLog.log("stopped service ..");
				vpnRunning = false;
				topTitleView.setText(R.string.vpn_stopped);
				vpnActive = false;
				activeDnsName = "";
				activeDnsValue = "";
				// With vpnActive now false, an empty address matches no built-in entry, so the
				// header falls back to the device-DNS label.
				updateCurrentDns("");
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("vpnActive", false);
				editor.putString("vpnDNS1Name", activeDnsName);
				editor.putString("vpnDNS1", activeDnsValue);
				// Persisted so a later onCreate starts in the stopped state instead of restoring a
				// stale server.
				editor.apply();
			} else if (action.equals(getPackageName() + ".STARTED_DNS_CHANGER")) {
				showInterstitialAd();
				AppLog.log("started service ..");
				vpnRunning = true;
				topTitleView.setText(R.string.vpn_started);
				// These static fields were filled by the list click handler before the service was
				// started, so they name the server now in use.
				dnsNameView.setText(Super_Fast_Hot_VPN_DNSChangerVpnService.dns1Name);
				dnsValueView.setText(Super_Fast_Hot_VPN_DNSChangerVpnService.dns1);
				vpnActive = true;
				activeDnsName = Super_Fast_Hot_VPN_DNSChangerVpnService.dns1Name;
				activeDnsValue = Super_Fast_Hot_VPN_DNSChangerVpnService.dns1;
				// Saving the active flag and server lets onCreate show them again without waiting
				// for a new broadcast.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("vpnActive", true);
				editor.putString("vpnDNS1Name", Super_Fast_Hot_VPN_DNSChangerVpnService.dns1Name);
				editor.putString("vpnDNS1", Super_Fast_Hot_VPN_DNSChangerVpnService.dns1);
				editor.apply();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_fast_hot_vpn_activity_main);
		appContext = getApplicationContext();

		rateUrl = rateUrl + this.getPackageName();

		// The translucent-status flag exists from API 19, and the navigation-bar color setter from
		// API 21.
		if (Build.VERSION.SDK_INT >= 19) {
			setStatusBarTranslucent(true);
		}
		if (Build.VERSION.SDK_INT >= 21) {
			this.getWindow().setNavigationBarColor(
					ContextCompat.getColor(this, R.color.theme_color_1));
		}
		getSupportActionBar().setElevation(0);

		topSection = (FrameLayout) findViewById(R.id.top_section);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);

		/* get dns list view from layout */
		dnsListView = (ListView) findViewById(R.id.dns_list_view);

		messageLayout = (LinearLayout) findViewById(R.id.message_layout);
		messageIcon = (ImageView) findViewById(R.id.message_icon);
		messageText = (TextView) findViewById(R.id.message_text);
		topTitleView = (TextView) findViewById(R.id.topTitle);

		dnsNameView = (TextView) findViewById(R.id.currentDNSName);
		dnsValueView = (TextView) findViewById(R.id.currentDNSValue);
		resetButton = (Button) findViewById(R.id.resetDNS);
		// A single private prefs file, named after the package, holds every key this screen uses.
		prefs = getSharedPreferences(getApplicationContext().getPackageName(),
				MODE_PRIVATE);

		// The saved server is only read when the VPN was last recorded as active; otherwise the
		// fields keep their empty defaults.
		vpnActive = prefs.getBoolean("vpnActive", false);
		if (vpnActive) {
			activeDnsName = prefs.getString("vpnDNS1Name", "");
			activeDnsValue = prefs.getString("vpnDNS1", "");
		}
		// get usage status
		firstUsage = prefs.getBoolean("first_usage", true);

		// get installation status
		firstInstall = prefs.getBoolean("first_install", true);

		// retrieve saved dns
		String savedDnsJsonString = prefs.getString("dnsJsonData",
				new ArrayList<String>().toString());

		// The default is an empty ArrayList's text, "[]", so a first run parses to an empty array.
		// Every '/' is stripped from the stored text before parsing.
		try {
			if (savedDnsJsonString != null)
				dnsArray = new JSONArray(savedDnsJsonString.replaceAll("/", ""));

			// If parsing throws, this line is skipped and dnsArray stays null; loadDnsItems then
			// lists only the built-in entries.
			AppLog.logTagged(logTag, "saved dns array : " + dnsArray.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// get current theme and apply it !
		savedTheme = prefs.getInt("theme_index", 1);

		// For a saved index outside 1..3, applyTheme changes nothing and applyThemeColors takes
		// its default branch.
		applyTheme(savedTheme);
		applyThemeColors(savedTheme);

		// actionbar
		SpannableString s = new SpannableString(getResources().getString(
				R.string.app_name));
		// The custom font span covers the whole title, from 0 to its length.
		s.setSpan(new CustomFontSpan(this, "Lato-Bold.ttf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		actionBar = this.getSupportActionBar();
		actionBar.setTitle(s);

		// The flag is cleared straight after the dialog is shown, so the guide appears on the
		// first launch only.
		if (firstInstall) {
			showGuideDialog();
			setFirstInstall(false);
		}

		inAnimation = AnimationUtils.loadAnimation(this, R.anim.in_bottom);

		final AdView adView = (AdView) findViewById(R.id.adView);
		adView.setAnimation(inAnimation);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// The banner slides in only once an ad has actually loaded.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				AppLog.log("banner ad loaded!");
				adView.startAnimation(inAnimation);
			}

		});

		// The same request object is reused to preload the interstitial, so it can be shown later
		// without waiting.
		interstitialAd = new InterstitialAd(this);
		interstitialAd
				.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
		interstitialAd.loadAd(adRequest);

		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				AppLog.log("onAdLoaded ..");
			}

			// On the exit paths the ad was shown with showAdOnClose false, so closing it ends the
			// activity. Otherwise a new request is issued so the next show has an ad ready.
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				if (!showAdOnClose) {
					finish();
				} else {
					loadInterstitialAd();
				}
			}
		});

		selectedItems = new ArrayList<DnsItem>();

		// Fills the header for the first time: the device-DNS label, or the restored server when
		// vpnActive is true.
		updateCurrentDns("");

		dnsAdapter = new DnsListAdapter(Super_Fast_Hot_VPN_MainActivity.this,
				loadDnsItems());
		dnsListView.setAdapter(dnsAdapter);

		// Selection rules: with fewer than two picks and no active VPN, a tap toggles the tapped
		// entry. The first pick starts the VPN. Example: tap A (one pick, service started), tap B
		// (two picks, B becomes dns2), tap C (clearSelection stops the service and drops every
		// pick).
		dnsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// Position relative to the first visible row; it is only logged and saved, while
				// the lookups below use the absolute position.
				int relativePosition = position - dnsListView.getFirstVisiblePosition();
				AppLog.log("new pos : " + relativePosition);

				try {
					AppLog.log("position :" + position + "child count : "
							+ parent.getChildCount());

					if (Build.VERSION.SDK_INT >= 14) {

						AppLog.log("selectedItems size : " + selectedItems.size());

						// A tap while two entries are held, or while the VPN is active, resets all
						// selection and sends the stop broadcast instead of selecting.
						if (selectedItems.size() >= 2 || vpnActive) {
							clearSelection();
							return;
						} else {
							// Absolute position is a valid index because the adapter was built
							// from this same dnsItems list.
							DnsItem clickedItem = dnsItems.get(position);

							if (clickedItem.isSelected()) {
								// unselected
								clickedItem.setSelected(false);

								// Matched by address value, so only the first held entry with that
								// address is removed.
								for (int i = 0; i < selectedItems.size(); i++) {
									if (clickedItem.getValue().equals(
											selectedItems.get(i).getValue())) {
										selectedItems.remove(i);
										break;
									}
								}
							} else {
								// new selection
								clickedItem.setSelected(true);
								selectedItems.add(clickedItem);
							}

							dnsAdapter.notifyDataSetChanged();

							// first item selected
							if (selectedItems.size() == 1) {
								Super_Fast_Hot_VPN_DNSChangerVpnService.dns1 = dnsItems.get(position)
										.getValue();
								Super_Fast_Hot_VPN_DNSChangerVpnService.dns1Name = dnsItems.get(position).getName();

								// prompt user to select second dns
								showMessage(true, R.string.select_dns_two, "",
										2000);

								AppLog.log("start vpn service ..");

								// start a new service
								Intent currentServiceIntent = VpnService
										.prepare(Super_Fast_Hot_VPN_MainActivity.this);
								if (currentServiceIntent != null)

								{
									startActivityForResult(
											currentServiceIntent, 0);
									overridePendingTransition(
											R.anim.slide_up_slow, 0);
								}
								else
								{
									onActivityResult(0, RESULT_OK, null);
								}

								dnsAdapter.notifyDataSetChanged();

							}

						}
					}
					// Outside the API check; after the second pick, the tapped entry becomes the
					// secondary server.
					if (selectedItems.size() == 2) {
						Super_Fast_Hot_VPN_DNSChangerVpnService.dns2 = dnsItems.get(position).getValue();
						Super_Fast_Hot_VPN_DNSChangerVpnService.dns2Name = dnsItems.get(position).getName();
					}

				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				selectedPosition = relativePosition;

			}
		});

		// Returning true consumes the long press so a normal click does not also fire. Built-in
		// entries ignore it.
		dnsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {

				AppLog.log("delete dns from the list if it is by user!");
				// User entries come first in dnsItems, so a user entry's list position equals its
				// index in the saved JSON array, which deleteDns relies on.
				if (dnsItems.get(position).isUserDefined()) {

					// show delete dialog
					showDeleteDialog(position);
				} else {
					AppLog.log("dns is  not by user!");
				}
				return true;
			}
		});
		// Registered at the end of onCreate and unregistered in onDestroy, so broadcasts are heard
		// for the activity's whole lifetime.
		this.registerStatusReceiver();
	}

	private void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Does nothing when no ad has finished loading; the caller's flow goes on either way.
	 */
	private void showInterstitialAd() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	/**
	 * The stop broadcast is sent first, then every entry is unmarked and the adapter refreshed.
	 * The service's static dns fields are left untouched.
	 */
	private void clearSelection() {

		sendStopBroadcast();

		for (int i = 0; i < dnsItems.size(); i++) {
			dnsItems.get(i).setSelected(false);
		}
		dnsAdapter.notifyDataSetChanged();
		selectedItems.clear();
	}

	private void registerStatusReceiver() {

		IntentFilter filter = new IntentFilter();
		filter.addAction(getPackageName() + ".STARTED_DNS_CHANGER");
		filter.addAction(getPackageName() + ".STOPPED_DNS_CHANGER");

		this.registerReceiver(stateReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(stateReceiver);
		super.onDestroy();
	}

	/**
	 * Not cancelable, so the user must press the positive button to close it.
	 */
	private void showGuideDialog() {
		AppLog.logTagged(logTag, "first install or update show guide dialog!");
		// show guide dialog first time onCreate
		final MaterialDialog guideDialog = new MaterialDialog.Builder(this)
				.iconRes(R.mipmap.ic_launcher)
				.title(getResources().getString(R.string.guide_dialog_title))
				.content(R.string.guide_dialog_content)
				.cancelable(false)
				.positiveText(getResources().getString(
						R.string.guide_dialog_positive_text))
				.typeface("Lato-Bold.ttf", "Lato-Regular.ttf").build();
		guideDialog.getWindow().getAttributes().windowAnimations = R.style.Animations_MaterialDialogs_Slow;
		guideDialog.show();
	}

	/**
	 * autoDismiss is off, so each button callback dismisses the dialog itself. position must be
	 * the entry's index in the saved JSON array.
	 */
	protected void showDeleteDialog(final int position) {
		// show delete dialog
		final MaterialDialog deleteDialog = new MaterialDialog.Builder(
				this)
				.title(R.string.d_dd_title)
				.content(R.string.d_dd_msg)
				.autoDismiss(false)
				.cancelable(false)
				.positiveText(R.string.d_dd_btn_ok)
				.onPositive(
						new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(
									final MaterialDialog dialog,
									final DialogAction which) {
								deleteDns(position);
								dialog.dismiss();

							}
						})
				.negativeText(R.string.d_dd_btn_cancel)
				.onNegative(
						new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(
									final MaterialDialog dialog,
									final DialogAction which) {
								// do nothing
								dialog.dismiss();
							}
						}).typeface("Lato-Bold.ttf", "Lato-Regular.ttf").build();
		deleteDialog.getWindow().getAttributes().windowAnimations = R.style.Animations_MaterialDialogs_Slow;
		deleteDialog.show();

	}

	/**
	 * The array is re-read from prefs. Unlike onCreate, slashes are not stripped here; removeDnsAt
	 * strips them from each element. If the key is missing, the default "0" is not a JSON array,
	 * so the exception is caught and nothing is deleted.
	 */
	protected void deleteDns(int position) {
		// delete selected dns from list
		String savedDnsJsonString = prefs.getString("dnsJsonData", "0");
		try {
			if (savedDnsJsonString != null)
				dnsArray = new JSONArray(savedDnsJsonString);

			AppLog.logTagged(logTag, "saved dns array : " + dnsArray.toString());

			// saveDnsArray also rebuilds the list, so the deleted row disappears at once.
			saveDnsArray(removeDnsAt(dnsArray, position));

			// show dns deleted message!
			showMessage(true, R.string.dns_deleted, "", 2000);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Works through a string list because JSONArray has no remove before API 19. Each element is
	 * turned to text, the one at position is removed, and the rest are parsed back into objects.
	 * position must be in range, or ArrayList.remove throws.
	 */
	private JSONArray removeDnsAt(JSONArray currentJsonArray, int position) {

		ArrayList<String> listdata = new ArrayList<String>();
		if (currentJsonArray != null) {
			for (int i = 0; i < currentJsonArray.length(); i++) {
				try {
					listdata.add(currentJsonArray.get(i).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		listdata.remove(position);

		try {
			// Logging only; the catch covers an empty list after the removal.
			AppLog.logTagged(logTag, "list first element : " + listdata.get(0));
		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONArray jArray = new JSONArray();
		for (int i = 0; i < listdata.size(); i++) {
			try {
				// An element that does not parse back as a JSON object is logged and left out of
				// the result.
				jArray.put(new JSONObject(listdata.get(i).replaceAll("/", "")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		AppLog.logTagged(logTag, "json array from the list : " + jArray.toString());
		return jArray;

	}

	/**
	 * Sets the layout background and the reset button's selector for one theme, and records the
	 * index. setBackground exists from API 16, so older devices use setBackgroundDrawable. Indexes
	 * outside 1..3 leave both the views and currentTheme unchanged.
	 */
	private void applyTheme(int theme) {
		switch (theme) {
			case 1:
				mainLayout.setBackgroundColor(ContextCompat.getColor(appContext,
						R.color.theme_color_1));
				if (Build.VERSION.SDK_INT < 16) {
					resetButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.main_buttons_selector));
				} else {
					resetButton.setBackground(getResources().getDrawable(
							R.drawable.main_buttons_selector));
				}

				currentTheme = 1;
				break;
			case 2:
				mainLayout.setBackgroundColor(ContextCompat.getColor(appContext,
						R.color.theme_color_2));
				if (Build.VERSION.SDK_INT < 16) {
					resetButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.main_buttons_selector_theme_2));
				} else {
					resetButton.setBackground(getResources().getDrawable(
							R.drawable.main_buttons_selector_theme_2));
				}
				currentTheme = 2;
				break;
			case 3:
				mainLayout.setBackgroundColor(ContextCompat.getColor(appContext,
						R.color.theme_color_3));
				if (Build.VERSION.SDK_INT < 16) {
					resetButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.main_buttons_selector_theme_3));
				} else {
					resetButton.setBackground(getResources().getDrawable(
							R.drawable.main_buttons_selector_theme_3));
				}
				currentTheme = 3;
				break;
			default:
				break;
		}
	}

	/**
	 * Shows the guide message at most once, since the flag is cleared before the message is
	 * queued.
	 */
	private void showGuideMessage() {

		AppLog.log("showGuide .. first_enter > " + firstEnter);
		// show help!
		if (firstEnter) {
			firstEnter = false;
			showMessage(true, R.string.guide_text, "", 2000);
		}

	}

	/**
	 * Inflates a new message view on every call, so overlapping calls stack views in topSection.
	 * The fields are rebound to the newest view. Example: duration 2000 gives a 500 ms slide-in, a
	 * 2000 ms wait, then a 500 ms slide-out, after which the view is removed.
	 */
	private void showMessage(boolean success, int messageId, String suffix,
							 final long duration) {

		final View message = getLayoutInflater().inflate(
				R.layout.super_fast_hot_vpn_message_view, null);

		messageIcon = (ImageView) message.findViewById(R.id.message_icon);
		messageText = (TextView) message.findViewById(R.id.message_text);
		messageLayout = (LinearLayout) message.findViewById(R.id.message_layout);

		messageIcon
				.setImageResource(success ? R.drawable.ic_check_grey_700_24dp
						: R.drawable.ic_clear_grey_700_24dp);

		messageText.setText(getString(messageId) + suffix);

		topSection.addView(message, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		// slide the message in, then slide it out after the given delay and remove it
		ViewAnimator
				.animate(messageLayout)
				.alpha(0.0f, 1.0f).translationY(-200, 0f)
				.interpolator(new DecelerateInterpolator()).duration(500L)
				.thenAnimate(messageLayout)
				.translationY(0f, -200f).duration(500L).alpha(1.0f, 0.0f)
				.interpolator(new DecelerateInterpolator()).startDelay(duration)
				.onStop(new AnimationListener.Stop() {
			@Override
			public void onStop() {
				AppLog.log("animation stopped remove view ..");
				topSection.removeView(message);
			}

		}).start();

	}

	/**
	 * Walks the parallel arrays dnsAddresses and countryNames with one shared index. On a match it
	 * shows that entry's name and returns, which skips the active-VPN override. If nothing
	 * matches, the last pass sets the device-DNS label. Example: "" matches none, so at index 8
	 * the label is set; then, if vpnActive, the saved server replaces both texts.
	 */
	private void updateCurrentDns(String dns) {

		dnsValueView.setText(dns);
		int index = 0;
		for (String defaultDns : dnsAddresses) {
			if (dns.equals(defaultDns)) {
				// dns matches a default one
				AppLog.logTagged(logTag, "dns matches!");
				dnsNameView.setText(countryNames[index]);
				return;
			} else if (index == (dnsAddresses.length - 1)) {
				AppLog.logTagged(logTag, "dns not match!");
				dnsNameView.setText(getResources().getString(
						R.string.your_device_dns));
				// Falls back to an empty value when userDnsList has no entries.
				dnsValueView.setText(userDnsList.size() > 0 ? userDnsList.get(0)
						: "");
			}
			index++;
		}

		if (vpnActive) {
			topTitleView.setText(R.string.vpn_started);
			dnsNameView.setText(activeDnsName);
			dnsValueView.setText(activeDnsValue);
		}

	}

	/**
	 * Replaces dnsItems with a new list, so the adapter must be rebuilt with the return value.
	 * User entries come first and built-in ones after. countryNames and checkedItems are read with
	 * the same index as dnsAddresses, so each must hold at least dnsAddresses.length entries.
	 */
	private ArrayList<DnsItem> loadDnsItems() {

		dnsItems = new ArrayList<DnsItem>();

		// saved dns list
		if (dnsArray != null) {
			for (int i = 0; i < dnsArray.length(); i++) {
				try {
					JSONObject dnsJsonItem = dnsArray.getJSONObject(i);

					// Entries missing "name" or "value" throw and are skipped, so the rest still
					// load.
					dnsItems.add(new DnsItem(dnsJsonItem.get("name").toString(),
							dnsJsonItem.get("value").toString(), true, false));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		// default dns list
		for (int i = 0; i < dnsAddresses.length; i++) {
			dnsItems.add(new DnsItem(countryNames[i], dnsAddresses[i],
					checkedItems[i], false));
		}

		return dnsItems;
	}

	/**
	 * Performs the same steps as clearSelection, but only on API 14 and up.
	 */
	public void reset(View v) {

		if (Build.VERSION.SDK_INT >= 14) {
			sendStopBroadcast();
			for (int i = 0; i < dnsItems.size(); i++) {
				dnsItems.get(i).setSelected(false);
			}
			dnsAdapter.notifyDataSetChanged();
			selectedItems.clear();
		}

	}

	/**
	 * The service listens for the package-prefixed STOP_DNS_CHANGER action.
	 */
	private void sendStopBroadcast() {
		// Fire-and-forget: the label and pref updates happen only when the service answers with
		// the STOPPED broadcast.
		this.sendBroadcast(new Intent(getPackageName() + ".STOP_DNS_CHANGER"));
	}

	/**
	 * The pref is re-read because the rate dialog may have cleared it since onCreate. After
	 * rating, back shows a loaded interstitial whose close finishes the activity, or leaves
	 * normally when none is loaded.
	 */
	@Override
	public void onBackPressed() {
		firstUsage = prefs.getBoolean("first_usage", true);
		if (firstUsage) {
			showRateDialog(true);
		} else {
			// show interstitialAd
			if (interstitialAd.isLoaded()) {
				showAdOnClose = false;
				interstitialAd.show();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so the hardware menu key in onKeyUp can open the overflow item.
		optionsMenu = menu;
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	/**
	 * Returns true for each handled item; unknown ids go to the superclass.
	 */
	@Override
	@SuppressLint("NewApi")
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;
		int id = item.getItemId();

		switch (id) {
			case R.id.action_info:
				showGuideDialog();
				break;
			case R.id.action_rate:
				showRateDialog(false);
				break;
			case R.id.action_change_theme:

				AppLog.log("change theme!");

				// Cycles the themes 1 to 2 to 3 to 1, repeating applyTheme's view changes and also
				// saving the index. commit is synchronous and returns success, which decides which
				// message is shown.
				if (currentTheme == 1) {
					mainLayout.setBackgroundColor(ContextCompat.getColor(appContext,
							R.color.theme_color_2));

					if (Build.VERSION.SDK_INT < 16) {
						resetButton
								.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.main_buttons_selector_theme_2));
					} else {
						resetButton.setBackground(getResources().getDrawable(
								R.drawable.main_buttons_selector_theme_2));
					}

					applyThemeColors(2);

					// The list is refreshed after the colors change so its rows redraw with the
					// new theme.
					dnsAdapter.notifyDataSetChanged();

					currentTheme = 2;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("theme_index", 2);
					boolean saved = editor.commit();
					if (saved) {
						showMessage(true, R.string.theme_saved, "", 2000);
					} else {
						showMessage(true, R.string.error_on_theme_saving, "",
								2000);
					}

				} else if (currentTheme == 2) {
					mainLayout.setBackgroundColor(ContextCompat.getColor(appContext,
							R.color.theme_color_3));

					if (Build.VERSION.SDK_INT < 16) {
						resetButton
								.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.main_buttons_selector_theme_3));
					} else {
						resetButton.setBackground(getResources().getDrawable(
								R.drawable.main_buttons_selector_theme_3));
					}

					applyThemeColors(3);

					dnsAdapter.notifyDataSetChanged();

					currentTheme = 3;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("theme_index", 3);
					boolean saved = editor.commit();
					if (saved) {
						showMessage(true, R.string.theme_saved, "", 2000);
					} else {
						showMessage(true, R.string.error_on_theme_saving, "",
								2000);
					}
				} else if (currentTheme == 3) {

					mainLayout.setBackgroundColor(ContextCompat.getColor(appContext,
							R.color.theme_color_1));

					if (Build.VERSION.SDK_INT < 16) {
						resetButton.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.main_buttons_selector));
					} else {
						resetButton.setBackground(getResources().getDrawable(
								R.drawable.main_buttons_selector));
					}

					applyThemeColors(1);

					dnsAdapter.notifyDataSetChanged();

					currentTheme = 1;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("theme_index", 1);
					boolean saved = editor.commit();
					if (saved) {
						showMessage(true, R.string.theme_saved, "", 2000);
					} else {
						showMessage(true, R.string.error_on_theme_saving, "",
								2000);
					}
				}
				break;
			case R.id.action_share:
				// Shares plain text with the store link built from this package's name.
				intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.share_subject));
				intent.putExtra(Intent.EXTRA_TEXT,
						"https://play.google.com/store/apps/details?id="
								+ getApplicationContext().getPackageName());
				startActivity(Intent.createChooser(intent, getResources()
						.getString(R.string.share_label)));
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

				break;

			case R.id.action_my_apps:
				// Tries the store app's market URI first and falls back to the web URL when no
				// activity can handle it.
				Uri uri = Uri.parse("market://developer?id="
						+ getResources().getString(R.string.dev_name));
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
					overridePendingTransition(R.anim.slide_left,
							R.anim.slide_right);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/developer?id="
									+ getResources().getString(
									R.string.dev_name))));
					overridePendingTransition(R.anim.slide_left,
							R.anim.slide_right);
				}
				break;

			case R.id.action_write_me:
				// The message/rfc822 type makes the chooser offer mail clients. If none exists, a
				// toast explains instead of crashing.
				Intent sendMail = new Intent(Intent.ACTION_SEND);
				sendMail.setType("message/rfc822");
				// developer email
				sendMail.putExtra(Intent.EXTRA_EMAIL,
						new String[]{ getString(R.string.developer_mail) });
				// extra subject
				sendMail.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.mail_subject));
				// extra text
				sendMail.putExtra(Intent.EXTRA_TEXT,
						getString(R.string.mail_initial_body));

				try {
					startActivity(Intent.createChooser(sendMail,
							getString(R.string.chooser_title)));
				} catch (android.content.ActivityNotFoundException ex) {
					Toast.makeText(this, getString(R.string.no_mail_client_error),
							Toast.LENGTH_SHORT).show();
				}
				overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				break;

			default:
				return super.onOptionsItemSelected(item);
		}

		return true;

	}

	/**
	 * exitOnDismiss is true only from the back press, where "not now" must also leave. The
	 * positive button clears first_usage before opening the store, so later back presses skip the
	 * dialog. Since the dialog is cancelable, dismissing it outside the buttons neither rates nor
	 * exits.
	 */
	private void showRateDialog(final boolean exitOnDismiss) {
		final MaterialDialog rateDialog = new MaterialDialog.Builder(
				this)
				.iconRes(R.mipmap.ic_launcher)
				.title(getResources().getString(R.string.rate_dialog_subtitle))
				.content(getString(R.string.rate_dialog_msg))
				.cancelable(true)
				.positiveText(getResources().getString(R.string.rate_dialog_btn_ok))
				.onPositive(
						new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(
									MaterialDialog dialog,
									final DialogAction which) {
								dialog.dismiss();
								setFirstUsage(false);
								openStoreListing();
							}
						})
				.negativeText(R.string.rate_dialog_btn_not_now)
				.onNegative(
						new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(
									MaterialDialog dialog,
									final DialogAction which) {
								dialog.dismiss();
								// On exit, a loaded interstitial is shown with showAdOnClose false
								// so its close callback finishes; otherwise the activity finishes
								// at once.
								if (exitOnDismiss) {
									if (interstitialAd.isLoaded()) {
										showAdOnClose = false;
										interstitialAd.show();
									} else
										finish();
								}
							}
						}).typeface("Lato-Bold.ttf", "Lato-Regular.ttf").build();
		rateDialog.getWindow().getAttributes().windowAnimations = R.style.Animations_MaterialDialogs_Slow;
		rateDialog.show();
	}

	/**
	 * Colors the action bar and, on API 21 and up, the navigation bar. Case 1 uses its own
	 * literal; themeColor1 is used only by the default branch, which handles indexes outside 1..3.
	 */
	private void applyThemeColors(int theme) {
		String themeColor1 = "#00a1a3";
		String themeColor2 = "#f907f9";
		String themeColor3 = "#9c8d06";
		switch (theme) {
			case 1:
				getSupportActionBar().setBackgroundDrawable(
						new ColorDrawable(Color.parseColor("#82f1f2")));

				if (Build.VERSION.SDK_INT >= 21) {
					this.getWindow().setNavigationBarColor(
							ContextCompat
									.getColor(this,
											R.color.theme_color_1));
				}
				break;
			case 2:
				getSupportActionBar().setBackgroundDrawable(
						new ColorDrawable(Color.parseColor(themeColor2)));

				if (Build.VERSION.SDK_INT >= 21) {
					this.getWindow().setNavigationBarColor(
							ContextCompat
									.getColor(this,
											R.color.theme_color_2));
				}
				break;
			case 3:
				getSupportActionBar().setBackgroundDrawable(
						new ColorDrawable(Color.parseColor(themeColor3)));
				if (Build.VERSION.SDK_INT >= 21) {
					this.getWindow().setNavigationBarColor(
							ContextCompat
									.getColor(this,
											R.color.theme_color_3));
				}
				break;
			default:
				getSupportActionBar().setBackgroundDrawable(
						new ColorDrawable(Color.parseColor(themeColor1)));

				if (Build.VERSION.SDK_INT >= 21) {
					this.getWindow().setNavigationBarColor(
							ContextCompat
									.getColor(this,
											R.color.theme_color_1));
				}
				break;
		}
	}

	/**
	 * Wraps the base context so Calligraphy can apply the custom fonts to inflated views.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	/**
	 * Opens the prefs itself when prefs is still null. apply writes asynchronously, and the
	 * setting is read back in onBackPressed.
	 */
	protected void setFirstUsage(boolean mFirstUsage) {
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("first_usage", mFirstUsage);
			editor.apply();
		} else {
			prefs = getSharedPreferences(getApplicationContext().getPackageName(),
					MODE_PRIVATE);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("first_usage", mFirstUsage);
			editor.apply();
		}

	}

	/**
	 * Same lazy prefs handling as setFirstUsage, for the "first_install" key checked in onCreate.
	 */
	protected void setFirstInstall(boolean mFirstInstall) {
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("first_install", mFirstInstall);
			editor.apply();
		} else {
			prefs = getSharedPreferences(getApplicationContext().getPackageName(),
					MODE_PRIVATE);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("first_install", mFirstInstall);
			editor.apply();
		}

	}

	/**
	 * Tries the market URI first and falls back to the web URL when no store app handles it.
	 */
	protected void openStoreListing() {
		Uri uri = Uri.parse("market://details?id="
				+ getApplicationContext().getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ getApplicationContext().getPackageName())));
		}
	}

	/**
	 * The hardware menu key opens the overflow item; the event is still passed to the superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				if (optionsMenu != null) {
					this.optionsMenu.performIdentifierAction(R.id.action_more, 0);
				}
				break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Runs on the first focus gain instead of in onCreate, so the message animates over a window
	 * that is already on screen.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (firstEnter && hasFocus)
		{
			showGuideMessage();
			firstEnter = false;
		}
	}

	public void addDNS(View v) {
		// show the add dns dialog
		showAddDnsDialog();
	}

	/**
	 * autoDismiss is off, so an empty address keeps the dialog open and shows an error message.
	 * The name may be empty. A valid entry is added to dnsArray, or to a new array when none was
	 * parsed, then saved, which rebuilds the list.
	 */
	private void showAddDnsDialog() {
		final MaterialDialog addDnsDialog = new MaterialDialog.Builder(
				Super_Fast_Hot_VPN_MainActivity.this)
				.title(R.string.d_add_title)
				.customView(R.layout.super_fast_hot_vpn_dialog_add_new_dns, true)
				.positiveText(R.string.d_add_btn_add)
				.autoDismiss(false)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog,
										DialogAction which) {
						AppLog.log("onClick ..");

						// save addresses if they have counted for conditions
						View inputView = dialog.getCustomView();

						EditText dnsNameEditText = (EditText) inputView
								.findViewById(R.id.dnsName);
						EditText dnsValueEditText = (EditText) inputView
								.findViewById(R.id.dnsValue);

						// check if dns value is null or empty - if yes prompt
						// user to try again
						if ((dnsValueEditText.getText() != null)
								&& !dnsValueEditText.getText().toString()
								.equals("")) {
							AppLog.logTagged(logTag, "dns value is not null or empty! --> "
									+ dnsValueEditText.getText());

							// store dns item
							JSONObject dnsJsonItem = new JSONObject();
							try {
								// The Editable objects are stored directly; they become text when
								// saveDnsArray serialises the array.
								dnsJsonItem.put("name", dnsNameEditText.getText());
								dnsJsonItem
										.put("value", dnsValueEditText.getText());
								AppLog.logTagged(logTag, "dnsObject json data : "
										+ dnsJsonItem.toString());

								dialog.cancel();

							} catch (JSONException e) {
								e.printStackTrace();
							}

							// already saved dns found
							if (dnsArray != null) {
								dnsArray.put(dnsJsonItem);
								// save new dns list
								saveDnsArray(dnsArray);
							} else {
								// none default dns found in user list
								JSONArray newDnsArray = new JSONArray();
								newDnsArray.put(dnsJsonItem);
								// save new dns list
								saveDnsArray(newDnsArray);
							}

							// fine let the user know!
							showMessage(true, R.string.dns_added, "", 2000);
							dialog.dismiss();

						} else {
							// prompt the user

							showMessage(false, R.string.d_add_error_1, "", 2000);

						}

					}
				}).negativeText(R.string.btn_cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog,
										DialogAction which) {
						dialog.dismiss();

					}
				}).typeface("Lato-Bold.ttf", "Lato-Regular.ttf").build();
		addDnsDialog.getWindow().getAttributes().windowAnimations = R.style.Animations_MaterialDialogs_Slow;
		addDnsDialog.show();

	}

	/**
	 * commit is synchronous; the list is rebuilt only when the write succeeded, so after a failure
	 * the screen keeps its old entries.
	 */
	protected void saveDnsArray(JSONArray dnsArr) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("dnsJsonData", dnsArr.toString());
		boolean saved = editor.commit();
		if (saved) {

			AppLog.logTagged(logTag, "dnsArray has been saved!");
			refreshDnsList();
		}
	}

	/**
	 * Re-reads prefs, builds a new dnsItems list and a new adapter, and attaches it. Tap positions
	 * then keep indexing the list the adapter shows.
	 */
	private void refreshDnsList() {
		// retrieve saved dns
		reloadDnsArray();
		dnsAdapter.clear();
		dnsAdapter = new DnsListAdapter(Super_Fast_Hot_VPN_MainActivity.this,
				loadDnsItems());
		dnsListView.setAdapter(dnsAdapter);
		dnsAdapter.notifyDataSetChanged();
	}

	/**
	 * Strips '/' as onCreate does. If the key were missing, the "0" default would throw and
	 * dnsArray would keep its previous value.
	 */
	private void reloadDnsArray() {
		// retrieve saved dns
		String savedDnsJsonString = prefs
				.getString("dnsJsonData", "0").replaceAll("/", "");

		try {
			if (savedDnsJsonString != null)
				dnsArray = new JSONArray(savedDnsJsonString);

			AppLog.logTagged(logTag, "saved dns array : " + dnsArray.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets or clears only the translucent-status bit, leaving the other window flags as they were.
	 */
	@TargetApi(19)
	private void setStatusBarTranslucent(boolean makeTranslucent) {
		Window window = getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		if (makeTranslucent) {
			attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		} else {
			attributes.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		window.setAttributes(attributes);
	}

	/**
	 * Reached from the consent screen or called directly by the click handler when consent already
	 * exists. Only RESULT_OK starts the service; on refusal the selection stays but no VPN runs.
	 * Each package-prefixed extra carries the string "1".
	 */
	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		AppLog.log("onActivityResult ..");
		if (result == RESULT_OK) {
			String prefix = this.getPackageName();

			serviceIntent = new Intent(this,
					Super_Fast_Hot_VPN_DNSChangerVpnService.class)
					.putExtra(prefix + ".ADDRESS", "1").putExtra(prefix + ".DNS", "1")
					.putExtra(prefix + ".PORT", "1").putExtra(prefix + ".SECRET", "1");

			startService(serviceIntent);
		}
	}


}
