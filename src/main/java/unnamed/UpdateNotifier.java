/*
 * Runs update checks and turns their results into dialogs or toasts. checkUpdate starts a
 * CheckTask unless one is still running. The task calls UpdateHelper.checkVersion and posts the
 * result code to mResultHandler, with the manual and restart flags packed into the message. The
 * handler stores the code in mResultCode and acts on it. Result 2 offers to install a downloaded
 * update, 3 resumes a download, and 1 shows the new version and change log with download buttons.
 * For manual checks, 0 and -1 show toasts. mDelayHandler reruns an automatic check after the user
 * chooses to wait.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.TextView;

import cn.norvavio.R;
import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.DocumentManager;

import java.util.ArrayList;
import java.util.Date;

public final class UpdateNotifier {
	DocumentManager mDocManager;
	private CheckTask mCheckTask;
	/**
	 * Last result code seen by mResultHandler; checkUpdate resets it to 0 when it starts a new
	 * check.
	 */
	public int mResultCode = 0;
	UpdateHelper mUpdateHelper;
	/**
	 * Kept so that a repeat result of the same kind is ignored while its dialog is still showing.
	 */
	AlertDialogBuilder mUpdateDialog;
	AlertDialogBuilder mContinueDialog;

	public UpdateNotifier(DocumentManager docManager) {
		mDocManager = docManager;

		mUpdateHelper = new UpdateHelper(docManager);
	}

	/**
	 * Any message triggers a check with manual and restart both false. The wait button posts one a
	 * minute later, and a manual or restart check removes any that are pending.
	 */
	Handler mDelayHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			checkUpdate(false, false);
		}
	};

	public final class CheckTask extends BackgroundTask {
		/**
		 * Set by checkUpdate before executeTask and read in doInBackground.
		 */
		boolean manual;
		boolean restart;

		@Override
		protected final Object doInBackground(Object[] params) {
			int result = mUpdateHelper.checkVersion(manual);

			// The result code goes in what, manual in arg1 and restart in arg2, each as 1 or 0,
			// which mResultHandler decodes.
			boolean m = manual;
			boolean r = restart;
			Message msg = Message.obtain();
			msg.what = result;
			msg.arg1 = m ? 1 : 0;
			msg.arg2 = r ? 1 : 0;
			mResultHandler.sendMessage(msg);

			return null;
		}
	}

	/**
	 * Runs mOnDone only when the update is downloaded and UpdateHelper reports it installable;
	 * mOnDone runs from doInBackground, not through a handler.
	 */
	public final class PostCheckTask extends BackgroundTask {
		private Runnable mOnDone;
		
		public PostCheckTask(Runnable onDone) {
			mOnDone = onDone;
		}
		@Override
		protected final Object doInBackground(Object[] params) {
			if (mUpdateHelper.isUpdateDownloaded()) {
				if (UpdateHelper.isInstallable()) {
					if (mOnDone != null) {
						mOnDone.run();
					}
				}
			}

			return null;
		}
	}



	public Handler mResultHandler = new Handler() {

		@Override
		public final void handleMessage(Message msg) {
			// Results that arrive while the document manager is exiting are dropped, so no dialog
			// is built.
			if (mDocManager.isExiting()) {
				return;
			}
			int result = msg.what;
			boolean manual = (msg.arg1 == 1) ? true : false;
			final boolean restart = (msg.arg2 == 1) ? true : false;
			mResultCode = result;
			final AlertDialogBuilder builder;

			// 2: the update is already downloaded
			if (result == 2) {
				// Only one continue dialog at a time; a repeat result 2 while it is showing does
				// nothing.
				if (mContinueDialog != null && mContinueDialog.isShowing()) {
					return;
				}
				mContinueDialog = new AlertDialogBuilder(mDocManager, AlertDialogBuilder.PickerStyle.info);
				mContinueDialog.setTitleById(R.string.documentmanager_auto_update);
				AlertDialogBuilder continueDialog = mContinueDialog
						.setMessage(PathUtil.format(mDocManager.getString(R.string.documentmanager_auto_update_downloaded), mUpdateHelper.getNewVersion()))
						.setPositiveButton(mDocManager.getString(R.string.documentmanager_auto_update_btn_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(
											DialogInterface dialog, int which) {
										mContinueDialog.dismiss();
										mUpdateHelper.setup();
									}
								});
				// With restart set, the negative button exits the app; otherwise it waits and
				// rechecks after 60000 ms through mDelayHandler.
				String negativeText = restart ? mDocManager
						.getString(R.string.documentmanager_auto_update_exitbtn) : mDocManager
						.getString(R.string.documentmanager_auto_update_btn_wait);
				continueDialog.setNegativeButton(negativeText,
						new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(
									DialogInterface dialog, int which) {
								mContinueDialog.dismiss();
								if (restart) {
									mDocManager.exitApp();
								} else {
									mDelayHandler.sendEmptyMessageDelayed(0,
											1000 * 60);
								}
							}
						});
				// Exit state is checked again just before showing, after the dialog has been
				// built.
				if (!mDocManager.isExiting()) {
					mContinueDialog.setupLayout();
					mContinueDialog.show();
				}
			} else if (result == 3) {
				// Result 3 resumes the download with no dialog.
				mUpdateHelper.resumeDownload();
			}

			// 1: a new version is available
			else if (result == 1) {
				final String version = mUpdateHelper.getNewVersion();
				if (version == null) {
					return;
				}
				// Automatic checks obey the auto-update-disabled setting, while manual checks show
				// the dialog regardless.
				if (!manual && OfficeApp.getInstance().isAutoUpdateDisabled()) {
					return;
				}
				ArrayList<String> list = null;
				list = mUpdateHelper.getChangeLog();
				String message = null;
				StringBuilder sb = new StringBuilder();
				// OEM builds use a fixed message without the version number; others format the
				// version into the text.
				if(DeviceCheck.isOemBuild()) {
					sb.append(mDocManager.getString(R.string.oem_update_msg));
				} else {
					sb.append(PathUtil.format(mDocManager.getString(R.string.documentmanager_auto_update_check), version));
				}
				if (list != null) {
					sb.append("\n");
					sb.append(mDocManager.getString(R.string.documentmanager_auto_update_info));
					sb.append("\n");
					// Each change-log entry goes on its own line with no newline after the last
					// one; the Japanese UI puts a fixed marker before each entry.
					for (int i = 0; i < list.size(); i++) {
						if(AppConfig.uiLanguage == UiLanguage.UILanguage_japan) {
							sb.append(" \u30fb");
						}
						sb.append(list.get(i));
						if (i != (list.size() - 1)) {
							sb.append("\n");
						}
					}
				}
				message = sb.toString();
				String updateString = null;

				// If an update dialog is already showing, the new message is discarded and no
				// second dialog appears.
				if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
					return;
				}

				// With restart set, the negative button exits the app; otherwise it is a later
				// button that only records the check time.
				if (restart) {
					builder = new AlertDialogBuilder(mDocManager, AlertDialogBuilder.PickerStyle.info);
					updateString = mDocManager
							.getString(R.string.documentmanager_auto_update_exitbtn);
					mUpdateDialog = builder
							.setTitleById(R.string.documentmanager_auto_update)
							.setMessage(message)
							.setPositiveButton(mDocManager.getString(R.string.documentmanager_auto_update_updatebtn),
								new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface di,
												int which) {
											// For the Chinese UI on one of three listed channels,
											// a second confirm dialog must be accepted before the
											// download starts; its negative button does nothing.
											if(AppConfig.uiLanguage == UiLanguage.UILanguage_chinese) {
												String googleID = OfficeApp.getInstance().getChannel();
												if("cn00219".equals(googleID) || "cn00285".equals(googleID) || "cn00269".equals(googleID)) {
													new AlertDialogBuilder(mDocManager, AlertDialogBuilder.PickerStyle.info)
														.setTitleById(R.string.documentmanager_auto_update)
														.setMessage(mDocManager.getString(R.string.oem_continue_update))
														.setPositiveButton(mDocManager.getString(R.string.documentmanager_positivebutton), 
																new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface dialog, int which) {
																		UpdateSettings settings = OfficeApp.getInstance()
																				.getSettings();
																		Date d = new Date(0);
																		settings.setUpdateCheckTime(d.getTime());
																		mUpdateHelper.startDownload();
																	}
																})
														.setNegativeButton(mDocManager.getString(R.string.documentmanager_negativebutton), 
																new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface dialog, int which) {}
															})
														.show();
													return;
												}
											}
											UpdateSettings settings = OfficeApp
													.getInstance().getSettings();
											Date d = new Date(0);
											settings.setUpdateCheckTime(d.getTime());
											mUpdateHelper.startDownload();
										}
									})
							.setNegativeButton(updateString,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											mDocManager.exitApp();
										}
									});
				} else {
					builder = new AlertDialogBuilder(mDocManager, AlertDialogBuilder.PickerStyle.info);
					mUpdateDialog = builder
							.setTitleById(R.string.documentmanager_auto_update)
							.setMessage(message)
							.setPositiveButton(mDocManager.getString(R.string.documentmanager_auto_update_updatebtn),
								new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface di,
												int which) {
											if(AppConfig.uiLanguage == UiLanguage.UILanguage_chinese) {
												String googleID = OfficeApp.getInstance().getChannel();
												if("cn00219".equals(googleID) || "cn00285".equals(googleID) || "cn00269".equals(googleID)) {
													new AlertDialogBuilder(mDocManager, AlertDialogBuilder.PickerStyle.info)
														.setTitleById(R.string.documentmanager_auto_update)
														.setMessage(mDocManager.getString(R.string.oem_continue_update))
														.setPositiveButton(mDocManager.getString(R.string.documentmanager_positivebutton), 
																new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface dialog, int which) {
																		UpdateSettings settings = OfficeApp.getInstance()
																				.getSettings();
																		Date d = new Date(0);
																		settings.setUpdateCheckTime(d.getTime());
																		mUpdateHelper.startDownload();
																	}
																})
														.setNegativeButton(mDocManager.getString(R.string.documentmanager_negativebutton), 
																new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface dialog, int which) {}
															})
														.show();
													return;
												}
											}
											UpdateSettings settings = OfficeApp
													.getInstance().getSettings();
												Date d = new Date(0);
												settings.setUpdateCheckTime(d.getTime());
												mUpdateHelper.startDownload();
										}
									})
							.setNegativeButton(mDocManager.getString(R.string.documentmanager_auto_update_later),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											UpdateSettings settings = OfficeApp
													.getInstance().getSettings();
											// Later stores the current time as the check time,
											// unlike the download paths, which store 0.
											Date d = new Date();
											settings.setUpdateCheckTime(d.getTime());
										}
									});
				}

				// The message is left-aligned so multi-line change logs read as a list; both
				// dialog variants get setupLayout before show.
				TextView tv = (TextView) mUpdateDialog.getMessageView();
				tv.setGravity(Gravity.LEFT);
				mUpdateDialog.setupLayout();
				mUpdateDialog.show();
			} else {
				// Results other than 1, 2 and 3 give feedback only for manual checks: 0 shows an
				// up-to-date toast with the app version and -1 a network-error toast, while other
				// codes stay silent.
				if (manual) {
					if (result == 0) {
						ToastHelper
								.show(PathUtil.format(
										mDocManager.getString(R.string.documentmanager_auto_update_notNeed),
										mDocManager.getString(R.string.app_version)), 0);
					} else if (result == -1) {
						ToastHelper
								.show(mDocManager.getText(R.string.documentmanager_auto_update_netError), 0);
					}

				}
			}
		}
	};

	/**
	 * A manual or restart check removes any pending delayed check. A new CheckTask starts only if
	 * none exists or the last has finished, so a call made while one runs is ignored and its flags
	 * are lost.
	 */
	public final void checkUpdate(boolean manual, boolean restart) {
		if (manual || restart) {
			mDelayHandler.removeMessages(0);
		}
		if (mCheckTask == null || mCheckTask.isFinished()) {
			mResultCode = 0;
			mCheckTask = new CheckTask();
			mCheckTask.manual = manual;
			mCheckTask.restart = restart;
			mCheckTask.executeTask(new Void[0]);
		}
	}

}
