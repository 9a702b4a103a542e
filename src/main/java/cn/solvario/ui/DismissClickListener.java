/*
 * Cancels the recharge dialog, then finishes the activity it was built on when that activity is
 * set.
 */
package cn.solvario.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final RechargeDialog dialog;
    DismissClickListener(RechargeDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.cancel();
        if (dialog.activity != null) {
            dialog.activity.finish();
        }
    }
}
