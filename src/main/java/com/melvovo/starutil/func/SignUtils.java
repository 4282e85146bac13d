/*
 * Gets signature strings from the native library. sign passes the context, up to 1024 bytes read
 * from the asset named SB, and the input, while sign2 passes only the context and the input.
 */
package com.melvovo.starutil.func;

import android.content.Context;

import com.melvovo.so.StarSDKJni;

import java.io.IOException;
import java.io.InputStream;

public class SignUtils {

    /**
     * 返回签名结果
     */
    public static String sign(Context context, String in) {

        byte[] sb = new byte[1024];
        StarSDKJni starSDKJni = new StarSDKJni();
        try {
			// A single read may fill fewer than 1024 bytes. If opening or reading fails, the error
			// is only printed and the native call still runs.
			InputStream is = context.getAssets().open("SB");
			is.read(sb);
			is.close();

		} catch (IOException e) {

			e.printStackTrace();
		}
		return starSDKJni.sign(context, sb, in);
    }
    
    public static String sign2(Context context, String in) {
        StarSDKJni starSDKJni = new StarSDKJni();
        return starSDKJni.sign2(context, in);
    }

}
