/*
 * Collects the activity, an optional theme and an inflated content view for a NoticeDialog. view
 * must be called before addViewOnclick, which looks up children of that inflated view.
 */
package com.dornebex.window;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.dornebex.util.Utils;

public final class NoticeDialogBuilder {
	Activity activity;
	/**
	 * -1 means no theme, and build then uses the constructor without a theme.
	 */
	private int style = -1;
	View view;

	public NoticeDialogBuilder(Activity activity) {
		this.activity = activity;
	}

	public final NoticeDialogBuilder addViewOnclick(int viewId,
			View.OnClickListener listener) {
		this.view.findViewById(viewId).setOnClickListener(listener);
		return this;
	}

	public final NoticeDialog build() {
		if (this.style != -1) {
			return new NoticeDialog(this, this.style);
		}
		return new NoticeDialog(this);
	}

	public final NoticeDialogBuilder heightdp(int dp) {
		Utils.dip2px(this.activity, dp);
		return this;
	}

	public final NoticeDialogBuilder style(int style) {
		this.style = style;
		return this;
	}

	public final NoticeDialogBuilder view(int layoutId) {
		this.view = LayoutInflater.from(this.activity).inflate(layoutId, null);
		return this;
	}

	public final NoticeDialogBuilder widthdp(int dp) {
		Utils.dip2px(this.activity, dp);
		return this;
	}
}
