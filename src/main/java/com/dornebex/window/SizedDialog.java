/*
 * Shows a centered dialog whose content view, width and height are copied from a
 * SizedDialogBuilder at construction and applied to the window in onCreate. The themed constructor
 * differs only in passing the theme to Dialog.
 */
package com.dornebex.window;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class SizedDialog extends Dialog {
	private int height;
	private View mView;
	private int width;

	SizedDialog(SizedDialogBuilder builder) {
		super(builder.context);
		this.height = builder.height;
		this.width = builder.width;
		this.mView = builder.view;
	}

	SizedDialog(SizedDialogBuilder builder, int theme) {
		super(builder.context, theme);
		this.height = builder.height;
		this.width = builder.width;
		this.mView = builder.view;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this.mView);
		Window window = getWindow();
		WindowManager.LayoutParams params = window
				.getAttributes();
		params.gravity = Gravity.CENTER;
		// The values were copied in the constructor, so changing the builder afterwards has no
		// effect here.
		params.height = this.height;
		params.width = this.width;
		window.setAttributes(params);
	}
}
