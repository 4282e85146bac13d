/*
 * AIR native extension entry that keeps the most recently created context in a static field, so
 * FlashSendMessage can raise status events on it between createContext and dispose.
 */
package com.xl.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class StarDragonExtension implements FREExtension {

	public static FREContext context;

	@Override
	public FREContext createContext(String extId) {
		context = new StarDragonContext();
		return context;
	}

	@Override
	public void dispose() {
		context = null;
	}

	@Override
	public void initialize() {
	}
	
	public static void FlashSendMessage(String funcName,String param){
		context.dispatchStatusEventAsync(funcName, param);
	}
}
