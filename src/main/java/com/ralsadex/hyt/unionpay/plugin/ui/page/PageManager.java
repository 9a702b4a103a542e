package com.ralsadex.hyt.unionpay.plugin.ui.page;

import android.app.Activity;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * Moves between the pages in the frame's flipper. A page taken off is dropped from the flipper
 * once it has flipped back past it.
 */
public class PageManager {
	private View removed;

	public void init(Activity activity) {
		removed = null;
	}

	public void removePage(View page) {
		removed = page;
	}

	public void flipBack(ViewFlipper flipper) {
		flipper.showPrevious();
		if (removed != null)
			flipper.removeView(removed);
		removed = null;
	}

	public void showPage(View page) {
		if (page.getTag() instanceof AuthPage) {
			AuthPage shown = (AuthPage) page.getTag();
			AuthPage.applyTitle(shown, shown.title, shown.titleShown);
		}
	}
}
