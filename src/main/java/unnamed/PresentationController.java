/*
 * Runs the presentation screen: the constructor builds the session, its view and adapter, the root
 * view and the clipboard, and start() reads the launch intent, registers two receivers and
 * launches two worker threads. OpenThread settles the file path (or the shared-play client role)
 * and sets ready, then posts the load prompt and SlideLoad to the main-looper handler.
 * StartupThread spins until ready, creates the presenter, picks the mode and listeners, then waits
 * on slidesReady and stopRequested before posting the opened state. The threads and the main
 * thread coordinate only through the atomic flags, the volatile presenter and finished fields, and
 * runnables posted to mHandler, which is where all view work happens.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.presentation.Presentation;

/**
 * The presentation screen's controller: it builds the session and the screen, opens the file on its
 * worker threads (OpenThread opens, StartupThread picks the mode and waits for the slides), listens
 * for configuration changes (ConfigurationReceiver) and offered pastes (PasteReceiver), and runs the
 * slide show (ShowStart, PresenterTransition).
 */
public final class PresentationController implements PageGraph.Listener {
    /**
     * Action the paste receiver is registered for in start; the reply broadcast sent after a paste
     * is this action with ".accepted" appended.
     */
    static final String ACTION_CLIP_OFFER = "cn.norvavio.clip.copy.moffice";
    final Presentation activity;
    /**
     * Holds the file path, current index, shared-play role and last seen configuration, and is
     * read and written by both worker threads and the main thread.
     */
    final DocumentHost slideState = new DocumentHost();
    final PresentationSession session;
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread in the order
     * it was posted.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());
    final PresentationRoot rootView;
    final SlideClipboard clipboard;
    ShareManager shareManager;
    /**
     * Volatile because StartupThread assigns it while startShow and PresenterTransition read it on
     * the main thread; it stays null until StartupThread has seen ready.
     */
    volatile Presenter presenter;
    /**
     * Set by OpenThread once the path or the client role is settled; StartupThread spins on it
     * before choosing a mode.
     */
    final AtomicBoolean ready = new AtomicBoolean();
    /**
     * Set by SlideLoad when the reloaded slides are non-empty; StartupThread waits on it, so an
     * empty or failed load leaves that thread waiting until finished.
     */
    final AtomicBoolean slidesReady = new AtomicBoolean();
    /**
     * StartupThread waits for this to be true before ending the load show; SlideLoad sets it true
     * for a plain document and false for an encrypted one.
     */
    final AtomicBoolean stopRequested = new AtomicBoolean();
    /**
     * Set by StartupThread when it abandons one of its waits because the screen has finished.
     */
    final AtomicBoolean done = new AtomicBoolean();
    /**
     * Polled by StartupThread inside its wait loops, so closing the screen ends those loops.
     */
    volatile boolean finished;
    /**
     * Kept as fields so finish can unregister the exact instances start registered.
     */
    private final BroadcastReceiver configurationReceiver = new ConfigurationReceiver(this);
    private final BroadcastReceiver pasteReceiver = new PasteReceiver(this);

    /**
     * The session needs slideState and receives its view and adapter before the root view, which
     * takes the session, is built.
     */
    public PresentationController(Presentation activity) {
        this.activity = activity;
        session = new PresentationSession(this, slideState);
        session.attach(new PresentationView(activity, session), new SlideAdapter(session));
        rootView = new PresentationRoot(activity, session);
        clipboard = new SlideClipboard(activity);
    }

    /** Starts opening: the intent's shared-play role, the receivers, then the two threads. */
    public void start() {
        // The SHAREPLAY extra decides the role: "server" or "client"; any other value or no extra
        // leaves both false, which is the plain open. Comparing against the literal keeps a
        // missing extra from throwing.
        Intent intent = activity.getIntent();
        slideState.sharedServer = "server".equals(intent.getStringExtra("SHAREPLAY"));
        slideState.sharedClient = "client".equals(intent.getStringExtra("SHAREPLAY"));
        // Only a server keeps a ShareManager reference; ShowStart checks it for null before
        // setting the channel status.
        if (slideState.sharedServer) {
            shareManager = ShareManager.getInstance();
        }
        // A copy of the current configuration, so ConfigurationReceiver can later compare font
        // scale and locale against it.
        slideState.setConfiguration(new Configuration(activity.getResources().getConfiguration()));
        // Both prompt flags start false; LoadPrompt and SlideLoad set them only when they actually
        // show a dialog.
        PromptDialog.setShownOnLoad(false);
        PromptDialog.setShownForProtected(false);
        ShowController.getInstance().attach(rootView);
        // The overlay swallows every touch through TouchBlocker.
        rootView.overlay.setOnTouchListener(new TouchBlocker(this));
        // The connect type is read from the intent each time play is clicked, and the connector is
        // fetched then too, not at start.
        rootView.play.setOnClickListener(v -> startShow(connectType(intent), ShareManager.getInstance().getConnector()));
        // One receiver handles both a configuration change and a locale change.
        IntentFilter configuration = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
        configuration.addAction(Intent.ACTION_LOCALE_CHANGED);
        register(configurationReceiver, configuration);
        register(pasteReceiver, new IntentFilter(ACTION_CLIP_OFFER));
        // The two threads start without ordering; StartupThread relies on spinning until
        // OpenThread sets ready.
        new OpenThread(this, "PresentationOpen").start();
        new StartupThread(this).start();
    }

    private void register(BroadcastReceiver receiver, IntentFilter filter) {
        // From API level 33 a receiver registered at runtime must state whether it is exported;
        // RECEIVER_EXPORTED lets the clip offer broadcast from other apps reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    private static ConnectType connectType(Intent intent) {
        String type = intent.getStringExtra("CONNECTTYPE");
        // No CONNECTTYPE extra gives LAN; a name that is not a constant makes valueOf throw
        // IllegalArgumentException.
        return type != null ? ConnectType.valueOf(type) : ConnectType.LAN;
    }

    /** The screen's bounds; the display's until it is laid out. */
    public Bounds getBounds() {
        // Before layout the root width is 0, so the display size is used instead; for example an
        // unlaid-out root on a 1080x2340 display yields Bounds(0, 0, 1080, 2340).
        if (rootView.getWidth() > 0) {
            return new Bounds(0, 0, rootView.getWidth(), rootView.getHeight());
        }
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new Bounds(0, 0, metrics.widthPixels, metrics.heightPixels);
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
        // A client binds the shared channel with status 2; with no connector available the failure
        // dialog is posted instead.
        ShareManager.getInstance().getChannel().bind(activity).setStatus(2);
        if (ShareManager.getInstance().getConnector() == null) {
            mHandler.post(new ClientOpenFailedReport(this, activity));
        }
    }

    /** Ends the show of loading: the load prompt goes and the screen takes its editing layout. */
    void exitShow() {
        // Both are posted, so the prompt is dismissed before the show controller is reset, after
        // anything already queued.
        mHandler.post(PromptDialog::dismissLoad);
        mHandler.post(new ShowReset(this));
    }

    /** Opens the screen again on the same slide. */
    void restart() {
        // The tracker stores a one-based slide number (index 4 is saved as 5); SlideLoad subtracts
        // one when it restores it.
        PageTracker.getInstance().track(slideState.getFilePath(), slideState.getCurrentIndex() + 1);
        // The intent is copied before finish so the new screen opens with the same extras, and
        // with the tracker entry shouldRestorePosition then returns true.
        Intent intent = new Intent(activity.getIntent());
        activity.finish();
        activity.startActivity(intent);
    }

    void bindListeners() {
        // Runs on the main thread; only listeners that are ModeListener get onBind, the rest are
        // skipped.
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
        // getFilePath is never null here because prepareDocument stores "" in place of a null
        // path.
        return slideState.getFilePath().equals(PageTracker.getInstance().getPath());
    }

    /**
     * Called for page changes after StartupThread registers this controller with the page graph;
     * the three posts run in order: view refresh, preview list update, then the transition panel
     * mark.
     */
    @Override
    public void onPageChanged(int index) {
        mHandler.post(new ViewRefresh(this));
        mHandler.post(() -> session.getPreviewList().notifyDataSetChanged());
        mHandler.post(this::markTransition);
    }

    /** The show from the current slide; the presenter view moves in once one exists. */
    public void startShow(ConnectType type, Connector connector) {
        // An empty slide list starts nothing, not even the presenter transition.
        if (session.getSlideList().getCount() == 0) {
            return;
        }
        mHandler.post(new ShowStart(this, type, connector));
        // The presenter's slide view is deactivated at once, while its transition is posted after
        // ShowStart so it runs once the show state is set.
        if (presenter != null) {
            presenter.host.getSlideView().setActive(false);
            mHandler.post(new PresenterTransition(this));
        }
    }

    void nextShowPage() {
        // Past the last slide the show ends; with 10 slides at index 9, next is 10, which is not
        // below 10, so endShow runs.
        int next = session.getPageState().getCurrentIndex() + 1;
        if (next < session.getSlideList().getCount()) {
            session.getView().scrollToPage(next);
        } else {
            endShow();
        }
    }

    public void endShow() {
        // The showing flag drops immediately, so isShowing is false before the posted reset runs.
        session.getView().showing = false;
        mHandler.post(new ShowReset(this));
    }

    public boolean isShowing() {
        return session.getView().showing;
    }

    /** The screen closes: the threads stop waiting and the receivers go. */
    public void finish() {
        // Set first so StartupThread's wait loops stop; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so finish must follow
        // start and run once.
        finished = true;
        activity.unregisterReceiver(configurationReceiver);
        activity.unregisterReceiver(pasteReceiver);
        RoamingManager.sendCloseBroadcast(activity, slideState.getFilePath());
    }

    /**
     * Static entry points the nested threads and runnables call with the controller they hold.
     */
    static void prepare(PresentationController pc, String templateType, String filePath) {
        pc.prepareDocument(templateType, filePath);
    }

    static void postOpenFailed(PresentationController pc) {
        pc.mHandler.post(new MissingFileReport(pc));
    }

    static void postLoadPrompt(PresentationController pc) {
        pc.mHandler.post(new LoadPrompt(pc));
    }

    static void postSlideLoad(PresentationController pc) {
        pc.mHandler.post(new SlideLoad(pc, pc.activity));
    }

    /**
     * Posts refresh, preview update and startup tasks in that order to the main thread, while the
     * open broadcast is sent from the calling thread.
     */
    static void postOpened(PresentationController pc) {
        pc.mHandler.post(new ViewRefresh(pc));
        pc.mHandler.post(() -> pc.session.getPreviewList().notifyDataSetChanged());
        pc.mHandler.post(new StartupTasksRun(pc));
        RoamingManager.sendOpenBroadcast(pc.activity, pc.slideState.getFilePath());
    }

    /** Names the file to open; a new presentation is written from the template first. */
    private void prepareDocument(String templateType, String filePath) {
        // The template type is stored even when a path is given; a template file is written only
        // when the path is null or empty and a template type exists.
        slideState.templateType = templateType;
        if ((filePath == null || filePath.isEmpty()) && templateType != null) {
            filePath = newFromTemplate();
        }
        slideState.setFilePath(filePath == null ? "" : filePath);
        // Runs on OpenThread, so the title text is posted to the main thread; an empty path gives
        // an empty name.
        String name = new File(slideState.getFilePath()).getName();
        mHandler.post(() -> rootView.title.setText(name));
    }

    private String newFromTemplate() {
        // Picks the first free name: with Presentation1.pptx and Presentation2.pptx present, the
        // loop stops at Presentation3.pptx.
        File dir = new File(OfficeApp.getTempDirectory());
        dir.mkdirs();
        File file = new File(dir, "Presentation1.pptx");
        for (int n = 2; file.exists(); n++) {
            file = new File(dir, "Presentation" + n + ".pptx");
        }
        InputStream in = AssetUtil.open(activity, "presentation/new.pptx");
        // A missing asset or a failed copy returns "", which OpenThread then reports as a missing
        // file.
        return in != null && FileUtil.copy(in, file.getPath()) ? file.getPath() : "";
    }

    /** Saves the document to its file; a read-only, protected or shared-play document is not saved. */
    public void save() {
        PresentationDocument doc = session.getSlideList().getDocument();
        String path = slideState.getFilePath();
        // Saving needs EDIT mode, an unencrypted document and a non-empty path; any other case
        // only shows the read-only toast.
        if (session.getModeManager().getMode() != Mode.EDIT || doc.getProtection().isEncrypted() || path.isEmpty()) {
            ToastHelper.show(cn.norvavio.R.string.ppt_read_only, android.widget.Toast.LENGTH_SHORT);
            return;
        }
        try {
            // On a write failure the method returns before the modified flags are cleared, so the
            // document stays marked as changed.
            PresentationWriter.write(doc, path);
        } catch (java.io.IOException e) {
            ToastHelper.show(cn.norvavio.R.string.ppt_save_failed, android.widget.Toast.LENGTH_SHORT);
            return;
        }
        // Flags are cleared per slide and on the list only after the write succeeded.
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
        // A visible panel is hidden, and so is the panel when there is no current slide, such as
        // an empty list.
        if (panel.getVisibility() == android.view.View.VISIBLE || slide == null) {
            panel.stopPreview();
            panel.setVisibility(android.view.View.GONE);
            return;
        }
        // The current effect is marked before the listener is set; a pick writes to the slide
        // current at pick time, which may differ from the one shown when the panel opened.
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
        // Returns null when the index is at or past the end, for example index 0 of an empty list.
        return index < slides.getCount() ? slides.getDocument().getSlide(index) : null;
    }

    /** An open transition panel marks the effect of the slide now shown, its preview stopped. */
    private void markTransition() {
        // Reads the field directly and checks it for null, so a panel that was never made is left
        // alone.
        TransitionEffectPanel panel = rootView.transitionPanel;
        SlidePart slide = currentSlide();
        if (panel != null && panel.getVisibility() == android.view.View.VISIBLE && slide != null) {
            panel.stopPreview();
            panel.getPages().selectPage(slide.transition);
        }
    }

    static final class OpenThread extends Thread {
        final PresentationController controller;

        OpenThread(PresentationController controller, String name) {
            super(name);
            this.controller = controller;
        }

        @Override
        public final void run() {
            // The empty-placeholder prompts are taken from the app's resources before any slide is
            // loaded, so placeholders render with them.
            PlaceholderText.setTitle(PresentationBase.appContext.getResources().getString(2131101430));
            PlaceholderText.setSubtitle(PresentationBase.appContext.getResources().getString(2131101431));
            PlaceholderText.setBody(PresentationBase.appContext.getResources().getString(2131101429));
            // A shared client opens no file: ready is set first so StartupThread can continue,
            // then the channel is joined and the load show ends.
            if (this.controller.getHost().isSharedClient()) {
                this.controller.ready.set(true);
                this.controller.prepareClient();
                this.controller.exitShow();
                return;
            }
            // The launch intent must carry extras; getExtras returns null for an intent without
            // them.
            Bundle extras = Presentation.getInstance().getIntent().getExtras();
            String templateType = extras.getString("TEMPLATETYPE");
            String filePath = extras.getString("FILEPATH");
            PresentationController.prepare(this.controller, templateType, filePath);
            // Set only after prepare has stored the path, so StartupThread never sees an unsettled
            // file state.
            this.controller.ready.set(true);
            // An empty or missing file posts the failure report and returns; slidesReady is never
            // set, so StartupThread waits until finished.
            if (this.controller.slideState.getFilePath().equals("") || !FileUtil.exists(this.controller.slideState.getFilePath())) {
                PresentationController.postOpenFailed(this.controller);
                return;
            }
            // Posted in order, so the load prompt is up before SlideLoad reloads the slides.
            PresentationController.postLoadPrompt(this.controller);
            PresentationController.postSlideLoad(this.controller);
        }
    }

    static final class StartupTasksRun implements Runnable {
        final PresentationController controller;

        StartupTasksRun(PresentationController controller) {
            this.controller = controller;
        }

        @Override
        public final void run() {
            // Runs on the main thread as the last of the runnables postOpened posts.
            StartupTasks.run();
        }
    }

    static final class PresenterTransition implements Runnable {
        final PresentationController controller;

        PresenterTransition(PresentationController controller) {
            this.controller = controller;
        }

        @Override
        public final void run() {
            if (this.controller.presenter != null) {
                Presenter presenter = this.controller.presenter;
                PageState pageState = presenter.session.getPageState();
                presenter.host.getSlideView().setActive(false);
                presenter.overlay.setVisibility(View.VISIBLE);
                SlideAdapter slideAdapter = presenter.session.getPreviewList();
                int currentIndex = pageState.getCurrentIndex();
                // An index at or past the preview count falls back to slide 0 for the snapshot.
                presenter.snapshot = slideAdapter.renderSlide(currentIndex >= presenter.session.getPreviewList().getCount() ? 0 : currentIndex, false);
                Rect displayRect = OfficeApp.getDisplayRect(presenter.host, presenter.host.getHost().getRootRect());
                // Target area is the upper half of the display, fitted to the snapshot's aspect ratio.
                Rect box = new Rect(displayRect.left, displayRect.top, displayRect.right, displayRect.top + (displayRect.height() / 2));
                // Example: a 1080x1920 display gives a 1080x960 box with aspect 1.125; a 1600x900
                // snapshot has aspect 1.778, which is larger, so the bottom moves to 1080 / 1.778
                // = 607 and the box becomes 1080x607.
                float snapshotAspect = ((float) presenter.snapshot.getWidth()) / ((float) presenter.snapshot.getHeight());
                float boxAspect = ((float) box.width()) / ((float) box.height());
                if (snapshotAspect != boxAspect) {
                    if (boxAspect > snapshotAspect) {
                        box.right = box.left + ((int) (((float) box.height()) * snapshotAspect));
                    } else {
                        box.bottom = ((int) (((float) box.width()) / snapshotAspect)) + box.top;
                    }
                }
                Bounds bounds = Presentation.getInstance().getBounds();
                // The bounds are shifted left and up by half of 5% of each dimension; for a width
                // of 1000 that is (1000 - 950) / 2 = 25 pixels.
                bounds.translate(-((int) ((((float) bounds.getWidth()) - (((float) bounds.getWidth()) * 0.95f)) / 2.0f)), -((int) ((((float) bounds.getHeight()) - (((float) bounds.getHeight()) * 0.95f)) / 2.0f)));
                Bounds start = new Bounds(box.left, box.top, box.width(), box.height());
                // The presenter animates from the snapshot box to those bounds over 200 ms,
                // started through the session's event queue with no delay.
                presenter.animator = presenter.new Transition(start, bounds, (byte) 0);
                presenter.animator.durationMs = 200;
                presenter.session.getEvents().schedule(new Presenter.TransitionStart(presenter), 0);
            }
        }
    }

    static final class LoadPrompt implements Runnable {
        final PresentationController controller;

        LoadPrompt(PresentationController controller) {
            this.controller = controller;
        }

        @Override
        public final void run() {
            try {
                // Gives the loader the screen bounds before the prompt shows; any error in this
                // runnable is printed and ignored.
                this.controller.session.getLoader().setBounds(this.controller.getBounds());
                // On API level 17 the dialog is posted again after api17Delay; create may return
                // null, in which case no dialog shows and the load flag stays false.
                if (Build.VERSION.SDK_INT == 17) {
                    this.controller.mHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            PromptDialog dialog = PromptDialog.create(false);
                            if (dialog != null) {
                                PromptDialog.setShownOnLoad(true);
                                dialog.show();
                            }
                        }
                    }, PresentationBase.api17Delay);
                    return;
                }
                PromptDialog dialog = PromptDialog.create(false);
                if (dialog != null) {
                    PromptDialog.setShownOnLoad(true);
                    dialog.show();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    static final class SlideLoad implements Runnable {
        final PresentationController controller;
        final Presentation presentation;

        SlideLoad(PresentationController controller, Presentation presentation) {
            this.controller = controller;
            this.presentation = presentation;
        }

        @Override
        public final void run() {
            try {
                // Runs on the main thread; the loader gets current bounds before the slide list is
                // reloaded.
                this.controller.session.getLoader().setBounds(this.controller.getBounds());
                PageState pageState = this.controller.session.getPageState();
                this.controller.rootView.getSlideHost().getSlideList().reload();
                if (this.controller.shouldRestorePosition()) {
                    // The stored one-based number becomes an index; a stored 5 with only 3 slides
                    // gives 4, which is out of range, so 0 is used.
                    int index = PageTracker.getInstance().getCurrentIndex() - 1;
                    if (index < 0 || index >= this.controller.getSlideHost().getSlideList().getCount()) {
                        index = 0;
                    }
                    pageState.setCurrentIndex(index);
                }
                // An empty list only shows the empty-file dialog; neither flag is set, so
                // StartupThread keeps waiting until finished.
                if (this.controller.session.getSlideList().getCount() <= 0) {
                    if (Build.VERSION.SDK_INT == 17) {
                        this.controller.mHandler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                ErrorDialogs.showEmpty(SlideLoad.this.presentation);
                            }
                        }, PresentationBase.api17Delay);
                    } else {
                        this.presentation.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                ErrorDialogs.showEmpty(SlideLoad.this.presentation);
                            }
                        });
                    }
                } else if (this.controller.session.getSlideList().getDocument().getProtection().isEncrypted()) {
                    // An encrypted document clears stopRequested and shows the protected prompt,
                    // but marks the slides ready, so StartupThread passes its first wait and stays
                    // in the second until stopRequested becomes true or the screen finishes.
                    this.controller.stopRequested.set(false);
                    this.controller.activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            if (Build.VERSION.SDK_INT == 17) {
                                SlideLoad.this.controller.mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        PromptDialog dialog = PromptDialog.create(true);
                                        if (dialog != null) {
                                            PromptDialog.setShownForProtected(true);
                                            dialog.show();
                                        }
                                    }
                                }, PresentationBase.api17Delay);
                                return;
                            }
                            PromptDialog dialog = PromptDialog.create(true);
                            if (dialog != null) {
                                PromptDialog.setShownForProtected(true);
                                dialog.show();
                            }
                        }
                    });
                    this.controller.slidesReady.set(true);
                } else {
                    // A plain document releases both of StartupThread's waits; preloading is
                    // skipped when this device serves a shared play.
                    this.controller.stopRequested.set(true);
                    pageState.setCurrentIndex(this.presentation.getHost().getCurrentIndex());
                    if (!this.controller.slideState.isSharedServer()) {
                        this.controller.getSlideHost().getSlideList().preload();
                    }
                    this.controller.slidesReady.set(true);
                }
            } catch (Exception e) {
                // Any exception during the load shows the open-failed dialog and records the
                // failure event, delayed on API level 17.
                e.printStackTrace();
                if (Build.VERSION.SDK_INT == 17) {
                    this.controller.mHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            ErrorDialogs.showOpenFailed(SlideLoad.this.presentation);
                            OfficeApp.getInstance().onEvent(SlideLoad.this.presentation, "ppt_open_failnotexist");
                        }
                    }, PresentationBase.api17Delay);
                    return;
                }
                ErrorDialogs.showOpenFailed(this.presentation);
                OfficeApp.getInstance().onEvent(this.presentation, "ppt_open_failnotexist");
            }
        }
    }

    static final class ClientOpenFailedReport implements Runnable {
        final PresentationController controller;
        final Presentation presentation;

        ClientOpenFailedReport(PresentationController controller, Presentation presentation) {
            this.controller = controller;
            this.presentation = presentation;
        }

        @Override
        public final void run() {
            // Posted by prepareClient when a shared client has no connector.
            ErrorDialogs.showOpenFailed(this.presentation);
            OfficeApp.getInstance().onEvent(this.presentation, "ppt_open_failnotexist");
        }
    }

    static final class OpenFailedReport implements Runnable {
        final PresentationController controller;
        final Presentation presentation;

        OpenFailedReport(PresentationController controller, Presentation presentation) {
            this.controller = controller;
            this.presentation = presentation;
        }

        @Override
        public final void run() {
            ErrorDialogs.showOpenFailed(this.presentation);
            OfficeApp.getInstance().onEvent(this.presentation, "ppt_open_failnotexist");
        }
    }

    static final class ViewRefresh implements Runnable {
        final PresentationController controller;

        ViewRefresh(PresentationController controller) {
            this.controller = controller;
        }

        @Override
        public final void run() {
            // Posted on open and on each page change to redraw the session's view.
            this.controller.session.getView().refresh();
        }
    }

    static final class LayoutUpdate implements Runnable {
        final PresentationController controller;

        LayoutUpdate(PresentationController controller) {
            this.controller = controller;
        }

        @Override
        public final void run() {
            boolean reopen = false;
            // An open panel is closed and hidden so updateLayout runs without it; reopen records
            // that it must come back.
            if (ShowController.getInstance().getSidePanel().isOpened()) {
                ShowController.getInstance().getSidePanel().close();
                ShowController.getInstance().getSidePanel().setVisibility(View.GONE);
                reopen = true;
            }
            ShowController.getInstance().updateLayout();
            if (reopen) {
                // Reopen the panel once the layout has been updated.
                this.controller.rootView.postDelayed(new SidePanelReopen(this), 200);
            }
        }

        /**
         * Runs 200 ms after the layout update: the panel is shown again, rebuilt, opened, and the
         * layout reapplied with it in place.
         */
        static final class SidePanelReopen implements Runnable {
            final LayoutUpdate parent;

            SidePanelReopen(LayoutUpdate update) {
                this.parent = update;
            }

            @Override
            public final void run() {
                ShowController.getInstance().getSidePanel().setVisibility(View.VISIBLE);
                ShowController.getInstance().getSidePanel().rebuild();
                ShowController.getInstance().getSidePanel().open();
                ShowController.getInstance().applyLayout();
            }
        }
    }

    static final class ShowReset implements Runnable {
        final PresentationController controller;

        ShowReset(PresentationController controller) {
            this.controller = controller;
        }

        @Override
        public final void run() {
            // Resets the show controller; exitShow and endShow both post it.
            ShowController.getInstance().reset();
        }
    }

    static final class MissingFileReport implements Runnable {
        final PresentationController controller;

        MissingFileReport(PresentationController controller) {
            this.controller = controller;
        }

        @Override
        public final void run() {
            // A blocked open shows a short toast and finishes the activity without the failure
            // dialog.
            if (OfficeApp.isOpenBlocked(Presentation.getInstance())) {
                Toast.makeText(Presentation.getInstance(), Presentation.getInstance().getText(2131101712), Toast.LENGTH_SHORT).show();
                Presentation.getInstance().finish();
            } else if (Build.VERSION.SDK_INT == 17) {
                this.controller.mHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        ErrorDialogs.showOpenFailed(Presentation.getInstance());
                        OfficeApp.getInstance().onEvent(Presentation.getInstance(), "ppt_open_failnotexist");
                    }
                }, PresentationBase.api17Delay);
            } else {
                Presentation.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        ErrorDialogs.showOpenFailed(Presentation.getInstance());
                        OfficeApp.getInstance().onEvent(Presentation.getInstance(), "ppt_open_failnotexist");
                    }
                });
            }
        }
    }

    static final class ConfigurationReceiver extends BroadcastReceiver {
        final PresentationController controller;

        ConfigurationReceiver(PresentationController controller) {
            super();
            this.controller = controller;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            boolean changed = false;
            // The stored copy comes from start; while it is null nothing is compared or stored.
            Configuration stored = this.controller.getHost().getConfiguration();
            Configuration current = Presentation.getInstance().getResources().getConfiguration();
            if (stored != null) {
                // A font scale change counts only when the stored scale is positive, e.g. stored
                // 1.0 and current 1.15; a locale change counts when the current locale is set and
                // differs from the stored one.
                if (stored.fontScale > 0.0f && stored.fontScale != current.fontScale) {
                    changed = true;
                }
                if (current.locale != null && (stored.locale == null || !stored.locale.equals(current.locale))) {
                    changed = true;
                }
                // The stored copy is refreshed on every broadcast, changed or not, so the next
                // comparison is against the latest configuration.
                this.controller.getHost().setConfiguration(new Configuration(current));
                if (changed) {
                    // The role is read before restart finishes the activity; a shared client then
                    // has its whole process killed after the new screen is requested.
                    boolean sharedClient = this.controller.getHost().isSharedClient();
                    this.controller.restart();
                    if (sharedClient) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            }
        }
    }

    static final class PasteReceiver extends BroadcastReceiver {
        final PresentationController controller;

        PasteReceiver(PresentationController controller) {
            super();
            this.controller = controller;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // A paste is taken only in EDIT mode and only while the given view has window focus;
            // otherwise the offer is ignored.
            if (this.controller.session.getModeManager().getMode().equals(Mode.EDIT)) {
                View view = Presentation.getInstance().findViewById(2131232364);
                if (view != null && view.hasWindowFocus()) {
                    // The clipboard is refreshed before pasting, then the accepted reply is
                    // broadcast, the text type resolver reset and a follow-up command run.
                    this.controller.clipboard.refresh();
                    this.controller.clipboard.paste();
                    context.sendBroadcast(new Intent("cn.norvavio.clip.copy.moffice.accepted"));
                    TextTypeResolver.getInstance().reset();
                    CommandFactory.create(2131233583).execute();
                }
            }
        }
    }

    static final class StartupThread extends Thread {
        final PresentationController controller;

        StartupThread(PresentationController controller) {
            super();
            this.controller = controller;
        }

        @Override
        public final void run() {
            // The slide show loader is attached to the activity before waiting for the open to
            // settle.
            SlideShowLoader.getInstance().attach(Presentation.getInstance());
            // Busy-waits with yield until OpenThread sets ready; this first loop does not check
            // finished.
            while (!this.controller.ready.get()) {
                Thread.yield();
            }
            this.controller.presenter = new Presenter();
            // Server mode gets SHAREDPLAY_SERVICE with an edit listener, a client
            // SHAREDPLAY_CLIENT with no listener, and any other open READONLY or EDIT depending on
            // the app state.
            if (this.controller.getHost().isSharedServer()) {
                this.controller.session.getPageState().setMode(Mode.SHAREDPLAY_SERVICE);
                this.controller.session.getListeners().add(new EditListener());
            } else if (this.controller.getHost().isSharedClient()) {
                this.controller.session.getPageState().setMode(Mode.SHAREDPLAY_CLIENT);
            } else {
                AppState.refresh();
                if (AppState.isReadOnly()) {
                    this.controller.session.getPageState().setMode(Mode.READONLY);
                    this.controller.session.getListeners().add(new ReadOnlyListener());
                    this.controller.slideState.setReadOnly(true);
                } else {
                    this.controller.session.getPageState().setMode(Mode.EDIT);
                    this.controller.session.getListeners().add(new EditListener());
                }
            }
            // Called after the listeners are added so the posted onBind reaches the one just
            // added.
            this.controller.bindListeners();
            // From here page changes reach onPageChanged.
            this.controller.session.getPageState().getGraph().register(this.controller);
            try {
                // A shared client skips both waits and goes straight to the opened state.
                if (!this.controller.getHost().isSharedClient()) {
                    // Wait for the slides, giving up if the controller has finished.
                    while (!this.controller.slidesReady.get()) {
                        Thread.yield();
                        if (this.controller.finished) {
                            this.controller.done.set(true);
                            return;
                        }
                    }
                    // An index left over from another document is reset to 0 when it is past the
                    // slide count.
                    if (this.controller.slideState.getCurrentIndex() >= this.controller.session.getSlideList().getCount()) {
                        this.controller.slideState.setCurrentIndex(0);
                    }
                    PlaybackInfo playbackInfo = OfficeApp.getInstance().getPlaybackInfo();
                    if (playbackInfo.track != null && playbackInfo.progress > 0.0f && playbackInfo.isPlaying()) {
                        // The slide is chosen from the audio progress: 50% of 10 slides gives
                        // round(5.0) - 1 = 4; 5% gives round(0.5) - 1 = 0, which is not above 0,
                        // so the index is left as is.
                        int index = Math.round((playbackInfo.progress / 100.0f) * ((float) this.controller.session.getSlideList().getCount())) - 1;
                        if (index > 0) {
                            this.controller.slideState.setCurrentIndex(index);
                        }
                    }
                    // Waits for SlideLoad to release the load; finishing the screen ends the wait
                    // and sets done.
                    while (!this.controller.stopRequested.get()) {
                        Thread.yield();
                        if (this.controller.finished) {
                            this.controller.done.set(true);
                            return;
                        }
                    }
                    this.controller.exitShow();
                }
                // The opened state is posted, a timestamp recorded, and the modified flag cleared
                // so the load itself does not mark the document changed; any error is printed and
                // swallowed.
                PresentationController.postOpened(this.controller);
                this.controller.slideState.setOpenTimestamp(String.valueOf(System.currentTimeMillis()));
                this.controller.getSlideHost().getSlideList().setModified(false);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    static final class ShowStart implements Runnable {
        final PresentationController controller;
        final ConnectType connectionType;
        final Connector connector;

        ShowStart(PresentationController controller, ConnectType connectType, Connector connector) {
            this.controller = controller;
            this.connectionType = connectType;
            this.connector = connector;
        }

        @Override
        public final void run() {
            PageState pageState = this.controller.session.getPageState();
            float scale = pageState.getScale();
            // Zooms to the current scale and stores it, then resets the show from the current
            // slide with animation, looping and fullscreen off.
            pageState.zoomTo(null, scale);
            pageState.setZoom(scale);
            pageState.setIndex(this.controller.session.getPageState().getCurrentIndex());
            this.controller.session.getView().showing = true;
            pageState.setAnimated(false);
            pageState.setLooping(false);
            pageState.setFullscreen(false);
            pageState.setStartIndex(this.controller.session.getPageState().getCurrentIndex());
            this.controller.session.getView().scrollToPage(this.controller.session.getPageState().getCurrentIndex());
            ShowController.getInstance().prepareShow();
            // Only a shared-play server connects: the connector is used for LAN or WIFI_DIRECT,
            // not for Internet, and Wi-Fi Direct also sets its state to 4.
            if (this.controller.session.getModeManager().getMode() == Mode.SHAREDPLAY_SERVICE) {
                if (this.connectionType != ConnectType.Internet
                        && (this.connectionType == ConnectType.LAN || this.connectionType == ConnectType.WIFI_DIRECT)) {
                    this.connector.connect(this.connectionType);
                    if (this.connectionType == ConnectType.WIFI_DIRECT) {
                        ShareManager.getInstance().getWifiDirect(Presentation.getInstance()).setState(4);
                    }
                    // Channel status 1 is set only when this controller kept a ShareManager, which
                    // start does only for a server.
                    if (this.controller.shareManager != null && this.controller.session.getModeManager().getMode() == Mode.SHAREDPLAY_SERVICE) {
                        ShareManager.getInstance().getChannel().bind(Presentation.getInstance()).setStatus(1);
                    }
                }
                // In service mode the side panel is shown, the layout updated and the page count
                // synced for every connect type.
                ShowController.getInstance().getSidePanel().setVisibility(View.VISIBLE);
                ShowController.getInstance().updateLayout();
                ShowController.getInstance().syncPage(this.controller.session.getPageState().getPageCount());
            }
        }
    }

    static final class TouchBlocker implements View.OnTouchListener {
        final PresentationController controller;

        TouchBlocker(PresentationController controller) {
            this.controller = controller;
        }

        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning true for every event consumes all touches on the overlay, so nothing
            // reaches the views beneath it.
            return true;
        }
    }
}
