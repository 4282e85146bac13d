/*
 * Data holder with no behaviour: seven Type_ string constants, each equal to its own name, and
 * public mutable fields; nothing here fills or checks them.
 */
package com.xl.data;

public class StarExtendDataInfo {
	public final static String Type_EnterGame="Type_EnterGame";
	public final static String Type_LvUp="Type_LvUp";
	public final static String Type_Purchase="Type_Purchase";
	public final static String Type_CreateRole="Type_CreateRole";
	public final static String Type_Quit="Type_Quit";
	public final static String Type_OpenCharge="Type_OpenCharge";
	public final static String Type_Tutorial="Type_Tutorial";
	
	public String type;
	
	public int isTestServer;
	public String userId;
	public String userName;
	public String userLv;
	public String userVipLv;
	public String userSpar;
	public String sparName;
	public String userServerId;
	public String userServerName;
	public String userPartyName;
	
	/**
	 * The int fields, here and isTestServer above, default to 0 when never set, while the String
	 * fields default to null.
	 */
	public int partyroleid;
	public String partyrolename;
	public int userPartyId;
	public int professionid;
	public String profession;
	public String userCreateT;
	public String friendlist;
	public String purchase_price;
	public String gender;
	public int power;
}
