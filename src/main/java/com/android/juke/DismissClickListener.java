/*
 * Click handler that dismisses fa.dialog; the dialog must exist before any click arrives.
 */
package com.android.juke;

import android.view.View;

// 关闭截图对话框
class DismissClickListener implements View.OnClickListener {
	private final FA fa;

	DismissClickListener(FA fa) {
		this.fa = fa;
	}

	@Override
	public void onClick(View view) {
		fa.dialog.dismiss();
	}
}
