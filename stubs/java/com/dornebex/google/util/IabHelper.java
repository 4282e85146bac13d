/*
 * Stand-in for Google Play in-app billing (the IabHelper helper library over the Play billing
 * service), which cannot run here. Only the members the SDK calls. Setup succeeds, the inventory
 * holds what was bought and not consumed, and the purchase flow answers the requesting activity's
 * onActivityResult as Play's purchase screen would: unpaid (user cancelled) unless a test has
 * queued a signed purchase with setNextPurchase.
 */
package com.dornebex.google.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	/** Purchases owned and not yet consumed: the user's Play account, shared by every helper. */
	static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
	private static String nextPurchaseJson;
	private static String nextPurchaseSignature;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String publicKey;
	private boolean debug;
	private String debugTag = "IabHelper";
	private int requestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String base64PublicKey) {
		publicKey = base64PublicKey;
	}

	/** The purchase the next purchase flow answers with (the purchase JSON and its signature). */
	public static void setNextPurchase(String purchaseJson, String signature) {
		nextPurchaseJson = purchaseJson;
		nextPurchaseSignature = signature;
	}

	public void enableDebugLogging(boolean enable) {
		debug = enable;
	}

	public void enableDebugLogging(boolean enable, String tag) {
		debug = enable;
		debugTag = tag;
	}

	private void log(String msg) {
		if (debug) {
			Log.d(debugTag, msg);
		}
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		log("Starting in-app billing setup, key " + publicKey);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory(owned);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	/**
	 * The Play helper library consumes through the billing service; this stub only removes the SKU
	 * from the shared owned map on the main looper.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				owned.remove(purchase.sku);
				listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.sku));
			}
		});
	}

	public void launchPurchaseFlow(final Activity act, String sku, final int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		log("Constructing buy intent for " + sku + ", payload " + extraData);
		this.requestCode = requestCode;
		this.purchaseListener = listener;
		final Intent data = new Intent();
		final int resultCode;
		if (nextPurchaseJson != null) {
			data.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
			data.putExtra("INAPP_PURCHASE_DATA", nextPurchaseJson);
			data.putExtra("INAPP_DATA_SIGNATURE", nextPurchaseSignature);
			resultCode = Activity.RESULT_OK;
			nextPurchaseJson = null;
			nextPurchaseSignature = null;
		} else {
			data.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED);
			resultCode = Activity.RESULT_CANCELED;
		}
		// Play's purchase screen answers the activity that launched it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					onActivityResult.setAccessible(true);
					onActivityResult.invoke(act, requestCode, resultCode, data);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			try {
				// Unlike the Play helper library, which verifies the signature against the public
				// key and fails the purchase if it does not match, this stub accepts the purchase
				// without checking the signature.
				Purchase purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
				owned.put(purchase.sku, purchase);
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			} catch (Exception e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchashing item."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		}
		return true;
	}

	/**
	 * The Play helper library's dispose also unbinds the billing service; here it only drops the
	 * pending purchase listener.
	 */
	public void dispose() {
		purchaseListener = null;
	}
}
