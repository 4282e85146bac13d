package com.xl.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.xl.ane.func.Excute;

import java.util.HashMap;
import java.util.Map;

public class StarDragonContext extends FREContext {

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("Excute", new Excute());
		return functions;
	}

	@Override
	public void dispose() {
	}
}
