package cn.norvavio.moffice.presentation.interaction.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ActionContext;
import unnamed.EditorSession;
import unnamed.TextState;

/**
 * The edit view of the slides: it hands taps, which select text and place the caret, to its editor
 * session.
 */
public abstract class EditViewBase extends View {
    private EditorSession session;
    private final TextState textState = new TextState();

    protected EditViewBase(Context context) {
        super(context);
        setFocusable(true);
    }

    /** Makes the editor session; called once the view can place slides. */
    protected void attachEditor(EditorSession session) {
        this.session = session;
    }

    public EditorSession getSession() {
        return session;
    }

    /** Where the view's input-method edits go. */
    public TextState getTextState() {
        return textState;
    }

    public ActionContext getActiveContext() {
        return session.getActiveContext();
    }

    /** The scale (pixels per EMU) and place at which the slide is drawn: {scale, left, top}. */
    public abstract float[] placement();

    public abstract void refresh();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (session != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            session.tapAt(Math.round(event.getX()), Math.round(event.getY()));
        }
        return true;
    }
}
