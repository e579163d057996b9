/*
 * Small device helpers: an alert with one OK button, a random order id, and the context's package
 * name.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.UUID;

public final class DeviceUtil {
	public static void showDialog(Activity activity, String message, DialogInterface.OnClickListener onClose) {
		new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, onClose).show();
	}

	/**
	 * Each call returns a new random UUID as its 36-character string, for example 8-4-4-4-12 hex
	 * digits.
	 */
	public static String generateOrderId() {
		return UUID.randomUUID().toString();
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
