/*
 * Forwards each click on a view to the switchAccountListener of the SwitchView this listener was
 * built with.
 */
package com.dornebex.window;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
	private SwitchView owner;

	ActionClickListener(SwitchView view) {
		owner = view;
	}

	@Override
	public final void onClick(View v) {
		owner.switchAccountListener.click();
	}
}
