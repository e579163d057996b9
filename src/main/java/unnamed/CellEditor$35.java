/*
 * Animation listener that makes the editor's panel visible as soon as the animation starts, so it
 * shows for the whole animation; repeat and end do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

final class CellEditor$35 implements Animation.AnimationListener {
    final CellEditor editor;

    CellEditor$35(CellEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.editor.panelView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }
}
