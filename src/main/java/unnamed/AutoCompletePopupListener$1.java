package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class AutoCompletePopupListener$1 implements AdapterView.OnItemClickListener {
    final AutoCompletePopupListener listener;

    AutoCompletePopupListener$1(AutoCompletePopupListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
        String name = this.listener.helper.completions.getItem(pos);
        // Inserts only for a valid range where start is less than end and both are at least 0.
        // Completions are refreshed either way.
        if (!(this.listener.helper.replaceStart < 0 || this.listener.helper.replaceEnd < 0 || this.listener.helper.replaceStart >= this.listener.helper.replaceEnd)) {
            // Set before the edit, so later handling knows the text came from a completion.
            CellEditor.setCompletionInserted(this.listener.helper, true);
            String formula = name + "()";
            // Example: replaceStart 1 and name "SUM" give "SUM()", 5 chars long, so newEnd is 6
            // and the cursor goes to 5.
            int newEnd = this.listener.helper.replaceStart + formula.length();
            this.listener.helper.inputMethodManager.restartInput(this.listener.helper.editText);
            // The watcher is detached so the replacement is not handled as typing; it is attached
            // again after the edit.
            this.listener.helper.editText.removeTextChangedListener(this.listener.helper.textWatcher);
            try {
                // A failed replace leaves the caret where it was and clears the completion flag;
                // the watcher step still runs.
                this.listener.helper.editText.getText().replace(this.listener.helper.replaceStart, this.listener.helper.replaceEnd, formula);
                // Place the cursor between the inserted parentheses
                this.listener.helper.editText.setSelection(newEnd - 1);
            } catch (Exception e) {
                CellEditor.setCompletionInserted(this.listener.helper, false);
            }
            this.listener.helper.editText.clearComposingText();
            this.listener.helper.editText.addTextChangedListener(this.listener.helper.textWatcher);
        }
        this.listener.helper.refreshCompletions();
    }
}
