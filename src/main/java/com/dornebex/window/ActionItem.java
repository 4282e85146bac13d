/*
 * Holds a display name and its action string, both set once in the constructor and never changed.
 */
package com.dornebex.window;

public final class ActionItem {
	private String action;
	private String name;

	public ActionItem(String name, String action) {
		this.name = name;
		this.action = action;
	}

	public final String getAction() {
		return this.action;
	}

	public final String getName() {
		return this.name;
	}
}
