/*
 * Keeps the paths and view state of one document so that a backup of it can be copied back and the
 * document reopened. buildCachePath maps each path to a location under the app's backup directory.
 * RestoreClickListener copies from those locations onto the live paths, reopens the document,
 * restores its view state and updates its sync record. hide deletes that backup directory, so a
 * restore has backups to copy only if it runs before hide.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.history.HistoryFiles;

import java.io.File;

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
	/**
	 * A value of -1 means no view position was saved, and the restore then skips saving view
	 * state.
	 */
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
	 * Hides the tip view if one was set, then deletes the backup directory and the recycle folder
	 * under the data directory.
	 */
	public final void hide() {
		if (this.tipView != null) {
			this.tipView.setVisibility(View.GONE);
		}
		FileUtil.deleteDirectory(OfficeApp.getInstance().backupDir);
		FileUtil.deleteDirectory(OfficeApp.getInstance().dataDir + ".recycle/");
	}

	static final class RestoreClickListener implements View.OnClickListener {
		final CacheFileHolder holder;

		RestoreClickListener(CacheFileHolder cacheFileHolder) {
			this.holder = cacheFileHolder;
		}

		// Copies the backups back over the files and reopens the document.
		@Override
		public final void onClick(View view) {
			CacheFileHolder cacheFileHolder = this.holder;
			// The pause and resume dispatches enclose the file copies, the reopen and the sync
			// update.
			ActionRouter.getInstance().dispatch(null, ActionIds.documentManager_nfcOnPause);
			FileUtil.copyFile(CacheFileHolder.buildCachePath(cacheFileHolder.docPath), cacheFileHolder.docPath);
			FileUtil.copyFile(CacheFileHolder.buildCachePath(cacheFileHolder.cachePath), cacheFileHolder.cachePath);
			FileUtil.copyFile(CacheFileHolder.buildCachePath(cacheFileHolder.backupPath), cacheFileHolder.backupPath);
			FileUtil.copyFile(CacheFileHolder.buildCachePath(cacheFileHolder.tempPath), cacheFileHolder.tempPath);
			cacheFileHolder.historyFiles.getDocumentOpener().open(null, cacheFileHolder.docPath, cacheFileHolder.fromCloud, cacheFileHolder.keepBackup);
			if (cacheFileHolder.position != -1) {
				OfficeApp.getInstance().saveViewState(cacheFileHolder.docPath, cacheFileHolder.position, cacheFileHolder.scale, cacheFileHolder.autoScroll);
			}
			DocumentSync.init(cacheFileHolder.historyFiles.getContext());
			SyncManager syncManager = DocumentSync.getManager();
			// The sync record is looked up by a key derived from the document path. If there is no
			// record, nothing is forced or updated.
			SyncRecord record = syncManager.find(DocumentKeys.fromPath(cacheFileHolder.docPath));
			if (record != null) {
				if (cacheFileHolder.forceRefresh) {
					syncManager.setForceRefresh(record, cacheFileHolder.forceRefresh);
				}
				syncManager.update(record, cacheFileHolder.sourceName, new File(cacheFileHolder.tempPath), cacheFileHolder.keepBackup);
			}
			ActionRouter.getInstance().dispatch(null, ActionIds.documentManager_nfcOnResume);
		}
	}
}
