/*
 * A long press restores the small ball's "tf_seletor" background and sets the host's hidden flag,
 * which makes DragTouchListener show the close strip on the next touch event.
 */
package com.dornebex.window;

import android.view.View;

import com.dornebex.util.ResourceUtil;

// 小按钮的长按事件监听者
final class FloatLongClickListener implements View.OnLongClickListener {
	private FloatBallManager host = null;

	FloatLongClickListener(FloatBallManager floatWindow) {
		host = floatWindow;
	}

	@Override
	public final boolean onLongClick(View v) {
		host.smallButton
				.setBackgroundResource(ResourceUtil.getDrawableId(
						host.mActivity, "tf_seletor"));
		host.hidden = true;
		return false;
	}
}
