/*
 * Animates a bitmap snapshot on an overlay view from one rectangle to another, then hides the
 * overlay and reactivates the slide view. The presenter takes its host, session and overlay from
 * the Presentation singleton when it is built, and a caller sets snapshot and animator.
 * TransitionStart runs the animator's start as a Runnable. Transition.start loads the snapshot
 * into the overlay, each animation frame calls place with the current fraction, and the end
 * listener calls finish.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import cn.norvavio.moffice.presentation.Presentation;

/**
 * The presenter view: the current slide's snapshot moves from its place on the display into the
 * screen's bounds, then the slide view shows again.
 */
public final class Presenter {
    public final PresentationSession session;
    public final Presentation host;
    public final View overlay;
    public Bitmap snapshot;
    public Transition animator;

    public Presenter() {
        host = Presentation.getInstance();
        session = host.getController().session;
        overlay = host.getController().rootView.overlay;
    }

    /** Moves the snapshot from one box to another in durationMs; mode 0 is a plain move. */
    public final class Transition {
        final Bounds from;
        final Bounds to;
        final byte mode;
        public int durationMs = 300;

        public Transition(Bounds from, Bounds to, byte mode) {
            this.from = from;
            this.to = to;
            this.mode = mode;
        }

        void start() {
            // The overlay must be an ImageView or this cast fails, and snapshot should be set
            // before start is called.
            android.widget.ImageView image = (android.widget.ImageView) overlay;
            image.setImageBitmap(snapshot);
            image.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            ValueAnimator animation = ValueAnimator.ofFloat(0f, 1f);
            animation.setDuration(durationMs);
            animation.addUpdateListener(a -> place(a.getAnimatedFraction()));
            animation.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator a) {
                    finish();
                }
            });
            // Puts the overlay at the from box before the first animation frame, so it never shows
            // at its old layout.
            place(0f);
            animation.start();
        }

        /**
         * Each edge and size is interpolated linearly and rounded: from.left 0, to.left 100 and f
         * 0.25 give a left margin of 25.
         */
        void place(float f) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    Math.round(from.width + (to.width - from.width) * f), Math.round(from.height + (to.height - from.height) * f));
            params.leftMargin = Math.round(from.left + (to.left - from.left) * f);
            params.topMargin = Math.round(from.top + (to.top - from.top) * f);
            overlay.setLayoutParams(params);
        }

        void finish() {
            overlay.setVisibility(View.GONE);
            host.getSlideView().setActive(true);
        }
    }

    /** Starts the presenter's transition. */
    static final class TransitionStart implements Runnable {
        final Presenter presenter;

        TransitionStart(Presenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public final void run() {
            // animator must be assigned before this runs.
            presenter.animator.start();
        }
    }
}
