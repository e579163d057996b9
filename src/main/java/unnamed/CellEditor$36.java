/*
 * Animation listener that sets the editor's panel to GONE when the animation ends, so the panel
 * stays visible while animating and then takes no layout space.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

final class CellEditor$36 implements Animation.AnimationListener {
    final CellEditor editor;

    CellEditor$36(CellEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.editor.panelView.setVisibility(View.GONE);
    }
}
