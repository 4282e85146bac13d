package com.dornebex.window;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class SizedDialog extends Dialog {
	private int height;
	private View mView;
	private int width;

	private SizedDialog(SizedDialogBuilder paramSizedDialogBuilder) {
		super(paramSizedDialogBuilder.context);
		Context context = paramSizedDialogBuilder.context;
		this.height = paramSizedDialogBuilder.height;
		this.width = paramSizedDialogBuilder.width;
		this.mView = paramSizedDialogBuilder.view;
	}

	SizedDialog(SizedDialogBuilder paramSizedDialogBuilder, byte marker) {
		this(paramSizedDialogBuilder);
	}

	private SizedDialog(SizedDialogBuilder paramSizedDialogBuilder, int paramInt) {
		super(paramSizedDialogBuilder.context, paramInt);
		Context context = paramSizedDialogBuilder.context;
		this.height = paramSizedDialogBuilder.height;
		this.width = paramSizedDialogBuilder.width;
		this.mView = paramSizedDialogBuilder.view;
	}

	SizedDialog(SizedDialogBuilder paramSizedDialogBuilder, int paramInt, byte marker) {
		this(paramSizedDialogBuilder, paramInt);
	}

	@Override
	protected final void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(this.mView);
		Window localWindow = getWindow();
		WindowManager.LayoutParams localLayoutParams = localWindow
				.getAttributes();
		localLayoutParams.gravity = Gravity.CENTER;
		localLayoutParams.height = this.height;
		localLayoutParams.width = this.width;
		localWindow.setAttributes(localLayoutParams);
	}
}
