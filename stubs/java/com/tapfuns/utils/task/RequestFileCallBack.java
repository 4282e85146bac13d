/*
 * Stand-in for the com.tapfuns.utils HTTP library (see TapfunsCommandExecute): the downloaded file.
 */
package com.tapfuns.utils.task;

import java.io.File;

public interface RequestFileCallBack {
	void getRequestResult(File file);
}
