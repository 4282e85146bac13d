/*
 * Stand-in for Facebook's app events logger (com.facebook.appevents.AppEventsLogger): nothing is
 * sent anywhere; every logged event (the app activation, custom events, purchases) is kept in the
 * public list "events" so a run can read what the code reported. Only the members the code calls.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

	/** One logged event; valueToSum is the purchase amount, or null. */
	public static final class Event {
		public final String name;
		public final Bundle params;
		public final BigDecimal valueToSum;

		Event(String name, Bundle params, BigDecimal valueToSum) {
			this.name = name;
			this.params = params;
			this.valueToSum = valueToSum;
		}

		@Override
		public String toString() {
			return name + (params == null ? "" : params.toString()) + (valueToSum == null ? "" : " " + valueToSum);
		}
	}

	/** Every event logged so far, oldest first. */
	public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

	private AppEventsLogger() {
	}

	public static void activateApp(Context context) {
		record("fb_mobile_activate_app", null, null);
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName) {
		record(eventName, null, null);
	}

	public void logEvent(String eventName, Bundle parameters) {
		record(eventName, parameters, null);
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
		Bundle params = new Bundle();
		params.putString("fb_currency", currency.getCurrencyCode());
		record("fb_mobile_purchase", params, purchaseAmount);
	}

	private static void record(String name, Bundle params, BigDecimal valueToSum) {
		Event event = new Event(name, params, valueToSum);
		events.add(event);
		Log.i("AppEventsLogger", "event " + event);
	}
}
