package com.dravelor.moongory_uljin;

// Lists the goods; differs from ThemeCategory only in its address and title
public class GoodsCategory extends ThemeCategory {
	protected String title() {
		return getString(R.string.goods);
	}

	protected String listURL() {
		return "http://m.contentsite.example/app_get_goods_list.asp";
	}
}
