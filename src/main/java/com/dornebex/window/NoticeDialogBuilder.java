package com.dornebex.window;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.dornebex.util.Utils;

public final class NoticeDialogBuilder {
	Activity activity;
	private int style = -1;
	View view;

	public NoticeDialogBuilder(Activity paramActivity) {
		this.activity = paramActivity;
	}

	public final NoticeDialogBuilder addViewOnclick(int paramInt,
			View.OnClickListener paramOnClickListener) {
		this.view.findViewById(paramInt).setOnClickListener(paramOnClickListener);
		return this;
	}

	public final NoticeDialog build() {
		if (this.style != -1) {
			return new NoticeDialog(this, this.style, (byte) 0);
		}
		return new NoticeDialog(this, (byte) 0);
	}

	public final NoticeDialogBuilder heightdp(int paramInt) {
		Utils.dip2px(this.activity, paramInt);
		return this;
	}

	public final NoticeDialogBuilder style(int paramInt) {
		this.style = paramInt;
		return this;
	}

	public final NoticeDialogBuilder view(int paramInt) {
		this.view = LayoutInflater.from(this.activity).inflate(paramInt, null);
		return this;
	}

	public final NoticeDialogBuilder widthdp(int paramInt) {
		Utils.dip2px(this.activity, paramInt);
		return this;
	}
}
