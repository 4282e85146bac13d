/*
 * Loads the StarSDKJNI native library when the class is first used, and declares native entry
 * points for decrypting, setting up assets and signing.
 */
package com.melvovo.so;

public class StarSDKJni {
    
    static {
        System.loadLibrary("StarSDKJNI");
    }

    public String apkFileName;

    // 解密
    public native String decrypt(byte[] bytes);
    
    public native void initAssets(Object object);
    
    public native String sign(Object context, byte[] sb, String in);
    
    public native String sign2(Object context, String in);


}
