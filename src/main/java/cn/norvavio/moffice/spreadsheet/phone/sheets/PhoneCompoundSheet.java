/*
 * Shows the active sheet's name as its text; a tap lists the sheets whose hidden state is 0 in a
 * dialog, maps the chosen row back to its sheet index and passes that to the listener. setBook
 * must come before getCurrent, setCurrent or a tap, since all of them read book. The listener
 * makes the choice; setCurrent then changes the active sheet and the text.
 */
package cn.norvavio.moffice.spreadsheet.phone.sheets;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import unnamed.ViewData;

/** The phone's sheet picker: shows the current sheet's name; a tap lists the visible sheets to pick from. */
public class PhoneCompoundSheet extends TextView {
    public interface OnSheetSelectedListener {
        void onSheetSelected(int index);
    }

    private ViewData book;
    private OnSheetSelectedListener listener;

    public PhoneCompoundSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSheets();
            }
        });
    }

    public void setBook(ViewData book) {
        this.book = book;
        setText(book.getActiveSheet().name());
    }

    public void setOnSheetSelectedListener(OnSheetSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrent() {
        return book.getActiveSheetIndex();
    }

    public void setCurrent(int index) {
        book.setActiveSheet(index);
        setText(book.getSheet(index).name());
    }

    void showSheets() {
        // Sized for every sheet; only the first count entries are filled.
        final int[] indexes = new int[book.getSheetCount()];
        String[] names = new String[book.getSheetCount()];
        int count = 0;
        for (int i = 0; i < book.getSheetCount(); i++) {
            // Hidden sheets are skipped, so row positions differ from sheet indexes: with sheets
            // 0, 1 and 2 and sheet 1 hidden, indexes is {0, 2} and row 1 means sheet 2.
            if (book.getSheet(i).getHiddenState() == 0) {
                indexes[count] = i;
                names[count++] = book.getSheet(i).name();
            }
        }
        // copyOf trims names to count, so the dialog shows no empty rows.
        new AlertDialog.Builder(getContext()).setItems(java.util.Arrays.copyOf(names, count), (dialog, which) -> listener.onSheetSelected(indexes[which])).show();
    }
}
