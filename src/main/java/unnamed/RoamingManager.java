/*
 * Static entry point for roaming features. Calls go to one RoamingService created lazily by
 * reflection from a named class that takes a Context. If that class cannot be built, the query
 * methods answer false and the broadcast senders do nothing. The open, save and close broadcasts
 * carry the file path under FILEPATH and are sent only while roaming is enabled.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.norvavio.moffice.OfficeApp;

import java.io.File;
import java.io.IOException;

public final class RoamingManager {
	public interface ResultCallback<T> {
		void onResult(T result);
	}

	public interface FilterCallback {
		boolean accept(String folderId);
	}

	public interface RoamingService {
		boolean isRoamingEnabled();

		boolean isRoamingLogin();

		boolean isRoamingFile(String path);

		boolean isAvailableFor(Context context, String path);

		void fetchDocument(Context context, String path, ResultCallback<String> callback);

		void fetchDocumentChecked(Context context, String path, boolean isPreview, FilterCallback callback);

		boolean existsRemote(String path);
	}

	private static RoamingService impl = null;
	private static final Object lock = new Object();

	public static void init(Context context) {
		// Forces creation now; if it fails, impl stays null and the next getImpl tries again.
		impl = getImpl(context);
	}

	public static void fetchDocument(Context context, String url, ResultCallback<String> callback) {
		getImpl(context).fetchDocument(context, url, callback);
	}

	public static void fetchDocumentChecked(Context context, String url, boolean isPreview,
                                            FilterCallback callback) {
		getImpl(context).fetchDocumentChecked(context, url, isPreview, callback);
	}

	/**
	 * Copies into a fresh folder named from a hash of the current time, using the title as the
	 * file name, or the source file name when the title is empty. On IOException the source path
	 * is returned instead.
	 */
	public static String copyToTempFile(String sourcePath, String title) {
		if (TextUtils.isEmpty(title)) {
			title = PathUtil.getFileName(sourcePath);
		}
		String targetPath = OfficeApp.getTempDirectory() + HashUtil.hash(String.valueOf(System.currentTimeMillis())) + File.separator
				+ title;
		try {
			FileUtil.createParentDirs(targetPath);
			FileUtil.copyFile(sourcePath, targetPath);
			return targetPath;
		} catch (IOException e) {
			e.printStackTrace();
			return sourcePath;
		}
	}

	/**
	 * Creation is guarded by lock, so concurrent first calls build one instance; a failed build
	 * leaves null and is retried on every call. The context matters only on the call that builds
	 * the instance.
	 */
	private static RoamingService getImpl(Context context) {
		synchronized (lock) {
			if (impl == null) {
				impl = ReflectUtil.newInstance("cn.norvavio.moffice.documentmanager.roaming.RoamingImpl",
						new Class[] { Context.class }, context);
			}
			return impl;
		}
	}

	public static void dispose() {
		// The next call to getImpl builds a new instance.
		impl = null;
	}

	public static boolean existsRemote(String url) {
		if (getImpl(OfficeApp.getInstance()) == null) {
			return false;
		}
		return getImpl(OfficeApp.getInstance()).existsRemote(url);
	}

	public static void sendCloseBroadcast(Context context, String filePath) {
		if (!isRoamingEnabled()) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("FILEPATH", filePath);
		Intent intent = new Intent("cn.norvavio.moffice.qing.roamingdoc.file.close");
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	public static void sendOpenBroadcast(Context context, String filePath) {
		if (!isRoamingEnabled()) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("FILEPATH", filePath);
		Intent intent = new Intent("cn.norvavio.moffice.qing.roamingdoc.file.open");
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	public static boolean isRoamingFile(String filePath) {
		if (getImpl(OfficeApp.getInstance()) == null) {
			return false;
		}
		return getImpl(OfficeApp.getInstance()).isRoamingFile(filePath);
	}

	/**
	 * Checks for an implementation through the application instance, then calls it through
	 * getImpl(context), which returns the same singleton once it is built.
	 */
	public static boolean isAvailableFor(Context context, String url) {
		if (getImpl(OfficeApp.getInstance()) == null) {
			return false;
		}
		return getImpl(context).isAvailableFor(context, url);
	}

	public static void sendSaveBroadcast(Context context, String filePath) {
		if (!isRoamingEnabled()) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("FILEPATH", filePath);
		Intent intent = new Intent("cn.norvavio.moffice.qing.roamingdoc.file.save");
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	public static boolean isRoamingLogin() {
		RoamingService service = getImpl(OfficeApp.getInstance());
		if (service == null) {
			return false;
		}
		return service.isRoamingLogin();
	}

	public static boolean isRoamingEnabled() {
		RoamingService service = getImpl(OfficeApp.getInstance());
		if (service == null) {
			return false;
		}
		return service.isRoamingEnabled();
	}

	public static void start() {
		// Routes to the login action when not logged in, otherwise to the roaming settings action.
		if (!isRoamingLogin()) {
			ActionRouter.getInstance().route(null, ActionIds.qing_roamingdoc_do_login);
		} else {
			ActionRouter.getInstance().route(null, ActionIds.qing_roamingdoc_show_setting);
		}
	}
}
