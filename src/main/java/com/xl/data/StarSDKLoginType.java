/*
 * Login type strings equal to their own names; StarSDK.login() without an argument uses
 * LoginType_None.
 */
package com.xl.data;

public class StarSDKLoginType {
	public static String LoginType_None="LoginType_None";
	public static String LoginType_GameCenter="LoginType_GameCenter";
	public static String LoginType_Facebook="LoginType_Facebook";
	public static String LoginType_Google="LoginType_Google";
}
