package com.xl.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts the params as a form to the url off the main thread and hands the answer (null on
 * failure) to the delegate on the main thread. Values are sent as given: callers encode them.
 */
public class ReqTask extends AsyncTask<Void, Void, String>
{
	public interface Delegate
	{
		void onResult(String result);
	}

	private Delegate delegate;
	private Map<String, String> params;
	private String url;

	public ReqTask(Delegate delegate, Map<String, String> params, String url)
	{
		this.delegate = delegate;
		this.params = params;
		this.url = url;
	}

	@Override
	protected String doInBackground(Void... args)
	{
		StringBuilder body = new StringBuilder();
		// Keys and values are joined as they are. An "&" or "=" inside a value changes how the
		// server splits the body, and a null value goes out as the text "null".
		for(Map.Entry<String, String> e : params.entrySet())
		{
			if(body.length() > 0)
				body.append('&');
			body.append(e.getKey()).append('=').append(e.getValue());
		}
		try
		{
			// Any failure ends in the catch and gives null. This includes an error status, since
			// getInputStream throws for codes 400 and up.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole body is collected before decoding, so multi-byte UTF-8 characters split
			// across reads stay whole.
			byte[] buf = new byte[1024];
			int n;
			while((n = is.read(buf)) != -1)
				out.write(buf, 0, n);
			is.close();
			return out.toString("UTF-8");
		}
		catch(Exception e)
		{
			Log.e("ReqTask", "request failed: " + url, e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result)
	{
		// Runs on the main thread. A null result means the request failed.
		delegate.onResult(result);
	}
}
