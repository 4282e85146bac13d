/*
 * Works on the paydata table of pending payment orders. It joins the stored order numbers into an
 * '@'-separated list for the server. It removes orders the server reports as succeeded or failed,
 * and sends purchase events for succeeded ones through UploadUtils. Order numbers travel as
 * '@'-joined strings in both directions and are split with String.split on '@'.
 * uploadPurchasedSuccess must run before deleteDBList, since it reads amount and level from rows
 * that deletion removes.
 */
package com.dornebex.util;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornebex.constant.PurchasedBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 与支付订单数据库相关的工具方法
 *
 */
public class DBUtils {

	/**
	 * 删除数据库中的交易号
	 * 
	 * @param successList
	 * @param failList
	 * @param db
	 */
	public static void deleteDBList(String successList, String failList,
			SQLiteDatabase db) {

		// A stored order is deleted when it equals any piece of successList. Deleting by orderno
		// removes every row with that number, duplicates included.
		List<String> orderNolist = getOrderNolist(db);
		String[] strS;
		if (orderNolist != null && orderNolist.size() != 0) {
			if (successList != null && !successList.equals("")) {
				strS = successList.split("@");
				for (int i = 0; i < orderNolist.size(); i++) {
					for (int j = 0; j < strS.length; j++) {
						if (orderNolist.get(i).equals(strS[j])) {
							db.delete("paydata", "orderno=?",
									new String[] { strS[j] });
						}
					}
				}
			}
		}
		// The table is read again so that failList is matched only against the rows the success
		// pass left.
		List<String> leftOrderNolist = getOrderNolist(db);
		String[] strF;
		if (leftOrderNolist != null && leftOrderNolist.size() != 0) {
			if (failList != null && !failList.equals("")) {
				strF = failList.split("@");
				for (int i = 0; i < leftOrderNolist.size(); i++) {
					for (int j = 0; j < strF.length; j++) {
						if (leftOrderNolist.get(i).equals(strF[j])) {
							db.delete("paydata", "orderno=?",
									new String[] { strF[j] });
						}
					}
				}
			}
		}
		
	}

	public static String getAnalysicList(SQLiteDatabase db) {

		Cursor cursor = db.query("paydata", null, null, null, null, null, null);
		StringBuffer orderList = new StringBuffer();
		while (cursor.moveToNext()) {
			String orderno = cursor.getString(cursor
					.getColumnIndex("orderno"));
			// Each number gets a leading '@', so rows A and B give '@A@B' and an empty table gives
			// an empty string.
			orderList.append("@"+orderno);
		}
		cursor.close();

		return orderList.toString();
	}

	/**
	 * 从数据库中获取所有订单号
	 * 
	 * @param db
	 * @return
	 */
	private static List<String> getOrderNolist(SQLiteDatabase db) {
		Cursor cursor = db.query("paydata", null, null, null, null, null, null);
		List<String> orderList = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String orderno = cursor.getString(cursor
					.getColumnIndex("orderno"));
			orderList.add(orderno);
		}
		cursor.close();
		return orderList;
	}

	/**
	 * 获取交易成功的订单信息
	 * @param orderno
	 * @param db
	 * @return
	 */
	private static PurchasedBean querySuccessList(String orderno,SQLiteDatabase db) {
		Cursor cursor = db.query("paydata",null,"orderno=?",new String[]{orderno},null,null,null);
		
		PurchasedBean bean = null;
		// With several matching rows the last one wins; with none the result stays null.
		while (cursor.moveToNext()) {
			String amount = cursor.getString(cursor.getColumnIndex("amount"));
			String level = cursor.getString(cursor.getColumnIndex("level"));
			bean = new PurchasedBean(orderno, amount, level);
			SHLog.i("the success bean : "+bean.toString());
		}
		cursor.close();
		return bean;
	}
	
	/**
	 * 将验证成功的数据上传af
	 * @param amout
	 * @param level
	 * @param activity
	 */
	private static void uploadPurchased(String amout,String level,Activity activity){
		SHLog.d("处理数据成功，将支付结果上传af。"+"amout : "+amout+", level : "+level);
		double money;
		// amount is stored in hundredths: '499' becomes 4.99 and is sent as '4.99'. A non-numeric
		// amount throws NumberFormatException.
		money = Double.valueOf(amout)/100;
		UploadUtils.uploadPurchased(activity, String.valueOf(money), level);
	}
	
	/**
	 * 上传af验证成功的充值
	 * @param successList
	 * @param db
	 * @param activity
	 */
	public static void uploadPurchasedSuccess(
			String successList, SQLiteDatabase db,
			Activity activity) {
		
		// A null or empty list returns early.
		if(successList == null || successList.equals("")){
			return;
		}
		String[] strsList = successList.split("@");
		PurchasedBean bean ;
		List<PurchasedBean> beans = new ArrayList<PurchasedBean>();
		for(int i=0;i<strsList.length;i++){
			// Splitting '@A@B' yields an empty first piece, which is skipped here.
			if(strsList[i].equals("")){
				continue;
			}
			// Orders no longer in the table give null and are left out, so only stored orders
			// produce purchase events.
			bean = querySuccessList(strsList[i],db);
			if(bean != null) beans.add(bean);
		}
		if(beans.size() > 0){
			for(int i=0;i<beans.size();i++){
				PurchasedBean successBean = beans.get(i);
				uploadPurchased(successBean.getAmount(), successBean.getLevel(), activity);
			}
		}
	}
}
