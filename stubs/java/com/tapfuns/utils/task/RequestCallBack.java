/*
 * Stand-in for the com.tapfuns.utils HTTP library (see TapfunsCommandExecute): the answer of a GET,
 * the body text, or null when the request failed.
 */
package com.tapfuns.utils.task;

public interface RequestCallBack {
	void getRequestResult(String command);
}
