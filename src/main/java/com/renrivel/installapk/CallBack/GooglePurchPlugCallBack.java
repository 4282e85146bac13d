package com.renrivel.installapk.CallBack;

/**
 * What TapfunsPlatform.tapfunsGooogleBill tells the game: pay in the game itself, or that the
 * wallet app is downloading or being installed.
 */
public interface GooglePurchPlugCallBack {
	void nativePurch();

	void downloading();

	void installing();
}
