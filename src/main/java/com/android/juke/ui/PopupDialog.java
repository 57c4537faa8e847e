/*
 * Dialog fixed to the platform's full-screen black theme without a title bar.
 */
package com.android.juke.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * 全屏对话框(无标题，黑色背景)，用于截图浏览
 */
public class PopupDialog extends Dialog {

	public PopupDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}
}
