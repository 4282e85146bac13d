/*
 * Callback for the end of the hide animation; swaps the small button's background to the "tf_hide"
 * drawable so the ball shows its hidden look.
 */
package com.dornebex.window;

import com.dornebex.util.AnimatorUtils.ViewAnimListener;
import com.dornebex.util.ResourceUtil;

// 隐藏动画结束时的回调对象
final class HideAnimEndListener implements ViewAnimListener {
	private FloatBallManager host = null;

	HideAnimEndListener(FloatBallManager floatWindow) {
		host = floatWindow;
	}

	@Override
	public final void end() {
		host.smallButton
				.setBackgroundResource(ResourceUtil.getDrawableId(
						host.mActivity, "tf_hide"));
	}
}
