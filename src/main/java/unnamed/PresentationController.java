package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.presentation.Presentation;

/**
 * The presentation screen's controller: it builds the session and the screen, opens the file on its
 * worker threads ($2 opens, $41 picks the mode and waits for the slides), listens for configuration
 * changes ($38) and offered pastes ($39), and runs the slide show ($42, $4).
 */
public final class PresentationController implements PageGraph.Listener {
    static final String ACTION_CLIP_OFFER = "cn.norvavio.clip.copy.moffice";
    final Presentation activity;
    final DocumentHost slideState = new DocumentHost();
    final PresentationSession session;
    final Handler mHandler = new Handler(Looper.getMainLooper());
    final PresentationRoot rootView;
    final SlideClipboard clipboard;
    ShareManager shareManager;
    volatile Presenter presenter;
    final AtomicBoolean ready = new AtomicBoolean();
    final AtomicBoolean slidesReady = new AtomicBoolean();
    final AtomicBoolean stopRequested = new AtomicBoolean();
    final AtomicBoolean done = new AtomicBoolean();
    volatile boolean finished;
    private final BroadcastReceiver configurationReceiver = new PresentationController$38(this);
    private final BroadcastReceiver pasteReceiver = new PresentationController$39(this);

    public PresentationController(Presentation activity) {
        this.activity = activity;
        session = new PresentationSession(this, slideState);
        session.attach(new PresentationView(activity, session), new SlideAdapter(session));
        rootView = new PresentationRoot(activity, session);
        clipboard = new SlideClipboard(activity);
    }

    /** Starts opening: the intent's shared-play role, the receivers, then the two threads. */
    public void start() {
        Intent intent = activity.getIntent();
        slideState.sharedServer = "server".equals(intent.getStringExtra("SHAREPLAY"));
        slideState.sharedClient = "client".equals(intent.getStringExtra("SHAREPLAY"));
        if (slideState.sharedServer) {
            shareManager = ShareManager.getInstance();
        }
        slideState.setConfiguration(new Configuration(activity.getResources().getConfiguration()));
        PromptDialog.setShownOnLoad(false);
        PromptDialog.setShownForProtected(false);
        ShowController.getInstance().attach(rootView);
        rootView.overlay.setOnTouchListener(new PresentationController$44(this));
        rootView.play.setOnClickListener(v -> startShow(connectType(intent), ShareManager.getInstance().getConnector()));
        IntentFilter configuration = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
        configuration.addAction(Intent.ACTION_LOCALE_CHANGED);
        register(configurationReceiver, configuration);
        register(pasteReceiver, new IntentFilter(ACTION_CLIP_OFFER));
        new PresentationController$2(this, "PresentationOpen").start();
        new PresentationController$41(this).start();
    }

    private void register(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    private static ConnectType connectType(Intent intent) {
        String type = intent.getStringExtra("CONNECTTYPE");
        return type != null ? ConnectType.valueOf(type) : ConnectType.LAN;
    }

    /** The screen's bounds; the display's until it is laid out. */
    public Rect2 getBounds() {
        if (rootView.getWidth() > 0) {
            return new Rect2(0, 0, rootView.getWidth(), rootView.getHeight());
        }
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new Rect2(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    public PresentationRoot getRoot() {
        return rootView;
    }

    public DocumentHost getHost() {
        return slideState;
    }

    public PresentationSession getSlideHost() {
        return session;
    }

    /** A shared-play client shows what the presenter sends; it joins the channel. */
    void prepareClient() {
        ShareManager.getInstance().getChannel().bind(activity).setStatus(2);
        if (ShareManager.getInstance().getConnector() == null) {
            mHandler.post(new PresentationController$7(this, activity));
        }
    }

    /** Ends the show of loading: the load prompt goes and the screen takes its editing layout. */
    void exitShow() {
        mHandler.post(PromptDialog::dismissLoad);
        mHandler.post(new PresentationController$22(this));
    }

    /** Opens the screen again on the same slide. */
    void restart() {
        PageTracker.getInstance().track(slideState.getFilePath(), slideState.getCurrentIndex() + 1);
        Intent intent = new Intent(activity.getIntent());
        activity.finish();
        activity.startActivity(intent);
    }

    void bindListeners() {
        mHandler.post(() -> {
            for (Object listener : session.getListeners()) {
                if (listener instanceof ModeListener) {
                    ((ModeListener) listener).onBind(this);
                }
            }
        });
    }

    /** The position is restored when this file was the last one shown. */
    boolean shouldRestorePosition() {
        return slideState.getFilePath().equals(PageTracker.getInstance().getPath());
    }

    @Override
    public void onPageChanged(int index) {
        mHandler.post(new PresentationController$20(this));
        mHandler.post(() -> session.getPreviewList().notifyDataSetChanged());
        mHandler.post(this::markTransition);
    }

    /** The show from the current slide; the presenter view moves in once one exists. */
    public void startShow(ConnectType type, Connector connector) {
        if (session.getSlideList().getCount() == 0) {
            return;
        }
        mHandler.post(new PresentationController$42(this, type, connector));
        if (presenter != null) {
            presenter.host.getSlideView().setActive(false);
            mHandler.post(new PresentationController$4(this));
        }
    }

    void nextShowPage() {
        int next = session.getPageState().getCurrentIndex() + 1;
        if (next < session.getSlideList().getCount()) {
            session.getView().scrollToPage(next);
        } else {
            endShow();
        }
    }

    public void endShow() {
        session.getView().showing = false;
        mHandler.post(new PresentationController$22(this));
    }

    public boolean isShowing() {
        return session.getView().showing;
    }

    /** The screen closes: the threads stop waiting and the receivers go. */
    public void finish() {
        finished = true;
        activity.unregisterReceiver(configurationReceiver);
        activity.unregisterReceiver(pasteReceiver);
        RoamingManager.sendCloseBroadcast(activity, slideState.getFilePath());
    }

    static void access$1000(PresentationController pc, String templateType, String filePath) {
        pc.prepareDocument(templateType, filePath);
    }

    static void access$3000(PresentationController pc) {
        pc.mHandler.post(new PresentationController$24(pc));
    }

    static void access$1500(PresentationController pc) {
        pc.mHandler.post(new PresentationController$5(pc));
    }

    static void access$1600(PresentationController pc) {
        pc.mHandler.post(new PresentationController$6(pc, pc.activity));
    }

    static void access$2400(PresentationController pc) {
        pc.mHandler.post(new PresentationController$20(pc));
        pc.mHandler.post(() -> pc.session.getPreviewList().notifyDataSetChanged());
        pc.mHandler.post(new PresentationController$3(pc));
        RoamingManager.sendOpenBroadcast(pc.activity, pc.slideState.getFilePath());
    }

    /** Names the file to open; a new presentation is written from the template first. */
    private void prepareDocument(String templateType, String filePath) {
        slideState.templateType = templateType;
        if ((filePath == null || filePath.isEmpty()) && templateType != null) {
            filePath = newFromTemplate();
        }
        slideState.setFilePath(filePath == null ? "" : filePath);
        String name = new File(slideState.getFilePath()).getName();
        mHandler.post(() -> rootView.title.setText(name));
    }

    private String newFromTemplate() {
        File dir = new File(OfficeApp.getTempDirectory());
        dir.mkdirs();
        File file = new File(dir, "Presentation1.pptx");
        for (int n = 2; file.exists(); n++) {
            file = new File(dir, "Presentation" + n + ".pptx");
        }
        InputStream in = AssetUtil.open(activity, "presentation/new.pptx");
        return in != null && FileUtil.copy(in, file.getPath()) ? file.getPath() : "";
    }

    /** Saves the document to its file; a read-only, protected or shared-play document is not saved. */
    public void save() {
        PresentationDocument doc = session.getSlideList().getDocument();
        String path = slideState.getFilePath();
        if (session.getModeManager().getMode() != Mode.EDIT || doc.getProtection().isEncrypted() || path.isEmpty()) {
            ToastHelper.show(cn.norvavio.R.string.ppt_read_only, android.widget.Toast.LENGTH_SHORT);
            return;
        }
        try {
            PresentationWriter.write(doc, path);
        } catch (java.io.IOException e) {
            ToastHelper.show(cn.norvavio.R.string.ppt_save_failed, android.widget.Toast.LENGTH_SHORT);
            return;
        }
        for (SlidePart slide : doc.slides) {
            slide.modified = false;
        }
        session.getSlideList().setModified(false);
        RoamingManager.sendSaveBroadcast(activity, path);
        ToastHelper.show(activity.getString(cn.norvavio.R.string.ppt_saved, new File(path).getName()), android.widget.Toast.LENGTH_SHORT);
    }

    /** Shows the transition panel with the current slide's effect marked, or hides it; a pick is kept on the current slide. */
    public void toggleTransitions() {
        TransitionEffectPanel panel = rootView.getTransitionPanel();
        SlidePart slide = currentSlide();
        if (panel.getVisibility() == android.view.View.VISIBLE || slide == null) {
            panel.stopPreview();
            panel.setVisibility(android.view.View.GONE);
            return;
        }
        panel.getPages().selectPage(slide.transition);
        panel.setOnPickListener(effect -> {
            SlidePart current = currentSlide();
            if (current != null) {
                current.transition = effect;
                current.modified = true;
                session.getSlideList().setModified(true);
            }
        });
        panel.setVisibility(android.view.View.VISIBLE);
        panel.invalidate();
    }

    private SlidePart currentSlide() {
        int index = session.getPageState().getCurrentIndex();
        SlideList slides = session.getSlideList();
        return index < slides.getCount() ? slides.getDocument().getSlide(index) : null;
    }

    /** An open transition panel marks the effect of the slide now shown, its preview stopped. */
    private void markTransition() {
        TransitionEffectPanel panel = rootView.transitionPanel;
        SlidePart slide = currentSlide();
        if (panel != null && panel.getVisibility() == android.view.View.VISIBLE && slide != null) {
            panel.stopPreview();
            panel.getPages().selectPage(slide.transition);
        }
    }
}
