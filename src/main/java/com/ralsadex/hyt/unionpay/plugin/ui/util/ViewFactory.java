package com.ralsadex.hyt.unionpay.plugin.ui.util;

import android.app.Activity;
import android.widget.ViewFlipper;

import com.ralsadex.hyt.unionpay.plugin.ui.page.AuthPage;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the plug-in's pages by name and keeps each one, so a page asked for again is the same
 * page; clear drops them all.
 */
public class ViewFactory {
	private static final Map<String, AuthPage> pages = new HashMap<String, AuthPage>();

	public static void clear() {
		pages.clear();
	}

	public static AuthPage create(Activity activity, ViewFlipper flipper, String name) {
		AuthPage page = pages.get(name);
		if (page == null) {
			if (!"AuthpayStep1View".equals(name))
				throw new IllegalArgumentException("no page " + name);
			page = new AuthPage(activity);
			pages.put(name, page);
		}
		return page;
	}
}
