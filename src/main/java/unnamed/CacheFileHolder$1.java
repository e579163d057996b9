package unnamed;

import android.view.View;

import cn.norvavio.moffice.OfficeApp;

import java.io.File;

final class CacheFileHolder$1 implements View.OnClickListener {
	final CacheFileHolder holder;

	CacheFileHolder$1(CacheFileHolder cacheFileHolder) {
		this.holder = cacheFileHolder;
	}

	// Copies the backups back over the files and reopens the document.
	@Override
	public final void onClick(View view) {
		CacheFileHolder cacheFileHolder = this.holder;
		// Pause is sent before any file is overwritten, and resume only after the sync update, so
		// the two calls must stay paired around all the work.
		ActionRouter.getInstance().dispatch(null, ActionIds.documentManager_nfcOnPause);
		FileUtil.copyFile(CacheFileHolder.buildCachePath(cacheFileHolder.docPath), cacheFileHolder.docPath);
		FileUtil.copyFile(CacheFileHolder.buildCachePath(cacheFileHolder.cachePath), cacheFileHolder.cachePath);
		FileUtil.copyFile(CacheFileHolder.buildCachePath(cacheFileHolder.backupPath), cacheFileHolder.backupPath);
		FileUtil.copyFile(CacheFileHolder.buildCachePath(cacheFileHolder.tempPath), cacheFileHolder.tempPath);
		// Opens only after all four copies, so the reopened document reads the restored files.
		cacheFileHolder.historyFiles.getDocumentOpener().open(null, cacheFileHolder.docPath, cacheFileHolder.fromCloud, cacheFileHolder.keepBackup);
		if (cacheFileHolder.position != -1) {
			OfficeApp.getInstance().saveViewState(cacheFileHolder.docPath, cacheFileHolder.position, cacheFileHolder.scale, cacheFileHolder.autoScroll);
		}
		DocumentSync.init(cacheFileHolder.historyFiles.getContext());
		SyncManager syncManager = DocumentSync.getManager();
		SyncRecord record = syncManager.find(DocumentKeys.fromPath(cacheFileHolder.docPath));
		if (record != null) {
			if (cacheFileHolder.forceRefresh) {
				syncManager.setForceRefresh(record, cacheFileHolder.forceRefresh);
			}
			// tempPath must be non-null whenever a record exists, since new File(null) throws
			// NullPointerException.
			syncManager.update(record, cacheFileHolder.sourceName, new File(cacheFileHolder.tempPath), cacheFileHolder.keepBackup);
		}
		ActionRouter.getInstance().dispatch(null, ActionIds.documentManager_nfcOnResume);
	}
}
