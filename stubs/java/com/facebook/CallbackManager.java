/*
 * Stand-in for Facebook's CallbackManager (com.facebook.CallbackManager): the app hands it its
 * activity results, and it passes each on to what was registered for that request code.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new Impl();
		}
	}

	/** What one request code's result goes to. */
	interface Handler {
		void onActivityResult(int resultCode, Intent data);
	}

	class Impl implements CallbackManager {
		public final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();

		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			Handler handler = handlers.get(requestCode);
			if (handler == null) {
				return false;
			}
			handler.onActivityResult(resultCode, data);
			return true;
		}
	}
}
