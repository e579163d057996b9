package unnamed;

import android.view.View;
import android.widget.TextView;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.history.HistoryFiles;

/**
 * Holds the paths and view state needed to restore a document from its backups; position -1 means
 * no view state to restore.
 */
public final class CacheFileHolder {
	boolean fromCloud = false;
	boolean keepBackup = false;
	boolean forceRefresh = false;
    String docPath;
	String cachePath;
	String backupPath;
	String tempPath;
	String sourceName;
	public String lastTitle;
	int position = -1;
	float scale;
	boolean autoScroll = false;
	public boolean showHint = false;
	public View tipView;
	TextView textView;
	View contentView;
	public HistoryFiles historyFiles;

	public CacheFileHolder(HistoryFiles historyFiles) {
		this.historyFiles = historyFiles;
	}

	// Location of the backup copy kept for the given file.
	static String buildCachePath(String path) {
		if (path == null) {
			return null;
		}
		return OfficeApp.getInstance().backupDir + PathUtil.toCacheName(path);
	}

	/**
	 * Deletes the whole backup and recycle directories, so nothing can be restored from these
	 * backups afterwards.
	 */
	public final void hide() {
		if (this.tipView != null) {
			this.tipView.setVisibility(8);
		}
		FileUtil.deleteDirectory(OfficeApp.getInstance().backupDir);
		FileUtil.deleteDirectory(OfficeApp.getInstance().dataDir + ".recycle/");
	}
}
