/*
 * Yes-or-no tests on document paths and sizes used by roaming. They either compare the path text
 * or pass the path on to RoamingManager.
 */
package unnamed;

import cn.norvavio.moffice.OfficeApp;

import java.io.File;

public final class RoamingFileUtil {
	/** Copies made by RoamingManager.copyToTempFile and other files in the temp folder. */
	public static boolean isTempFile(String path) {
		return path.startsWith(OfficeApp.getTempDirectory());
	}

	public static boolean isHiddenFile(String path) {
		// Only the file name is tested, so a dotted folder higher up the path does not count.
		return new File(path).getName().startsWith(".");
	}

	public static boolean isRoamingFile(String path) {
		return RoamingManager.isRoamingFile(path);
	}

	public static boolean isOverSizeLimit(long bytes) {
		// Strictly greater: a size equal to the default limit passes. This reads RoamingConfig's
		// default, not the limit stored in RoamingHolder.
		return bytes > RoamingConfig.defaultCacheLimit;
	}

	public static boolean existsRemote(String path) {
		return RoamingManager.existsRemote(path);
	}
}
