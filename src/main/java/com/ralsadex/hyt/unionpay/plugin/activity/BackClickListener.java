package com.ralsadex.hyt.unionpay.plugin.activity;

import android.view.View;

/**
 * The title button: it does what the back key does, going back a page or asking to leave the
 * payment.
 */
public class BackClickListener implements View.OnClickListener {
	private IndexActivity activity;

	public BackClickListener(IndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
