/*
 * Public payment fields with no methods; cporderid, price, productName, productInfo and openid
 * match the pay-JSON keys StarSDK.GenOrder reads.
 */
package com.xl.data;

public class StarPayInfo {
	public int isTestServer;
	public String userId;
	public String openid;
	public String fpid;
	public String productName;
	public String price;
	public String productInfo;
	public String cporderid;
	public String paytype;
	public String property;
	public String userName;
	public String userLv;
	public String userVipLv;
	public String userSpar;
	public String sparName;
	public String userServerId;
	public String userServerName;
	public String userPartyName;
}
