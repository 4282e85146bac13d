/*
 * Holds one product's store details and converts them to JSON under keys matching the field names.
 */
package com.xl.data;

import org.json.JSONException;
import org.json.JSONObject;

public class StarSkuDetail {
	public String fpid;
	public String productInfo;
	public String productName;
	public String price;
	public String price_info;
	public String currency;
	
	/**
	 * org.json drops a key whose value is null, so unset fields are left out rather than written
	 * as null.
	 */
	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("fpid", fpid);
			jo.put("price_info", price_info);
			jo.put("price", price);
			jo.put("productName", productName);
			jo.put("productInfo", productInfo);
			jo.put("currency", currency);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
}
