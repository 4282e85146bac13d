/* Stand-in for Adobe AIR's value passed to native extension functions (com.adobe.fre.FREObject), holding a string. */
package com.adobe.fre;

public class FREObject {

	private final String value;

	private FREObject(String value) {
		this.value = value;
	}

	/** Made by the host from an AIR string. */
	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	public String getAsString() {
		return value;
	}
}
