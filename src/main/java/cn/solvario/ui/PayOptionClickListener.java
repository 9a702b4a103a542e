/*
 * When tapped, fetches the amounts for the owner's card type. If that list is empty it shows a
 * toast; otherwise it opens an AmountSelectDialog given that list and the owner's amount view.
 */
package cn.solvario.ui;

import android.view.View;

import cn.solvario.sdk.util.ToastUtil;

import java.util.List;

class PayOptionClickListener implements View.OnClickListener {
	final CardPayView	owner;

	PayOptionClickListener(CardPayView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		List opTypes = ToastUtil.getAmountList(owner.cardType);
		if (opTypes.size() == 0) {
			ToastUtil.showToast(owner.activity, "没有可供选择的金额!");
		} else {
			new AmountSelectDialog(owner.activity, opTypes, owner.amountView).show();
		}
	}
}
