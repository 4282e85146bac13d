/*
 * Gathers facts about the device and its environment for a Unity game, with one static method per
 * fact. Each method reads from the current Unity activity, system services, Build fields, or
 * kernel and system files under /sys, /proc and /system. The methods share no state and can be
 * called in any order. Many of them catch their own errors and return a fixed fallback, such as 1,
 * "1024", "null" or the empty string, instead of throwing. GetDeviceId combines several
 * identifiers into one MD5 hex string, and Quit ends the activity and the process.
 */
package com.melvovo.starutil.func;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Device {
    /**
     * Builds one string from the IMEI, the Android ID, the Wi-Fi MAC address and a string derived
     * from Build fields. It hashes that string with MD5 and returns the hex digest in uppercase.
     * Java string concatenation appends a null IMEI or MAC address as the text "null".
     */
    public static String GetDeviceId() {
    	String device_code = "";
		String m_szUniqueID = "";
		try {
			TelephonyManager tm = (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
				String Imei = tm.getDeviceId();
				device_code += Imei;
					
				String androidId = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID); 
				// The Android ID is left out when it is null or equals the listed constant; any
				// other value is appended.
				if ("9774d56d682e549c".equals(androidId) || androidId == null || androidId == "null") {
					; 
				} else {
					device_code += androidId;
				}
					
				WifiManager wm = (WifiManager)UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
				if(wm!=null)
					device_code += wm.getConnectionInfo().getMacAddress();
				// Adds the last decimal digit of the length of each of twelve Build fields, so a
				// BRAND of length 12 contributes "2". USER adds its full length instead, so at
				// least 13 digits follow "PSEUDOId".
				String buildstr = "PSEUDOId" + ( Build.BOARD.length()%10) +
							(Build.BRAND.length()%10) +
							( Build.CPU_ABI.length()%10)
							+ (Build.DEVICE.length()%10) +
							(Build.DISPLAY.length()%10)
							+ (Build.HOST.length()%10) + (Build.ID.length()%10)
							+ (Build.MANUFACTURER.length()%10) + (Build.MODEL.length()%10)
							+ (Build.PRODUCT.length()%10) +
							(Build.TAGS.length()%10)	+ (Build.TYPE.length()%10) +
							Build.USER.length();
				device_code += buildstr;
						
					MessageDigest m = null ;
					try {
					m = MessageDigest.getInstance("MD5");
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				m.update(device_code.getBytes(),0,device_code.length());
				byte p_md5Data[] = m.digest();
					
				// Turns each digest byte into two hex digits. Masking with 0xFF gives 0..255
				// without a sign, and values up to 0xF get a leading zero. So byte 0x0A becomes
				// "0a" rather than "a", and the 16 bytes give 32 characters before uppercasing.
				for ( int i = 0; i < p_md5Data.length; i++ )
				{
					int b = ( 0xFF & p_md5Data[i] );
					if ( b <= 0xF )
						m_szUniqueID += "0";
									m_szUniqueID += Integer.toHexString( b );
				}
				m_szUniqueID = m_szUniqueID.toUpperCase();
				System.out.println("StarUtil.Excute:GetDeviceId=========="+m_szUniqueID);
		}catch(Exception e){
			// fall back to the unhashed device code
			m_szUniqueID = device_code;
		}
		return m_szUniqueID;
    }

    /**
     * Joins brand and model with a hyphen, so brand X and model Y give "X-Y".
     */
    public static String GetSystemHardward() {
		return Build.BRAND + "-" + Build.MODEL;
    }

    public static String GetSystemSoftware() {
		return Build.VERSION.RELEASE;
    }

    /**
     * Returns the screen size in physical pixels and in density-independent units as "w*h|sw*sh".
     * For example, 1080 by 1920 pixels at density 3.0 gives "1080*1920|360.0*640.0", because
     * dividing by the float density produces floats. On any exception the empty string is
     * returned.
     */
    public static String GetResolution() {
    	String resolution = "";
    	int w;
	    int h;
	    float sw;
	    float sh;
		try {
	    	DisplayMetrics mDisplayMetrics = new DisplayMetrics();
			UnityPlayer.currentActivity.getWindowManager()
					.getDefaultDisplay().getMetrics(mDisplayMetrics);

			w = mDisplayMetrics.widthPixels;
			h = mDisplayMetrics.heightPixels;
			sw = mDisplayMetrics.widthPixels / mDisplayMetrics.density;
			sh = mDisplayMetrics.heightPixels / mDisplayMetrics.density;

			resolution = w + "*" + h + "|" + sw +"*" + sh;
			System.out.println("StarUtil.Excute:GetResolution=========="
					+ resolution);
		} catch (Exception e) {
		}
		return resolution;
    }

    /**
     * Sorts the active network into classes. A missing ConnectivityManager or no active network
     * gives "NONE", and Wi-Fi gives "WiFi". Mobile networks are graded by subtype into "3G", "2G"
     * or, for LTE, "WWAN". Any other network type, and any mobile subtype not listed, such as
     * HSUPA, keeps the initial "unkown".
     */
    public static String GetNetwork() {
    	String network = "unkown";
    	ConnectivityManager cm = (ConnectivityManager) UnityPlayer.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm == null){
			network = "NONE";
		}else{
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null) {
				network = "NONE";
			}else{
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
		            network = "WiFi";
		        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
		        	int networkType = info.getSubtype();
		        	if (networkType == TelephonyManager.NETWORK_TYPE_UMTS ||
		                    networkType == TelephonyManager.NETWORK_TYPE_HSDPA ||
		                    networkType == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
		                    networkType == TelephonyManager.NETWORK_TYPE_EVDO_A ||
		                    networkType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
		        		network = "3G";
		        	} else if (networkType == TelephonyManager.NETWORK_TYPE_GPRS ||
		                    networkType == TelephonyManager.NETWORK_TYPE_EDGE ||
		                    networkType == TelephonyManager.NETWORK_TYPE_CDMA) {
		        		network = "2G";
		        	}
		        	else if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
		        	network = "WWAN";
		        	}
		        }
			}
		}
		return network;
    }

    /**
     * Maps the SIM operator code, which is the mobile country code followed by the network code,
     * to a carrier name for the four listed codes. Any other code, and any exception, leaves the
     * text "null".
     */
    public static String GetTelcomOper() {
    	String telcomOper = "null";
    	try {
    		TelephonyManager telephonyManager =  
   			 (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);  
		//getSimOperator()用来方便获取SIM卡的运营商,返回"46000"或者46002"为中国移动，"46001"为中国联通  
	 		String operatorString = telephonyManager .getSimOperator();  
	 			if(operatorString == null)  
	 			{  
	 				telcomOper = "null";  
	 			}  
		//可根据运营商情况显示  
	 			if(operatorString.equals("46000") || operatorString.equals("46002"))
	 			{  
	 				telcomOper = "中国移动";
	 			}
	 			else if(operatorString.equals("46001"))
	 			{
	 				telcomOper = "中国联通";
	 			}
	 			else if(operatorString.equals("46003"))
	 			{
	 				telcomOper = "中国电信";
	 			}
		}catch (Exception e){
			telcomOper = "null"; 
		}
    	
    	
    	return telcomOper;
    }

    /**
     * Counts the entries in /sys/devices/system/cpu/ whose whole name is "cpu" followed by one
     * digit. Pattern.matches needs the full name to match, so "cpufreq" and "cpu10" are not
     * counted and only cpu0 to cpu9 can add to the total. If the listing fails, listFiles returns
     * null, reading its length throws, and the catch sets the count to 1.
     */
    public static int GetCpuCores() {
    	int cores = 1;

    	try {
    		class CpuFilter implements FileFilter {
				@Override
                public boolean accept(File pathname) {
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }

            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            Log.d("Device", "GetCpuCores:" + files.length);
            cores = files.length;
        } catch (Exception e) {
            Log.d("Device", "CPU Count: Failed.");
            e.printStackTrace();
            cores = 1;
        }
        Log.e("Device", "GetCpuCores:" + cores);
    	return cores;
    }

	/**
	 * Reads cpu0's maximum frequency from the first line of the sysfs file. A missing file returns
	 * 1600000. Other I/O errors also return 1600000, because only a successful parse changes
	 * result.
	 */
	public static int GetMaxCpuFreq() {
		String kCpuInfoMaxFreqFilePath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
		int result = 1600000;
		FileReader fr = null;
		BufferedReader br = null;

		try {
			fr = new FileReader(kCpuInfoMaxFreqFilePath);
			br = new BufferedReader(fr);
			String text = br.readLine();
			// Only the first line is read, and surrounding whitespace is trimmed before parsing.
			result = Integer.parseInt(text.trim());
		} catch (FileNotFoundException e) {
			return 1600000;
		} catch (IOException e) {
			return result;
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
				}
			}

			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}

		Log.e("Device", "GetMaxCpuFreq:" + result);
		return result;
	}

    /**
     * Returns the first run of digits on the MemTotal line of /proc/meminfo, so "MemTotal:
     * 3891228 kB" gives "3891228". If no line starts with MemTotal, the loop ends when readLine
     * returns null, and null is returned. An I/O error returns "1024".
     */
    public static String GetTotalMemory() {
    	String memInfoPath = "/proc/meminfo";
	    String line;
	    try {
	    	FileReader fileReader = new FileReader(memInfoPath);
	    	BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
	    	String  regEx="[0-9]+";
	    	Pattern  p=Pattern.compile(regEx);
	    	Matcher m;
			while ((line = bufferedReader.readLine()) != null) {
				// Only the first MemTotal line is used, since break ends the loop as soon as its
				// number is found.
				if (line.startsWith("MemTotal")) {
					m=p.matcher(line);
					if (m.find()) {
						line = m.group().trim();
						break;
					}
				}
			}

			if (bufferedReader != null) {
				bufferedReader.close();
			}

			if (fileReader != null) {
				fileReader.close();
			}
	    } catch (IOException e) {
	    	return "1024";
	    }
	    Log.e("Device", "GetTotalMemory:" + line);
		return line;
    }

    /**
     * Returns "1" when the music stream volume is 0 and "0" otherwise. An exception leaves the
     * initial "1", so a failed check reads as silent.
     */
    public static String IsSilentMode() {
    	String silent = "1";
		try {
			AudioManager audioManager = (AudioManager)UnityPlayer.currentActivity.getSystemService(Context.AUDIO_SERVICE);
			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			System.out.println("StarUtil.Excute:IsSilentMode4=========="+currentVolume);
			if(currentVolume == 0)
				silent = "1";
			else
				silent = "0";
		}catch(Exception ex) {
		}
		return silent;
    }

    /**
     * Turns the language and country of the current locale into a currency code, so zh-HK gives
     * HKD and any unlisted pair gives USD. From API 24 the first entry of the locale list is used;
     * before that, the single locale field is used. An exception returns null.
     */
    public static String GetLocaleCoinMark() {
    	String CoinMark = null;
    	try {
    		Locale local;
	    	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
				local = UnityPlayer.currentActivity.getResources().getConfiguration().getLocales().get(0);
	    	} else {
				local = UnityPlayer.currentActivity.getResources().getConfiguration().locale;
	    	}
	    	String lan = local.getLanguage() + "-" + local.getCountry();
	    	if(lan.equals("zh-CN")) {
	    		CoinMark = "CNY";
	    	} else if(lan.equals("zh-HK")) {
	    		CoinMark = "HKD";
	    	} else if(lan.equals("zh-TW")) {
	    		CoinMark = "TWD";
	    	} else {
	    		CoinMark = "USD";
	    	}
    	} catch (Exception e) {
    	}
    	return CoinMark;
    }

    /**
     * Finishes the Unity activity, then ends the process with exit status 0.
     */
    public static void Quit() {
        UnityPlayer.currentActivity.finish();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * Scans /system/build.prop for ro.board.platform and returns its value in uppercase. Only
     * lines that split on '=' into exactly two parts are checked, so a line whose value contains
     * '=' is skipped. If the key appears more than once, the last match wins. Returns the empty
     * string when the key is absent or the file can't be read.
     */
    public static String GetCpuModel(){
    	   String Filename;
           String CpuPlatform = "";
           try {
               String nameProcessor;

               Filename = "/system/build.prop";
               nameProcessor = "ro.board.platform";

               InputStream is = new FileInputStream(Filename);
                 InputStreamReader ir = new InputStreamReader(is);
                 BufferedReader br = new BufferedReader(ir);
               try
               {
                   String line = "";
                   while ((line = br.readLine()) != null)
                   {
                       String[] pair = line.split("=");
                       if (pair.length == 2) {
                           String key = pair[0].trim();
                           String val = pair[1].trim();
                           if (key.compareTo(nameProcessor) == 0){
                                CpuPlatform = val.toUpperCase();
                           }
                       }
                   }
               }
               finally
               {
                 // Closing in the finally block releases all three streams even when reading
                 // throws.
                 br.close();
                 ir.close();
                 is.close();
               }

           } catch (Exception e) {
               e.printStackTrace();
           }
           System.out.println("GetCpuModel:" +CpuPlatform);
           return CpuPlatform;
       }
}
