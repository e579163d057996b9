package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The program's alert dialog, built by chained calls. */
public class AlertDialogBuilder extends AlertDialog {
    public enum PickerStyle {
        error, DEFAULT, NORMAL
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
        setButton(BUTTON_NEUTRAL, getContext().getText(resId), listener);
        return this;
    }

    private int messageGravity = -1;

    public AlertDialogBuilder setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setMessage(String message, int gravity) {
        super.setMessage(message);
        messageGravity = gravity;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
        return this;
    }

    /** The positive button, made now if the dialog has not been shown yet. */
    public android.widget.Button getPositiveButton() {
        create();
        return getButton(BUTTON_POSITIVE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        android.widget.TextView message = findViewById(android.R.id.message);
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
        setButton(which, text, listener);
        android.widget.Button button = getButton(which);
        if (button != null) {
            button.setText(text);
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
        return DeviceUtil2.isTablet(context);
    }
}
