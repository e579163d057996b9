/*
 * Shows a data-validation error dialog with the given message resource, adding an OK button only
 * on the pad layout, then posts Alert_dialog_show; CellValueEditor queues it through UiThread.post
 * when a write fails validation.
 */
package unnamed;

final class CellErrorDialog implements Runnable {
    final CellValueEditor editor;
    final int messageResId;

    CellErrorDialog(CellValueEditor editor, int messageResId) {
        this.editor = editor;
        this.messageResId = messageResId;
    }

    @Override
    public final void run() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(this.editor.context, AlertDialogBuilder.PickerStyle.NORMAL, false);
        dialog.setMessage(this.editor.context.getString(this.messageResId), 3);
        dialog.setTitleById(R.string.et_validation_title);
        if (SpreadsheetConfig.isPadLayout) {
            dialog.setPositiveButton(R.string.public_ok, null);
        }
        dialog.show();
        EventCenter.getInstance().post(EventCenter.EventType.Alert_dialog_show);
    }
}
