/*
 * Builds each kind of drawer row with a fixed type: account header -6, separator -5, header -4, item -3,
 * switch -2, toggle -1.
 */
package com.jaltevio.navdrawer.menu;

public class MenuItemFactory {

	/**
	 * Account header, separator and header go through the short constructor, so their id is -1;
	 * account header and separator also have a null title.
	 */
	public static MenuItem2 accountHeader() {
		return new MenuItem2(-6, null);
	}

	public static MenuItem2 separator() {
		return new MenuItem2(-5, null);
	}

	public static MenuItem2 header(final String headerTitle) {
		return new MenuItem2(-4, headerTitle);
	}

	public static MenuItem2 item(int id, final String itemTitle) {
		return new MenuItem2(id, -3, itemTitle, null, false);
	}

	public static MenuItem2 switchItem(int id, final String itemTitle, final boolean isChecked) {
		return new MenuItem2(id, -2, itemTitle, null, isChecked);
	}

	public static MenuItem2 toggleItem(int id, final String itemTitle, final String subtitle) {
		return new MenuItem2(id, -1, itemTitle, subtitle, false);
	}
}
