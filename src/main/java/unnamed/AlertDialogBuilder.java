/*
 * Extends AlertDialog with setters that return this, so calls chain. It records every button
 * listener itself, so setCanAutoDismiss can rebind the buttons on show and keep the dialog open
 * after a click. Message gravity is stored and applied in onStart, once the message view exists.
 * getPositiveButton, setupLayout and getMessageView call create() so the views can be reached
 * before the dialog is shown.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The program's alert dialog, built by chained calls. */
public class AlertDialogBuilder extends AlertDialog {
    public enum PickerStyle {
        error, DEFAULT, NORMAL, none, info, PLAIN
    }

    public AlertDialogBuilder(Context context, PickerStyle style) {
        super(context);
    }

    public AlertDialogBuilder setTitleById(int resId) {
        setTitle(resId);
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    public AlertDialogBuilder setNeutralButton(int resId, DialogInterface.OnClickListener listener) {
        // The resource text is resolved now, through the dialog's context.
        setButton(BUTTON_NEUTRAL, getContext().getText(resId), listener);
        return this;
    }

    /**
     * -1 leaves the message's gravity as the layout sets it.
     */
    private int messageGravity = -1;

    public AlertDialogBuilder setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setMessage(String message, int gravity) {
        super.setMessage(message);
        // Kept until onStart, since the message TextView does not exist before the dialog is
        // built.
        messageGravity = gravity;
        return this;
    }

    /** A full-screen dialog in the given theme. */
    public static class PlainDialog extends android.app.Dialog {
        public PlainDialog(Context context, int themeResId, boolean cancelable) {
            super(context, themeResId);
            setCancelable(cancelable);
        }
    }

    public AlertDialogBuilder setTitleText(String title) {
        setTitle(title);
        return this;
    }

    public AlertDialogBuilder setMessageText(String message) {
        super.setMessage(message);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
        return this;
    }

    /** The positive button, made now if the dialog has not been shown yet. */
    public android.widget.Button getPositiveButton() {
        // getButton returns null until create() has built the views.
        create();
        return getButton(BUTTON_POSITIVE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        android.widget.TextView message = findViewById(android.R.id.message);
        // Skipped when no gravity was given or the layout has no message view.
        if (messageGravity != -1 && message != null) {
            message.setGravity(messageGravity);
        }
    }

    public AlertDialogBuilder setView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        setView(view);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        return setDialogButton(BUTTON_POSITIVE, getContext().getText(resId), listener);
    }

    public AlertDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        return setDialogButton(BUTTON_NEGATIVE, getContext().getText(resId), listener);
    }

    /** Sets a button; on a dialog already made, the button shows at once. */
    private AlertDialogBuilder setDialogButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        // Before creation, getButton is null and only the record is kept; afterwards the text is
        // set on the button directly.
        setButton(which, text, listener);
        android.widget.Button button = getButton(which);
        if (button != null) {
            button.setText(text);
            // Makes the button and every ancestor that is a View visible, stopping at the first
            // parent that is not a View, so a button or panel hidden at creation shows.
            for (android.view.View view = button; view.getParent() instanceof android.view.View; view = (android.view.View) view.getParent()) {
                view.setVisibility(android.view.View.VISIBLE);
            }
        }
        return this;
    }

    public void dispose() {
        dismiss();
    }

    /** Whether the screen shows dialogs as floating windows rather than full screens: on tablets. */
    public static boolean isDialogLayout(Context context) {
        // The choice depends on DisplayUtil.isTablet.
        return DisplayUtil.isTablet(context);
    }

    /** closeOnTouchOutside: whether a touch outside the dialog closes it. */
    public AlertDialogBuilder(Context context, PickerStyle style, boolean closeOnTouchOutside) {
        super(context);
        setCanceledOnTouchOutside(closeOnTouchOutside);
    }

    /**
     * Keyed by BUTTON_* constant and filled by the setButton override below, through which every
     * button setter here passes.
     */
    private final android.util.SparseArray<DialogInterface.OnClickListener> buttonListeners = new android.util.SparseArray<>();

    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        // Recorded before super so that setCanAutoDismiss can rebind this button later.
        buttonListeners.put(whichButton, listener);
        super.setButton(whichButton, text, listener);
    }

    /** With false, the buttons only call their listeners, which close the dialog when they mean to. */
    public void setCanAutoDismiss(boolean autoDismiss) {
        // Passing true sets the show listener to null, which also removes any other show listener
        // set earlier.
        setOnShowListener(autoDismiss ? null : new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                for (int i = 0; i < buttonListeners.size(); i++) {
                    final int which = buttonListeners.keyAt(i);
                    final DialogInterface.OnClickListener listener = buttonListeners.valueAt(i);
                    // Replaces the dialog's own click handling, which dismisses after calling the
                    // listener; the new handler only calls the listener.
                    getButton(which).setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            // With a null listener, a click does nothing and the dialog stays
                            // open.
                            if (listener != null) {
                                listener.onClick(AlertDialogBuilder.this, which);
                            }
                        }
                    });
                }
            }
        });
    }

    public AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
        return this;
    }

    /** Builds the dialog's views, so that they can be changed before it shows. */
    public void setupLayout() {
        // Dialog.create builds the views only once, so later calls change nothing.
        create();
    }

    public android.view.View getMessageView() {
        setupLayout();
        // android.R.id.message is the TextView that holds the message text.
        return findViewById(android.R.id.message);
    }
}
