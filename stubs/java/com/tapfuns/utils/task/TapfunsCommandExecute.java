/*
 * Stand-in for the com.tapfuns.utils HTTP library, which cannot be had: only the members the SDK
 * calls. A real HTTP GET and a real file download over HttpURLConnection, each on its own thread,
 * answering on the main thread.
 */
package com.tapfuns.utils.task;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TapfunsCommandExecute {
	private static TapfunsCommandExecute instance;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized TapfunsCommandExecute getInstance() {
		if (instance == null) {
			instance = new TapfunsCommandExecute();
		}
		return instance;
	}

	public void executeGet(Context context, final String url, final RequestCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						copy(conn.getInputStream(), out);
						body = out.toString("UTF-8");
					}
					conn.disconnect();
				} catch (Exception e) {
					Log.e("TapfunsCommandExecute", "get " + url + " failed", e);
				}
				final String result = body;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.getRequestResult(result);
					}
				});
			}
		}).start();
	}

	/** Downloads to googleWallet/packageName.apk on external storage; nothing is answered on failure. */
	public void executeDownload(Context context, final String url, final String packageName, final RequestFileCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File dir = new File(Environment.getExternalStorageDirectory(), "googleWallet");
					dir.mkdirs();
					final File file = new File(dir, packageName + ".apk");
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(60000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						Log.e("TapfunsCommandExecute", "download " + url + " answered " + conn.getResponseCode());
						conn.disconnect();
						return;
					}
					OutputStream out = new FileOutputStream(file);
					copy(conn.getInputStream(), out);
					out.close();
					conn.disconnect();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.getRequestResult(file);
						}
					});
				} catch (Exception e) {
					Log.e("TapfunsCommandExecute", "download " + url + " failed", e);
				}
			}
		}).start();
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
	}
}
