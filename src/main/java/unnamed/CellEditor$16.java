/*
 * Sheet-selection listener that switches the editor's sheet to the chosen index, calling
 * setCurrent only when that index differs from the current one.
 */
package unnamed;

import cn.norvavio.moffice.spreadsheet.phone.sheets.PhoneCompoundSheet;

final class CellEditor$16 implements PhoneCompoundSheet.OnSheetSelectedListener {
    final CellEditor editor;

    CellEditor$16(CellEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onSheetSelected(int index) {
        if (this.editor.sheet.getCurrent() != index) {
            this.editor.sheet.setCurrent(index);
        }
    }
}
