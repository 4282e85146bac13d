/* Stand-in for Adobe AIR's native extension context (com.adobe.fre.FREContext): keeps the status events dispatched to the AIR side. */
package com.adobe.fre;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class FREContext {

	/** Status events dispatched to the AIR side, in order: {code, level}. */
	public final List<String[]> statusEvents = Collections.synchronizedList(new ArrayList<String[]>());

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public void dispatchStatusEventAsync(String code, String level) {
		// Unlike AIR, nothing is delivered to ActionScript.
		statusEvents.add(new String[] { code, level });
	}
}
