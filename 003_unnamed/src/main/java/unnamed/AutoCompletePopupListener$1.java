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
        String name = this.listener.owner.completions.getItem(pos);
        // Inserts only for a valid range where start is less than end and both are at least 0.
        // Completions are refreshed either way.
        if (!(this.listener.owner.replaceStart < 0 || this.listener.owner.replaceEnd < 0 || this.listener.owner.replaceStart >= this.listener.owner.replaceEnd)) {
            // Set before the edit, so later handling knows the text came from a completion.
            CellEditor.setCompletionInserted(this.listener.owner, true);
            String formula = name + "()";
            // Example: replaceStart 1 and name "SUM" give "SUM()", 5 chars long, so newEnd is 6
            // and the cursor goes to 5.
            int newEnd = this.listener.owner.replaceStart + formula.length();
            this.listener.owner.inputMethodManager.restartInput(this.listener.owner.editText);
            // The watcher is detached so the replacement is not handled as typing; it is attached
            // again after the edit.
            this.listener.owner.editText.removeTextChangedListener(this.listener.owner.textWatcher);
            try {
                // A failed replace is ignored; the selection and watcher steps still run.
                this.listener.owner.editText.getText().replace(this.listener.owner.replaceStart, this.listener.owner.replaceEnd, formula);
            } catch (Exception e) {
            }
            // Place the cursor between the inserted parentheses
            this.listener.owner.editText.setSelection(newEnd - 1);
            this.listener.owner.editText.clearComposingText();
            this.listener.owner.editText.addTextChangedListener(this.listener.owner.textWatcher);
        }
        this.listener.owner.refreshCompletions();
    }
}
