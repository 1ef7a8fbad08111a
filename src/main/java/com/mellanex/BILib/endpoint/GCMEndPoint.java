package com.mellanex.BILib.endpoint;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;

/**
 * Sends the device's GCM registration ID to the BI servers. Unlike its siblings it is sent as a
 * POST. The salt key is never sent: it only salts the hash of the registration ID.
 */
public class GCMEndPoint extends BILibBaseEndPoint {
	/**
	 * The instance initializer fills the map at construction, so ts is the construction time.
	 */
	HashMap<String, String> mParams = new HashMap<String, String>(){
		{	put("type", "gcm_register");
			// Whole seconds: 12345 ms gives "12".
			put("ts", String.valueOf(System.currentTimeMillis() / 1000));
			put("p_id", "1");
		}
	};

	public GCMEndPoint(Context context, String appToken, String regID, String appUid, String saltKey) {
		super();
		setStagingInfo("https://staging.tracker.example",	"", "v1", "track");
		setProdInfo("https://tracker.example", "", "v1", "track");
		setIsPost(true);

		try {
			long nonce = Math.abs(SecureRandom.getInstance("SHA1PRNG").nextLong());
			mParams.put("nonce", String.valueOf(nonce));

			// Hex SHA-256 of the salt key followed by the registration ID.
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			// %02x gives two lowercase digits per byte, so the 32-byte digest becomes 64
			// characters; byte -1 becomes "ff".
			StringBuilder hash = new StringBuilder();
			for (byte b : md.digest((saltKey + regID).getBytes(StandardCharsets.UTF_8)))
				hash.append(String.format("%02x", b));
			mParams.put("reg_hash", hash.toString());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		mParams.put("reg_id", regID);
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		mParams.put("android_id", android_id);
		mParams.put("app_uid", appUid);
		mParams.put("app_token", appToken);
		setParams(mParams);
	}

}
