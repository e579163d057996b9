package unnamed;

import android.content.Context;

/**
 * Supplies the public key used for in-app billing. Package names ending in
 * "test" get the test key, all others the release key.
 */
public final class LicenseKeys {
	public static String getPublicKey(Context context) {
		String publicKey;
		
		String applicationId = context.getPackageName();
		// Only the suffix is checked: an id ending in "test", like "app.test", selects the test
		// key.
		if (applicationId.endsWith("test")) {
			// test
			publicKey = "YOUR_TEST_BASE64_PUBLIC_KEY";
		} else {
			// release
			publicKey = "YOUR_RELEASE_BASE64_PUBLIC_KEY";
		}
		
		return publicKey;
	}
}
