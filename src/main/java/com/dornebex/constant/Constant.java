package com.dornebex.constant;

/**
 * Server address and the keys of the float-ball config.
 */
public class Constant {
	/**
	 * SDK server root, ending with "/"; SDKEntry.initSdk sets it (Yatai or not) before any page or
	 * request is built.
	 */
	public static String BaseUrl = "http://sdk.gamesdk.example/";
	/** Key of the Facebook fans item in the float_ball_init.php answer. */
	public static final String FLAG_FLOAT_Fb = "icon_fb";
	public static final String JUMP_URL = "jump_url";
}
