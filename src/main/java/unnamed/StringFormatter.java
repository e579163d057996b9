package unnamed;

import java.util.Locale;

public final class StringFormatter {
	/** A byte count as "100 MB", "12 KB" or "800 B". */
	public static String formatSize(long size) {
		if (size >= 1024 * 1024) {
			return String.format(Locale.US, "%d MB", size / (1024 * 1024));
		}
		if (size >= 1024) {
			return String.format(Locale.US, "%d KB", size / 1024);
		}
		return size + " B";
	}
}
