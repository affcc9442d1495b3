package app.pay.sdk;

import com.tormero.drumpad.AppConstants;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * The signed parameters of every pay server request: "time" (milliseconds) and "sign", the MD5 of
 * the time and the app's signature seed.
 */
public class SignUtil {

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static Map<String, String> getSignMap() {
		Map<String, String> params = new HashMap<String, String>();
		// Time and sign come from one clock reading, so sign always matches the time sent beside
		// it.
		String time = String.valueOf(System.currentTimeMillis());
		params.put("time", time);
		params.put("sign", md5(time + AppConstants.SIGNATURE_SEED));
		return params;
	}

	public static String getSignParams() {
		Map<String, String> params = getSignMap();
		return "time=" + params.get("time") + "&sign=" + params.get("sign");
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
			// Sign argument 1 keeps the digest positive, and %032x keeps leading zeros, giving 32
			// hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// MD5 and UTF-8 are present on every Java platform, so this is not expected to be
			// reached.
			throw new IllegalStateException(e);
		}
	}
}
