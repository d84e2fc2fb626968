package com.dravelor.moongory_uljin;

// Lists the theme places; the list, rows and menu work as in SearchList
public class ThemeCategory extends SearchList {
	// Bottom menu buttons, left to right, as in platform
	private static final String[] MENUS = { "HOME", "SEARCH", "CONTACT_US" };

	protected int layout() {
		return R.layout.theme_category;
	}

	protected String title() {
		return getString(R.string.theme);
	}

	protected String listURL() {
		return "http://m.contentsite.example/app_get_theme_list.asp";
	}

	protected String[] menus() {
		return MENUS;
	}
}
