/*
 * Saves one payment order to the paydata table and, five minutes later, asks the server to verify
 * every order stored at that time. The query carries the '@'-joined order list, a millisecond
 * timestamp and an MD5 sign over both. On ret 0, the msg field is parsed as JSON with succList and
 * failList. Succeeded orders are then sent as purchase events, and both lists are removed from the
 * table. The db opened in the constructor is shared by the save, the delayed task and the response
 * callbacks.
 */
package com.dornebex.util;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.dornebex.constant.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyDelayUtils {
	
	Activity mActivity;
	private PurchasedDB helper = null;
	SQLiteDatabase db = null;
	private String mSdkOrderNo;
	private String mPayMoney;
	private String mRoleLevel;
	String checkOrderUrl;
	
	public VerifyDelayUtils(Activity activity,String sdkOrderNo,String payMoney,String roleLevel){
		checkOrderUrl = Constant.BaseUrl+"api/check_order.php";
		helper = new PurchasedDB(activity);
		db = helper.getReadableDatabase();
		mActivity = activity;
		mSdkOrderNo = sdkOrderNo;
		mPayMoney = payMoney;
		mRoleLevel = roleLevel;
		
	}
	/**
	 * 保存未成功验证的订单数据
	 */
	private void saveDataToDB(){
		
		ContentValues values = new ContentValues();
		values.put("orderno", mSdkOrderNo);
		values.put("amount", mPayMoney);
		values.put("level", mRoleLevel);
		db.insert("paydata", null, values);
		
	}

	/**
	 * 5分钟后发送验证请求
	 */
	public void verifyDelay(){

        saveDataToDB();

		// new Handler() binds to the calling thread's Looper, so verifyDelay must run on a thread
		// that has one. The delay is 1000*60*5 = 300000 ms.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {

				String analysicList = DBUtils.getAnalysicList(db);
				SHLog.i("定时器，数据库中要校验的订单 ： "+analysicList);
				/**
				 * 发送验证订单的请求
				 */
				String time = System.currentTimeMillis()+"";
				// The sign covers exactly the query text that precedes it in the URL, so both must
				// use the same list and timestamp values.
				String sign = Utils.getMD5("analysic_list="+analysicList+"&timestamp="+time);
				
				String url = checkOrderUrl+"?analysic_list="+analysicList+"&timestamp="+time+"&sign="+sign;
				SHLog.i("checkOrderUrl : "+url);
				// An empty message makes ShHttpResponse show no progress dialog, so the check runs
				// without anything shown to the user.
				AsyncHttp.doPostAsync(2, url, null, new ShHttpResponse(mActivity, "") {
					
					@Override
					public void onSuccess(int ret, String msg) {
						SHLog.i("result of checkOrder : "+msg);
						if(ret == 0){
							try {
								JSONObject obj = new JSONObject(msg);
								String succList = obj.getString("succList");
								// The uploads must precede deleteDBList, because
								// uploadPurchasedSuccess reads each order's amount and level from
								// the rows the deletion removes.
								String failList = obj.getString("failList");
								
								//上传成功信息到af
								DBUtils.uploadPurchasedSuccess(succList,db,mActivity);
								//删除成功失败的订单
								DBUtils.deleteDBList(succList,failList,db);
								
							} catch (JSONException e) {
								SHLog.e("checkOrder fail. the code is  "+ret+", the msg is "+e.getMessage());
							}
						}else{
							SHLog.e("checkOrder fail. the code is  "+ret+", the msg is "+msg);
						}
					}
					
					@Override
					public void onError(int code, String msg) {
						SHLog.e("checkOrder fail. the code is  "+code+", the msg is "+msg);
					}
				});
			}
		}, 1000 * 60 * 5);
	}
}
