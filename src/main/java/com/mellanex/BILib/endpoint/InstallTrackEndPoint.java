/*
 * Prepares the install-event tracking request. It uses the same parameter map as the click
 * endpoint, but with a fixed installed action and no button id, and adds the telephony device id
 * when one is available. The map is then registered with the base class, together with the staging
 * and production addresses.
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

public class InstallTrackEndPoint extends BILibBaseEndPoint {
	/**
	 * Populated after super() and before the constructor body. ts is whole seconds since the epoch
	 * when the endpoint is created.
	 */
	HashMap<String, String> mParams = new HashMap<String, String>(){
		{	put("type", "install");
			put("user_action", "installed");
			put("ts", String.valueOf(System.currentTimeMillis() / 1000));
			put("p_id", "1");
		}
	}; 
	
	public InstallTrackEndPoint(Context context, String appUid, String appToken) {
		super();
		// FIXME: Addresses are currently hard-coded here
		setStagingInfo("https://staging.tracker.example",	"", "v1", "track");
		setProdInfo("https://tracker.example", "", "v1", "track");
		
		// Generate a nonce
		try {
			// On NoSuchAlgorithmException the nonce key is simply absent.
			long nonce = Math.abs(SecureRandom.getInstance("SHA1PRNG").nextLong());
			mParams.put("nonce", String.valueOf(nonce));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		// Use the WiFi MAC address as the device id
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			WifiInfo wi = wm.getConnectionInfo();
			if(wi != null) {
				String mac = wi.getMacAddress();
				if(mac != null && mac.length() > 0) {
					// Strips separators, so 00:11:22:33:44:55 becomes 001122334455.
					mac = mac.replace(":", "").replace(" ", "");
					mParams.put("p_uid", mac);
				}
			}
		}
		
		// Get device ID and Android ID
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		// A null or empty device id leaves android_device_id out of the map.
		if(deviceId != null && deviceId.length() > 0)
			mParams.put("android_device_id", deviceId);
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
		mParams.put("android_id", android_id);
		mParams.put("app_uid", appUid);
		mParams.put("app_token", appToken);
		// From here on, setLatLon and setReferrer write into this same map.
		setParams(mParams);
	}

}
