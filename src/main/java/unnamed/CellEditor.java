/*
 * Runs a single-cell text editor over the spreadsheet grid. startEdit and resetInput load the
 * selected cell's text and record its sheet, row and column. setCellThen later writes the text
 * back to that recorded cell through the CellValueSetter, and the writing flag keeps writes from
 * overlapping. Text changes reach refreshCompletions through the watcher, and updateSelection
 * colours a formula's cell references both in the text and on the grid. The static helpers let the
 * listener classes read and set the editor's flags, and endEdit hides the bar and panel and gives
 * focus back to the grid.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.spreadsheet.control.composeedit.SpanEditText;
import cn.norvavio.moffice.spreadsheet.control.editor.DigitKeyboardView;
import cn.norvavio.moffice.spreadsheet.phone.sheets.PhoneCompoundSheet;

/**
 * The spreadsheet's cell editor: the edit bar with its text and sheet picker, the digit keyboard
 * panel, and function-name completion. Editing starts on a tapped or typed-on cell; Enter, Tab,
 * Done or an arrow writes the value through the CellValueSetter and moves on.
 */
public class CellEditor {
    public interface LayoutCallback {
        void applyLayout();
    }

    static boolean spanSelectionEnabled = true;
    /**
     * Matches references of one to three letters and a row number, each part optionally led by $,
     * with an optional second end after a colon, such as $B$2:C10.
     */
    private static final Pattern REFERENCE = Pattern.compile("\\$?[A-Za-z]{1,3}\\$?\\d+(:\\$?[A-Za-z]{1,3}\\$?\\d+)?");
    /**
     * Colours are handed to references in the order they are found, cycling after five.
     */
    private static final int[] REFERENCE_COLORS = {0xff1e6fd9, 0xffd93025, 0xff188038, 0xff9334e6, 0xffe37400};

    final Context mContext;
    final ViewData book;
    final CellValueSetter valueSetter;
    final KeyEventSender keySender;
    final SpanEditText editText;
    final View popupView;
    final View panelView;
    final DigitKeyboardView keyboardView;
    final KeyboardLayout keyboard;
    final KeyEvent enterKeyEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0, 0, -1, 0, 0x10000);
    final TouchDispatcher touchDispatcher;
    final PhoneCompoundSheet sheet;
    boolean keyMapEnabled = true;
    boolean editing;
    /**
     * Sheet, row and column captured by resetInput; writes go to this cell even if the grid's
     * selection has moved since.
     */
    int editRow;
    int editCol;
    int editSheet;
    /**
     * Set through setKeyHandled and cleared by the next handleKeyUp, so it covers a single key
     * release.
     */
    private boolean keyHandled;
    /**
     * One-shot flags: the next text change clears them and closes the suggestions instead of
     * refreshing them.
     */
    boolean deletePending;
    boolean completionInserted;
    /**
     * True from the start of a write in setCellThen until its callback; onFocusLost and
     * setCellWhenReady start no second write meanwhile, and isInputBlocked reports it.
     */
    private boolean writing;
    /**
     * Text of the last updateSelection pass; the same text again skips the span and grid work.
     */
    private String highlighted = "";

    // Function-name completion.
    PopupWindow popupWindow;
    final View popupContentView;
    final SuggestionListView suggestionList;
    final View anchorView;
    PopupWindow tipPopup;
    View tipView;
    final ArrayAdapter<String> completions;
    /**
     * Span of the name being completed, end exclusive, as found by refreshCompletions; both are -1
     * when no name is under the caret.
     */
    int replaceStart = -1;
    int replaceEnd = -1;
    final InputMethodManager inputMethodManager;
    final TextWatcher textWatcher;

    public CellEditor(Context context, View root, TouchDispatcher touchDispatcher, ViewData book, CellValueSetter valueSetter) {
        this.mContext = context;
        this.book = book;
        this.valueSetter = valueSetter;
        this.touchDispatcher = touchDispatcher;
        this.keySender = new KeyEventSender(this);
        popupView = root.findViewById(R.id.et_edit_bar);
        panelView = root.findViewById(R.id.et_keyboard_panel);
        editText = root.findViewById(R.id.et_cell_edit);
        keyboardView = root.findViewById(R.id.et_digit_keyboard);
        keyboard = keyboardView.getMainKeyboard();
        sheet = root.findViewById(R.id.et_sheet_picker);
        sheet.setBook(book);
        sheet.setOnSheetSelectedListener(new CellEditor$16(this));
        editText.setOnKeyPreImeListener(new CellEditor$17(this));
        editText.setOnEditorActionListener(new CellEditor$18(this, keySender));
        editText.setOnKeyListener(new CellEditor$19(this, keySender));
        keyboardView.setOnKeyActionListener(new CellEditor$20(this, keySender));
        editText.setOnFocusChangeListener(new CellEditor$55(this));
        editText.setOnSelectionChangedListener(new CellEditor$44(this));
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        completions = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, functionNames(context));
        suggestionList = new SuggestionListView(context);
        suggestionList.setAdapter(completions);
        popupContentView = suggestionList;
        anchorView = popupView;
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A change made by an inserted completion or a pending delete does not reopen the
                // list.
                if (completionInserted || deletePending) {
                    completionInserted = false;
                    deletePending = false;
                    dismissSuggestions();
                } else {
                    refreshCompletions();
                }
            }
        };
        editText.addTextChangedListener(textWatcher);
        book.editor = editText;
    }

    /** The function names completion offers, from the app's data file. */
    static List<String> functionNames(Context context) {
        List<String> names = new ArrayList<>();
        // One name per line; lines are trimmed and blank ones skipped. A read failure is logged,
        // and the names read so far, possibly none, are returned.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("et_functions.txt"), "UTF-8"))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (!line.trim().isEmpty()) {
                    names.add(line.trim());
                }
            }
        } catch (IOException e) {
            android.util.Log.w("CellEditor", "no function names", e);
        }
        return names;
    }

    public Context getContext() {
        return mContext;
    }

    /** Starts editing the selected cell, first writing the cell being edited. */
    public void startEdit(final String typed) {
        // While a cell is open, its text is written first; for any result but 1 the input is
        // reloaded from the now-selected cell. The bar and panel are already shown, so they are
        // left alone.
        if (editing) {
            setCellThen(new CellValueSetter.ActionListener() {
                @Override
                public void onValueSet(int result) {
                    if (result != 1) {
                        resetInput(typed);
                    }
                }
            });
            return;
        }
        // Set before resetInput so that a second startEdit takes the write path above.
        editing = true;
        sheet.setBook(book);
        resetInput(typed);
        popupView.setVisibility(View.VISIBLE);
        showPanel();
        editText.requestFocus();
        editText.post(new CellEditor$42(this));
        // Mode start goes out before edit start; endEdit posts the matching events in reverse
        // order.
        EventCenter.getInstance().post(EventCenter.EventType.Edit_mode_start);
        EventCenter.getInstance().post(EventCenter.EventType.Edit_start);
    }

    void showPanel() {
        // The panel slides up from a third of the screen height over 200 ms; on a 1920-pixel-high
        // display it starts 640 pixels down.
        Animation in = new TranslateAnimation(0, 0, panelView.getResources().getDisplayMetrics().heightPixels / 3f, 0);
        in.setDuration(200);
        in.setAnimationListener(new CellEditor$35(this));
        panelView.startAnimation(in);
        panelView.invalidate();
    }

    void hidePanel() {
        // Only a visible panel slides down, by its own height.
        if (panelView.getVisibility() == View.VISIBLE) {
            Animation out = new TranslateAnimation(0, 0, 0, panelView.getHeight());
            out.setDuration(200);
            out.setAnimationListener(new CellEditor$36(this));
            panelView.startAnimation(out);
        }
    }

    /** Ends editing without writing. */
    void endEdit() {
        // A repeat call returns at once.
        if (!editing) {
            return;
        }
        editing = false;
        dismissSuggestions();
        popupView.setVisibility(View.GONE);
        hidePanel();
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // Null clears the coloured references that updateSelection put on the grid.
        GridViewManager.getInstance().getGridView().setReferences(null);
        GridViewManager.getInstance().getGridView().requestFocus();
        EventCenter.getInstance().post(EventCenter.EventType.Edit_end);
        EventCenter.getInstance().post(EventCenter.EventType.Edit_mode_end);
    }

    /** Closes the edit popup. */
    public void dismissPopup() {
        endEdit();
    }

    /** Closes the function-name suggestions. */
    void dismissSuggestions() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** Edits the selected cell: its own text, or the given text. */
    public void resetInput(String text) {
        SheetInfo active = book.getActiveSheet();
        editSheet = book.getActiveSheetIndex();
        editRow = active.getSelection().getRow();
        editCol = active.getSelection().getColumn();
        // The watcher is detached around setText so that loading the text opens no completions.
        editText.removeTextChangedListener(textWatcher);
        // A non-null argument replaces the cell's stored text.
        editText.setText(text != null ? text : active.getCellText(editRow, editCol));
        editText.setSelection(editText.length());
        editText.addTextChangedListener(textWatcher);
        dismissSuggestions();
        // Recolours references for the loaded text, with the caret at its end.
        updateSelection(null, editText.getSelectionStart(), editText.getSelectionEnd());
    }

    /** Writes the edited text, then tells the listener the result. */
    public void setCellThen(final CellValueSetter.ActionListener listener) {
        // The text is read at this call, so typing after it is not part of this write. writing is
        // cleared in the callback before the caller's listener runs.
        writing = true;
        valueSetter.setCellValue(editRow, editCol, editSheet, editText.getText().toString(), new CellValueSetter.ActionListener() {
            @Override
            public void onValueSet(int result) {
                writing = false;
                listener.onValueSet(result);
            }
        });
    }

    /** Lists the function names; a picked one goes into the text, and the listener hears the list close. */
    public void setCellThen(DialogInterface.OnDismissListener listener) {
        // The names come from the completion adapter, whose count and items follow its last
        // filter, so the list may be narrowed to a typed prefix.
        final String[] names = new String[completions.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = completions.getItem(i);
        }
        new android.app.AlertDialog.Builder(mContext).setTitle("f(x)").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                Editable text = editText.getText();
                // Into empty text the pick goes in as a formula: SUM gives =SUM(), six characters,
                // replacing the selection.
                String function = (text.length() == 0 ? "=" : "") + names[which] + "()";
                // A selection offset of -1 is clamped to 0, and an end before the start turns the
                // replace into an insertion.
                int start = Math.max(0, editText.getSelectionStart());
                text.replace(start, Math.max(start, editText.getSelectionEnd()), function);
                // The caret lands inside the parentheses: 0 + 6 - 1 = 5 for =SUM().
                editText.setSelection(start + function.length() - 1);
            }
        }).setOnDismissListener(listener).show();
    }

    /** Writes the edited text unless a write is under way. */
    public void setCellWhenReady(CellValueSetter.ActionListener listener) {
        // While a write is under way the call is dropped and the listener is not called.
        if (!writing) {
            setCellThen(listener);
        }
    }

    /** A formula's cell references get their colours, in the text and on the grid. */
    public void updateSelection(Object what, int start, int end) {
        Editable text = editText.getText();
        // Unchanged text returns here, so caret moves alone redo nothing.
        if (text.toString().equals(highlighted)) {
            return;
        }
        highlighted = text.toString();
        // Old reference spans are removed first, so references that were deleted lose their
        // colour.
        for (SelectableSpan span : text.getSpans(0, text.length(), SelectableSpan.class)) {
            text.removeSpan(span);
        }
        List<int[]> references = new ArrayList<>();
        // Only text led by = is scanned; other text leaves the list empty, which clears the grid's
        // references.
        if (text.length() > 0 && isFormulaPrefix(this, text.charAt(0))) {
            Matcher m = REFERENCE.matcher(text);
            while (m.find()) {
                // A match that follows a letter or digit is part of a longer word: in =ABCD1 the
                // find yields BCD1 after A, and it is skipped.
                if (m.start() > 0 && Character.isLetterOrDigit(text.charAt(m.start() - 1))) {
                    continue;
                }
                // The colour is chosen by the count of references kept so far, so the sixth takes
                // the first colour again.
                int color = REFERENCE_COLORS[references.size() % REFERENCE_COLORS.length];
                text.setSpan(new SelectableSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // $ signs are dropped and the range is split at the colon: $A$1:B2 gives A1 and
                // B2, while a single C3 gives C3 as both ends.
                String[] ends = m.group().replace("$", "").split(":");
                long first = WorkbookLoader.cellKey(ends[0]);
                long last = WorkbookLoader.cellKey(ends[ends.length - 1]);
                // Each entry holds both ends' keys, each split into the bits above 20 and the low
                // 20 bits, followed by the colour.
                references.add(new int[] {(int) (first >> 20), (int) (first & 0xfffff), (int) (last >> 20), (int) (last & 0xfffff), color});
            }
        }
        GridViewManager.getInstance().getGridView().setReferences(references);
    }

    /** Losing focus ends editing, writing the text. */
    void onFocusLost() {
        // Leaving the box writes the text; for any result but 1 editing ends, otherwise the editor
        // stays open.
        if (editing && !writing) {
            setCellThen(new CellValueSetter.ActionListener() {
                @Override
                public void onValueSet(int result) {
                    if (result != 1) {
                        endEdit();
                    }
                }
            });
        }
    }

    /** The top of the window's visible area on the screen. */
    int getVisibleTop() {
        android.graphics.Rect frame = new android.graphics.Rect();
        editText.getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /** Offers the function names that start with the name being typed in a formula. */
    void refreshCompletions() {
        Editable text = editText.getText();
        int caret = editText.getSelectionEnd();
        int start = caret;
        // Walks back from the caret over letters, digits and dots: in =SUM(A1+av with the caret at
        // the end, start stops after + and the word is av.
        while (start > 0 && (Character.isLetterOrDigit(text.charAt(start - 1)) || text.charAt(start - 1) == '.')) {
            start--;
        }
        // No list is shown for a non-formula, an empty word, or a word starting with a digit or
        // dot, such as the 12 in =12.
        if (text.length() == 0 || !isFormulaPrefix(this, text.charAt(0)) || caret <= 0 || start == caret || !Character.isLetter(text.charAt(start))) {
            replaceStart = -1;
            replaceEnd = -1;
            dismissSuggestions();
            return;
        }
        String prefix = text.subSequence(start, caret).toString();
        // The word's span is kept so the picked completion can replace it.
        replaceStart = start;
        replaceEnd = caret;
        // Filtering is asynchronous; the listener carries the caret and prefix of this request to
        // the point where results arrive.
        completions.getFilter().filter(prefix, new AutoCompletePopupListener(this, caret, prefix));
    }

    static boolean isShiftPressed(CellEditor editor, KeyEvent event) {
        // Shift counts from either the hardware key event or the on-screen keyboard's shift state.
        return event.isShiftPressed() || editor.keyboard.isShifted();
    }

    static void setKeyHandled(CellEditor editor, boolean handled) {
        editor.keyHandled = handled;
    }

    /** False (the key-up is consumed) for the release of a key the editor has already handled. */
    static boolean handleKeyUp(CellEditor editor, KeyEvent event) {
        // The flag lasts for one release; the next key-up passes through.
        if (editor.keyHandled) {
            editor.keyHandled = false;
            return false;
        }
        return true;
    }

    static boolean isInputBlocked(CellEditor editor) {
        return editor.writing;
    }

    /** Arrows move between cells, except in a formula, where they move the caret. */
    static boolean isArrowKey(CellEditor editor, int keyCode) {
        Editable text = editor.editText.getText();
        // The DPAD_UP to DPAD_RIGHT codes are consecutive, so this range covers exactly the four
        // arrows.
        return keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT
                && !(text.length() > 0 && isFormulaPrefix(editor, text.charAt(0)));
    }

    static void setDeletePending(CellEditor editor, boolean pending) {
        editor.deletePending = pending;
    }

    static void closeKeyboard(CellEditor editor) {
        editor.hidePanel();
    }

    static boolean isFormulaPrefix(CellEditor editor, char c) {
        // Only = counts, so text such as +A1 gets neither reference colours nor completions.
        return c == '=';
    }

    static void setCompletionInserted(CellEditor editor, boolean inserted) {
        editor.completionInserted = inserted;
    }
}
