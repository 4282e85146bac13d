/* Stand-in for Adobe AIR's native extension entry (com.adobe.fre.FREExtension). */
package com.adobe.fre;

public interface FREExtension {

	FREContext createContext(String extId);

	void dispose();

	void initialize();
}
