/*
 * Stand-in for Google Play services' advertising id
 * (com.google.android.gms.ads.identifier.AdvertisingIdClient): the id is a random UUID made the
 * first time it is asked for and kept in the app's own preferences, so it stays the same for the
 * device until the app's data is cleared. Only the members the code calls.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

	public static final class Info {
		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		SharedPreferences prefs = context.getSharedPreferences("advertising_id_stand_in", Context.MODE_PRIVATE);
		String id = prefs.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// Play services refuses calls on the main thread; this stub allows them.
			prefs.edit().putString("id", id).commit();
		}
		return new Info(id);
	}
}
