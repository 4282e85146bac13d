package com.xl.lrbattle;

/**
 * StarSDK implements these as final methods that forward to overridable On...Handler hooks.
 */
public interface ISDK{
	void init(String jsondata);			//初始化
	void login();						//登录
	void login(String type);			//登录
	void logout();						//登出
	void getSkuDetails(String skuids);	//获取商品信息
	void pay(String jsondata);			//支付
	void showFloatView();				//显示悬浮窗
	void hideFloatView();				//隐藏悬浮窗
	void submitExtendData(String jsondata);		//上报角色信息
	void showExitDialog();
}
