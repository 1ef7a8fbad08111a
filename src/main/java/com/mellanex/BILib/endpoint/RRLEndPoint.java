/*
 * Builds install-tracking parameters and gives them, with staging and production addresses, to the
 * base endpoint. Fixed fields come from the map initializer. The constructor then adds a random
 * nonce, the Wi-Fi MAC without colons, the telephony device ID, Android ID and app identifiers,
 * and passes the map to setParams.
 */
package com.mellanex.BILib.endpoint;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;

public class RRLEndPoint extends BILibBaseEndPoint {
	
	HashMap<String, String> mParams = new HashMap<String, String>() {
        {
            put("type", "install");
            put("user_action", "installed");
            // Seconds since the epoch, fixed when the instance is built.
            put("ts", String.valueOf(System.currentTimeMillis()/1000));
            put("p_id", "1");
        }
    };
		
	public RRLEndPoint(Context context, String appUID, String appToken) {
		setStagingInfo("https://staging.tracking.example", "", "v1", "track");
		setProdInfo("https://tracking.example", "", "v1", "track");				
		
		try {
			SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
			// Math.abs leaves Long.MIN_VALUE negative; if SHA1PRNG is missing, no nonce is added.
			long nonce = Math.abs(sr.nextLong());
			mParams.put("nonce", String.valueOf(nonce));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager != null ? wifiManager.getConnectionInfo() : null;
		String mac = wifiInfo != null ? wifiInfo.getMacAddress() : null;
		// An empty or absent MAC is left out, and the device ID below is handled the same way.
		if (mac != null && mac.length() > 0) {
			mac = mac.replace(":", "");
			mParams.put("p_uid", mac);
		}
		
		TelephonyManager tManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tManager.getDeviceId();
		if (deviceId != null && deviceId.length() > 0) {
			mParams.put("android_device_id", deviceId);
		}
		
		mParams.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		mParams.put("app_uid", appUID);
		mParams.put("app_token", appToken);
		
		setParams(mParams);
	}	

}
