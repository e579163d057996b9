/*
 * Schedules and shows start-up tips for the document history screen through one Handler with three
 * message codes. Code 1 shows a history tip popup. Code 2 runs the guide and the edition or
 * activation tips. Code 3 asks whether to go on to those tips or finish the activity. The popup on
 * screen is kept in a static field shared by all instances, so dismissTip and showTip act on
 * whichever popup was shown last.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvavio.R;
import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.history.HistoryFiles;

public final class TipController {
	static TipPopup currentTipDialog;
	Activity activity;
	LayoutInflater inflater;
	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the
	 * controller.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public final void handleMessage(Message message) {
			switch (message.what) {
				case 1:
					LinearLayout tipsLayout = (LinearLayout) TipController.this.inflater.inflate(R.layout.documents_tips_history, null);
					((TextView) tipsLayout.findViewById(R.id.historyfile_tipsTextView)).setOnClickListener(new View.OnClickListener() {
						@Override
						public final void onClick(View view) {
							TipController tipController = TipController.this;
							TipController.dismissTip();
							if (!AppState.isLimitedMode()) {
								tipController.historyFiles.showHistory(true);
							}
						}
					});
					if (!AppState.isLimitedMode()) {
						// The anchor view is fetched through the router: the handler for
						// documentManager_getStartTipView is expected to fill slot 0 of this
						// array.
						View[] anchorHolder = new View[1];
						anchorHolder[0] = null;
						ActionRouter.getInstance().dispatch(anchorHolder, ActionIds.documentManager_getStartTipView);
						currentTipDialog = new TipPopup(anchorHolder[0], tipsLayout);
						currentTipDialog.show();
					}
					// The history tip is switched off in settings after one attempt, even when
					// limited mode kept the popup from showing.
					OfficeApp.getInstance().getSettings().setShowHistoryTip(false);
					break;
				case 2:
					if (OfficeApp.getInstance().getSettings().isFirstRun()) {
						OfficeApp.getInstance().getGuide().begin();
					}
					// Trial and OEM editions show only the edition tip, then return before the
					// activation tips and before any pending guide is ended.
					if (AppState.isTrialEdition() || AppState.isOemEdition()) {
						TipController.this.tipHelper.showEditionTip();
						return;
					}
					if (AppState.getLicense().isActivated()) {
						TipController.this.tipHelper.showActivatedTip();
					} else {
						TipController.this.tipHelper.showActivateTip();
						OfficeApp.getInstance().setTipPending(false);
					}
					if (OfficeApp.getInstance().getSettings().hasPendingGuide()) {
						OfficeApp.getInstance().getGuide().end();
						return;
					}
					return;
				case 3:
					// The first button goes on to showFlowTip, which may post code 2; the second
					// button finishes the activity.
					DialogFactory.showTipDialog(TipController.this.activity, "FlowTip", new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialogInterface, int i) {
							TipController.this.showFlowTip();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialogInterface, int i) {
							TipController.this.activity.finish();
						}
					});
					return;
				default:
					return;
			}
		}
	};
	HistoryFiles historyFiles;
	StartupTips tipHelper;
	public boolean autoTips = true;

	public static void dismissTip() {
		if (currentTipDialog != null && currentTipDialog.isShowing()) {
			currentTipDialog.dismiss();
		}
	}

	public static void showTip(View anchor, View content, boolean focusable, int mode) {
		// An earlier popup still showing is closed before the reference is replaced.
		dismissTip();
		currentTipDialog = new TipPopup(anchor, content);
		currentTipDialog.showAtPosition(focusable, mode);
	}

	public TipController(HistoryFiles historyFiles) {
		this.historyFiles = historyFiles;
		this.activity = historyFiles.activity;
		this.inflater = LayoutInflater.from(this.activity);
		// StartupTips gets a callback that posts the history tip immediately, but only on the
		// first run.
		this.tipHelper = new StartupTips(this.activity, new Runnable() {
			@Override
			public final void run() {
				TipController.this.checkLanguageTip(false);
			}
		});
	}

	/**
	 * Drops any queued tip messages, including a delayed code 1 posted by checkLanguageTip.
	 */
	public final void cancelTipMessages() {
		this.messageHandler.removeMessages(1);
		this.messageHandler.removeMessages(2);
		this.messageHandler.removeMessages(3);
	}

	public void showFlowTip() {
		if (!AppState.isOfflineMode() && OfficeApp.getInstance().isFlowTipEnabled()) {
			this.messageHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Does nothing after the first run. On the first run it logs the language and posts code 1,
	 * either at once or, when delayed is true, after 2000 ms.
	 */
	public final void checkLanguageTip(boolean delayed) {
		if (!OfficeApp.getInstance().getSettings().isFirstRun()) {
			return;
		}
		if (delayed) {
			OfficeApp.getInstance().logEvent("language-" + AppConfig.languageName);
			this.messageHandler.sendEmptyMessageDelayed(1, 2000);
			return;
		}
		OfficeApp.getInstance().logEvent("language-" + AppConfig.languageName);
		this.messageHandler.sendEmptyMessage(1);
	}
}
