/*
 * Stand-in for AppsFlyer's analytics SDK (com.appsflyer.AppsFlyerLib): nothing is sent anywhere;
 * every tracked event is kept, with the customer user id it carried, in the public list "events"
 * so a run can read what the code reported. Only the members the code calls.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

	/** One tracked event. */
	public static final class Event {
		public final String name;
		public final Map<String, Object> values;
		public final String customerUserId;

		Event(String name, Map<String, Object> values, String customerUserId) {
			this.name = name;
			this.values = values;
			this.customerUserId = customerUserId;
		}

		@Override
		public String toString() {
			return name + values;
		}
	}

	/** Every event tracked so far, oldest first. */
	public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

	private static AppsFlyerLib instance;

	private String imei;
	private String customerUserId;
	private String devKey;
	private AppsFlyerInAppPurchaseValidatorListener validatorListener;

	public static synchronized AppsFlyerLib getInstance() {
		if (instance == null) {
			instance = new AppsFlyerLib();
		}
		return instance;
	}

	public void setImeiData(String imei) {
		this.imei = imei;
	}

	public void setCustomerUserId(String id) {
		this.customerUserId = id;
	}

	/**
	 * Unlike AppsFlyer's SDK, this starts no tracking. The key is only kept and logged.
	 */
	public void startTracking(Application application, String devKey) {
		this.devKey = devKey;
		Log.i("AppsFlyer", "tracking started, dev key " + devKey + ", imei " + imei);
	}

	public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
		this.validatorListener = listener;
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Event event = new Event(eventName, new HashMap<String, Object>(eventValues), customerUserId);
		events.add(event);
		Log.i("AppsFlyer", "event " + event);
	}
}
