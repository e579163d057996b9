/*
 * Routes document-list actions to the history list, the info fetcher and the file system. The
 * constructor takes the context from the given HistoryFiles, builds an InfoFetcher from it and
 * creates seven ActionHandler subclasses, each tying one ActionIds value to a call on historyFiles
 * or infoFetcher. The public methods act on the selected row or on a given path. They offer to
 * save a modified file first and hand an existing file to sharing or cloud storage. For a missing
 * file they show a toast and drop its row through handleMissingFile and removeDocumentAt.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import cn.norvavio.R;
import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.history.HistoryFiles;

import java.io.File;

public final class DocumentListActions {
	public Context context;
	public HistoryFiles historyFiles;
	/**
	 * Built in the constructor from the same context; the fetch-info handlers all delegate to it.
	 */
	InfoFetcher infoFetcher;

	final class CheckInfoFetchHandler extends ActionHandler {
		private CheckInfoFetchHandler() {
		}

		@Override
		public final void handle(Object[] objArr, Object[] objArr2) {
			DocumentListActions.this.infoFetcher.checkInfoFetch();
		}

		@Override
		public final ActionIds getActionId() {
			return ActionIds.documentManager_checkInfoFetch;
		}
	}

	final class UpdateInfoFetchViewHandler extends ActionHandler {
		private UpdateInfoFetchViewHandler() {
		}

		@Override
		public final void handle(Object[] objArr, Object[] objArr2) {
			DocumentListActions.this.historyFiles.updateInfoFetchView();
		}

		@Override
		public final ActionIds getActionId() {
			return ActionIds.documentManager_updateInfoFetchView;
		}
	}

	final class RemoveFetchInfoHandler extends ActionHandler {
		private RemoveFetchInfoHandler() {
		}

		@Override
		public final void handle(Object[] objArr, Object[] objArr2) {
			DocumentListActions.this.infoFetcher.removeCurrentInfoFetch();
		}

		@Override
		public final ActionIds getActionId() {
			return ActionIds.documentManager_removeCurrentInfoFetch;
		}
	}

	final class CurrentFetchInfoHandler extends ActionHandler {
		private CurrentFetchInfoHandler() {
		}

		@Override
		public final void handle(Object[] objArr, Object[] objArr2) {
			// The result is returned by writing it into the first slot of objArr, so a caller must
			// pass an array with at least one element.
			objArr[0] = DocumentListActions.this.infoFetcher.getCurrentFetchInfo();
		}

		@Override
		public final ActionIds getActionId() {
			return ActionIds.documentManager_getCurrentFetchInfo;
		}
	}

	final class UnreadItemsCountHandler extends ActionHandler {
		private UnreadItemsCountHandler() {
		}

		@Override
		public final void handle(Object[] objArr, Object[] objArr2) {
			// Uses the same out-parameter pattern: the unread count is stored in objArr[0].
			objArr[0] = DocumentListActions.this.infoFetcher.getUnreadItemsCount();
		}

		@Override
		public final ActionIds getActionId() {
			return ActionIds.documentManager_getUnReadItemsCount;
		}
	}

	final class UpdateMultiViewHandler extends ActionHandler {
		private UpdateMultiViewHandler() {
		}

		@Override
		public final void handle(Object[] objArr, Object[] objArr2) {
			DocumentListActions.this.historyFiles.updateMultiDocumentView();
		}

		@Override
		public final ActionIds getActionId() {
			return ActionIds.documentManager_updateMultiDocumentView;
		}
	}

	final class ClearGalleryHandler extends ActionHandler {
		private ClearGalleryHandler() {
		}

		@Override
		public final void handle(Object[] objArr, Object[] objArr2) {
			// The cache is cleared at once, but the list items are cleared in a Runnable handed to
			// UiExecutor. historyFiles is checked for null inside that Runnable because it is read
			// only when the Runnable runs.
			GalleryCache.clear();
			UiExecutor.run(new Runnable() {
				@Override
				public final void run() {
					if (DocumentListActions.this.historyFiles != null) {
						DocumentListActions.this.historyFiles.clearGalleryItems();
					}
				}
			}, false);
		}

		@Override
		public final ActionIds getActionId() {
			return ActionIds.documentManager_clearGalleryItems;
		}
	}

	/**
	 * Dialog listener that files a path under the DOCUMENTS category when clicked, or reports the
	 * path as missing if the file no longer exists.
	 */
	public static final class AddToDocumentsListener implements DialogInterface.OnClickListener {
		final DocumentListActions owner;
		final String path;

		public AddToDocumentsListener(DocumentListActions documentListActions, String path) {
			this.owner = documentListActions;
			this.path = path;
		}

		@Override
		public final void onClick(DialogInterface dialogInterface, int which) {
			if (FileUtil.exists(this.path)) {
				FileCategories.get(this.owner.context).add(this.path, FileCategories.Category.DOCUMENTS);
			} else {
				this.owner.handleMissingFile(this.path);
			}
		}
	}

	public DocumentListActions(HistoryFiles historyFiles) {
		this.historyFiles = historyFiles;
		this.context = historyFiles.getContext();
		this.infoFetcher = new InfoFetcher(this.context);
		// The handler objects are not stored in fields; creating them is all this constructor does
		// with them.
		new CheckInfoFetchHandler();
		new UpdateInfoFetchViewHandler();
		new RemoveFetchInfoHandler();
		new CurrentFetchInfoHandler();
		new UnreadItemsCountHandler();
		new UpdateMultiViewHandler();
		new ClearGalleryHandler();
	}

	/**
	 * Shares the selected row's path through the share_other action. Nothing happens when no row
	 * is selected (index -1) or when the index is outside the list.
	 */
	public final void shareCurrentFile() {
		int index = this.historyFiles.getSelectedIndex();
		if (index != -1 && index >= 0 && index < this.historyFiles.getItemCount()) {
			ActionRouter.getInstance().dispatch(null, ActionIds.share_other, this.historyFiles.getFilePath(index));
		}
	}

	public final void sendToCloudStorage() {
		OfficeApp.getInstance().logEvent("public_send_cloudstorage");
		// Without a network connection, a short toast is shown and nothing else is done.
		if (!NetworkUtil.isConnected(this.context)) {
			ToastHelper.show(this.context.getText(R.string.documentmanager_listView_canNotFindDownloadMessage3), Toast.LENGTH_SHORT);
			return;
		}
		int index = this.historyFiles.getSelectedIndex();
		if (index != -1 && index >= 0 && index < this.historyFiles.getItemCount()) {
			final String path = this.historyFiles.getFilePath(index);
			// For a modified file, a save dialog is shown. Its first button reopens the file with
			// FileOpener. Its second button hands the file to cloud storage the same way the
			// unmodified path does, or reports it missing.
			if (OfficeApp.getInstance().getFileStatus(path) == TabRecord.Status.MODIFIED) {
				DialogFactory.createSaveDialog(this.context, new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialogInterface, int which) {
						FileOpener.open(DocumentListActions.this.context, path, false, null, false);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialogInterface, int which) {
						if (FileUtil.exists(path)) {
							CloudStorage.setPendingFile(path);
							DocumentListActions.this.historyFiles.activity.openTab(".cloudstorage");
						} else {
							DocumentListActions.this.handleMissingFile(path);
						}
					}
				}).show();
			} else if (FileUtil.exists(path)) {
				CloudStorage.setPendingFile(path);
				this.historyFiles.activity.openTab(".cloudstorage");
			} else {
				handleMissingFile(path);
			}
		}
	}

	/**
	 * Despite its name, this shares the file through FileShare with a file Uri instead of opening
	 * it. A modified file first goes through the same save dialog as in sendToCloudStorage.
	 */
	public final void openFile(final String path) {
		if (OfficeApp.getInstance().getFileStatus(path) == TabRecord.Status.MODIFIED) {
			DialogFactory.createSaveDialog(this.context, new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialogInterface, int which) {
					FileOpener.open(DocumentListActions.this.context, path, false, null, false);
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialogInterface, int which) {
					if (FileUtil.exists(path)) {
						FileShare.share(DocumentListActions.this.historyFiles.activity, Uri.fromFile(new File(path)));
					} else {
						DocumentListActions.this.handleMissingFile(path);
					}
				}
			}).show();
		} else if (FileUtil.exists(path)) {
			FileShare.share(this.historyFiles.activity, Uri.fromFile(new File(path)));
		} else {
			handleMissingFile(path);
		}
	}

	public final void handleMissingFile(String path) {
		this.historyFiles.getContext();
		// The toast is shown on every call, even when the path has no row to remove.
		ToastHelper.show(this.context.getText(R.string.documentmanager_fileNotExist), Toast.LENGTH_SHORT);
		// A row is removed only if the path was in the recent files: the row of that path.
		if (RecentFiles.remove(path)) {
			// The row index is looked up from the path here, so callers only need to pass the
			// path.
			int index = this.historyFiles.getAdapter().indexOf(path);
			if (index != -1 && index >= 0 && index < this.historyFiles.getItemCount()) {
				removeDocumentAt(index, path);
			}
		}
	}

	/**
	 * Clears the opened flag for the path and removes the row at position with a callback that
	 * refreshes the list, the empty view and the progress state. It then dispatches the same
	 * action id that UpdateMultiViewHandler reports.
	 */
	public final void removeDocumentAt(int position, String path) {
		OfficeApp.getInstance().setFileOpened(path, false);
		this.historyFiles.getListAdapter().removeItem(position, new Runnable() {
			@Override
			public final void run() {
				DocumentListActions.this.historyFiles.refreshList();
				DocumentListActions.this.historyFiles.updateEmptyView();
				Progress.reset();
				Progress.refresh();
			}
		});
		ActionRouter.getInstance().dispatch(null, ActionIds.documentManager_updateMultiDocumentView);
	}
}
