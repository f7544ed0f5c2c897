package com.zentevio.super_hot_vpn.model;

/**
 * One row of the server list: a built-in server, or one the user saved (user defined).
 */
public class DnsItem {

	private final String name;
	private final String value;
	private final boolean userDefined;
	/**
	 * The only mutable field: rows are re-marked in place, while name, value and origin stay
	 * fixed.
	 */
	private boolean selected;

	public DnsItem(String name, String value, boolean userDefined, boolean selected) {
		this.name = name;
		this.value = value;
		this.userDefined = userDefined;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public boolean isUserDefined() {
		return userDefined;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
