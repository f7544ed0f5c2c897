/*
 * Binds each DnsItem into a row of the server list, showing its name and address. A selected row
 * is painted in the current theme's colour and every other row white; the theme is read from the
 * main activity's static currentTheme on each bind, so a theme change shows once the list redraws.
 */
package com.zentevio.super_hot_vpn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.global.hotvpn.R;
import com.zentevio.super_hot_vpn.Super_Fast_Hot_VPN_MainActivity;
import com.zentevio.super_hot_vpn.model.DnsItem;

import java.util.ArrayList;

/**
 * Shows each server's name and address; a selected row takes the colour of the current theme.
 */
public class DnsListAdapter extends ArrayAdapter<DnsItem> {

	private static final int[] THEME_COLORS = { R.color.theme_color_1,
			R.color.theme_color_2, R.color.theme_color_3 };

	public DnsListAdapter(Context context, ArrayList<DnsItem> items) {
		super(context, R.layout.super_fast_hot_vpn_dns_item, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(getContext())
				.inflate(R.layout.super_fast_hot_vpn_dns_item, parent, false);
		DnsItem item = getItem(position);
		((TextView) row.findViewById(R.id.dns_item_name)).setText(item.getName());
		((TextView) row.findViewById(R.id.dns_item_value)).setText(item.getValue());
		// Both branches set a colour, so a recycled row never keeps an old highlight; currentTheme
		// 1 to 3 maps to index 0 to 2, so theme 2 gives theme_color_2.
		row.setBackgroundColor(item.isSelected() ? ContextCompat.getColor(getContext(),
				THEME_COLORS[Super_Fast_Hot_VPN_MainActivity.currentTheme - 1]) : Color.WHITE);
		return row;
	}
}
