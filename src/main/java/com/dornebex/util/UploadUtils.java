/*
 * Reports game and SDK events to AppsFlyer and the Facebook App Events logger. init must be called
 * first. It activates Facebook app events, creates the shared static logger the event methods use,
 * and starts AppsFlyer tracking with the SDKSettings customer id and dev key. Most public methods
 * send an AppsFlyer event through one of the two private uploadAppsFlyer overloads plus a matching
 * Facebook event. uploadSDKLoginSuccess sends only the AppsFlyer event and uploadFacebookLevel
 * only the Facebook one.
 */
package com.dornebex.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class UploadUtils {

    /**
     * Stays null until init runs, so any method that uses logger before init throws
     * NullPointerException.
     */
    private static AppEventsLogger logger = null;
    public static void init(Activity activity){
        //FB数据上传初始化
        AppEventsLogger.activateApp(activity);
        logger = AppEventsLogger.newLogger(activity);

        //设置AppsFlyer id(device id)
        AppsFlyerLib.getInstance().setImeiData(SDKSettings.imei);
        final String customerUserId = SDKSettings.customer_id;
        AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
        AppsFlyerLib.getInstance().startTracking((Application)activity.getApplicationContext(), SDKSettings.appsflyer_dev_key);

        // Set up Validation Listener(仅验证支付是否有效)
        AppsFlyerLib.getInstance().registerValidatorListener(activity, new AppsFlyerInAppPurchaseValidatorListener() {
            // Validation results are only logged; nothing else in this class reacts to them.
            public void onValidateInApp() {
                SHLog.d("Purchase validated successfully");
            }
            public void onValidateInAppFailure(String error) {
                SHLog.d("onValidateInAppFailure called : " + error);
            }
        });
    }

    public static void setAppsFlyerId(String appsFlyerUid){
        AppsFlyerLib.getInstance().setCustomerUserId(appsFlyerUid);
    }

    private static void uploadAppsFlyer(Activity activity, String eventKey, String eventValue, String eventType) {
        SHLog.i("eventKey:"+eventKey+"\neventValue:"+ eventValue+"\neventType:"+eventType);
        // Wraps one key/value pair in a single-entry map and sends it as an event named eventType.
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put(eventKey, eventValue);

        AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), eventType, eventValues);
    }

    private static void uploadAppsFlyer(Activity activity, Map eventValues, String eventName){
        AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), eventName, eventValues);
    }

    /*
     * Upload create-role event to AppsFlyer and Facebook
     */
    public static void uploadRole(Activity activity, String eventKey, String eventValue) {
        uploadAppsFlyer(activity, eventKey, eventValue, "af_create_role");
        logger.logEvent("completed_create_role");
    }

    public static void uploadRegister(Activity activity, String eventKey, String eventValue,String eventType, String fb_method) {
        uploadAppsFlyer(activity, eventKey, eventValue, eventType);
        // The registration's eventValue also becomes the AppsFlyer customer user id, replacing the
        // one set in init.
        AppsFlyerLib.getInstance().setCustomerUserId(eventValue);

        Bundle params = new Bundle();
        params.putString("fb_registration_method", fb_method);
        logger.logEvent("fb_mobile_complete_registration", params);
    }

    public static void uploadGameLoginSuccess(Activity activity) {
        uploadAppsFlyer(activity, "uid", SDKSettings.uid, "af_login");
        logger.logEvent("game_login");
    }

    public static void uploadFacebookLevel(String levelCode){
        Bundle parameters = new Bundle();
        parameters.putString("fb_level",levelCode);
        logger.logEvent("fb_mobile_level_achieved",parameters);
    }


    /**
     * Sends the same fb_level event as uploadFacebookLevel, plus an AppsFlyer af_speciallevel_1
     * event keyed by level.
     */
    public static void uploadLevel(Activity activity, String lv){
        uploadAppsFlyer(activity, "level", lv, "af_speciallevel_1");
        Bundle parameters = new Bundle();
        parameters.putString("fb_level",lv);
        logger.logEvent("fb_mobile_level_achieved",parameters);
    }


    public static void uploadSDKLoginSuccess(Activity activity, String key, String value, String event){
        uploadAppsFlyer(activity, key, value, event);
    }

    /*
     *当玩家完成新手教学时添加此事件
     */
    public static void uploadTutorial(Activity activity){
        uploadAppsFlyer(activity, "uid", SDKSettings.uid, "af_tutorial");
        logger.logEvent("fb_mobile_tutorial_completion");
    }

    public static void uploadPurchased(Activity activity, String money, String serverLevel){
        //上传AppsFlyer
        Map eventValue = new HashMap();
        // money is a decimal string such as '4.99', as DBUtils produces it.
        eventValue.put("af_revenue", money);
        eventValue.put("af_level", serverLevel);
        eventValue.put("af_content_type", "tf");
        // The AppsFlyer event is sent first. A money string that Double.parseDouble cannot read
        // therefore fails only the Facebook purchase below, which is always logged in USD.
        uploadAppsFlyer(activity,eventValue,"purchase");

        //上传FB
        logger.logPurchase(BigDecimal.valueOf(Double.parseDouble(money)), Currency.getInstance("USD"));
    }

}
