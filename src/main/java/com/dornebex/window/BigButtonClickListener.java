/*
 * Forwards clicks on the big view's button to the host manager, which toggles the small popup.
 */
package com.dornebex.window;

import android.view.View;

// 大视图按钮的点击事件监听者
final class BigButtonClickListener implements View.OnClickListener {
	private FloatBallManager host = null;

	BigButtonClickListener(FloatBallManager floatWindow) {
		host = floatWindow;
	}

	@Override
	public final void onClick(View v) {
		host.toggleSmallPopup();
	}
}
