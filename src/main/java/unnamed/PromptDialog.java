package unnamed;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import java.io.File;

import cn.norvavio.R;
import cn.norvavio.moffice.presentation.Presentation;

/**
 * The prompts shown while a presentation opens: the load prompt (the file's name while it loads,
 * dismissed when the show of loading ends) and the password prompt of a protected file. Each is
 * shown once per opening.
 */
public final class PromptDialog {
    private static boolean shownOnLoad;
    private static boolean shownForProtected;
    private static PromptDialog current;
    final AlertDialog dialog;

    private PromptDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /** The password prompt (forProtected) or the load prompt; null when it was shown already. */
    public static PromptDialog create(boolean forProtected) {
        Presentation activity = Presentation.getInstance();
        if (activity == null || activity.isFinishing() || (forProtected ? shownForProtected : shownOnLoad)) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (forProtected) {
            EditText password = new EditText(activity);
            password.setHint(R.string.ppt_password_hint);
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            builder.setTitle(R.string.ppt_password_title).setView(password)
                    .setPositiveButton(android.R.string.ok, (d, which) -> {
                        // Decrypting needs the document's key derivation, which this version lacks.
                        ToastHelper.show(activity.getString(R.string.ppt_password_unsupported), android.widget.Toast.LENGTH_LONG);
                        activity.finish();
                    })
                    .setNegativeButton(android.R.string.cancel, (d, which) -> activity.finish())
                    .setCancelable(false);
            dismissLoad();
        } else {
            String path = activity.getController().slideState.getFilePath();
            builder.setMessage(activity.getString(R.string.ppt_loading, new File(path).getName()));
        }
        PromptDialog prompt = new PromptDialog(builder.create());
        if (!forProtected) {
            current = prompt;
        }
        return prompt;
    }

    public static void setShownOnLoad(boolean shown) {
        shownOnLoad = shown;
    }

    public static void setShownForProtected(boolean shown) {
        shownForProtected = shown;
    }

    public void show() {
        dialog.show();
    }

    /** Dismisses the load prompt if it shows. */
    static void dismissLoad() {
        if (current != null) {
            current.dialog.dismiss();
            current = null;
        }
    }
}
