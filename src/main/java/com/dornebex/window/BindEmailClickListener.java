/*
 * Forwards bind-email button clicks to the action stored on the SwitchView, which must be set
 * through setOnBindEmailClickListener before any click.
 */
package com.dornebex.window;

import android.view.View;

// 绑定邮箱按钮的点击事件监听者
final class BindEmailClickListener implements View.OnClickListener {
	private SwitchView view = null;

	BindEmailClickListener(SwitchView switchView) {
		view = switchView;
	}

	@Override
	public final void onClick(View v) {
		view.bindEmailListener.click();
	}
}
