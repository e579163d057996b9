/*
 * Shows formula-name suggestions in a popup above the cell editor's text once a filter pass
 * finishes, and inserts the suggestion the user taps. The popup window and its list are built on
 * the first completed pass and then kept on the shared CellEditor, so later passes only resize,
 * move or dismiss it. Each pass is bound to the caret position and the typed prefix it was started
 * for, and is placed so the popup's left edge lines up with the start of that prefix. A tap
 * replaces the editor's pending replace range with the name plus "()" and then asks the helper to
 * refresh its completions.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.PopupWindow;

/**
 * One instance is made per filter request; it holds the caret position and prefix that were
 * current when the request began.
 */
final class AutoCompletePopupListener implements Filter.FilterListener {
    final int position;
    final String prefix;
    final CellEditor helper;

    /**
     * The helper supplies the popup, list, edit text and completion state that this listener reads
     * and changes.
     */
    AutoCompletePopupListener(CellEditor helper, int position, String prefix) {
        this.helper = helper;
        this.position = position;
        this.prefix = prefix;
    }

    @Override
    public final void onFilterComplete(int count) {
        // Set-up runs once per helper; after this, only sizing and placement change from one pass
        // to the next.
        if (helper.popupWindow == null) {
            // Width and height are both set explicitly before the window is shown.
            helper.popupWindow = new PopupWindow(helper.popupContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (SpreadsheetConfig.isPadLayout) {
                helper.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            } else {
                helper.popupWindow.setBackgroundDrawable(helper.mContext.getResources().getDrawable(R.drawable.et_suggestion_bg));
            }
            helper.popupWindow.setTouchable(true);
            helper.popupWindow.setAnimationStyle(0);
            // With stacking from the bottom and the always-scroll transcript mode, the last
            // suggestion sits next to the text, since the popup opens above it.
            helper.suggestionList.setStackFromBottom(true);
            helper.suggestionList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            helper.suggestionList.setOnItemClickListener(new SuggestionClickListener(this));
        }
        // A count of zero skips straight to dismissing the popup.
        if (count > 0) {
            // Selecting the last row keeps the suggestion nearest the text in view.
            helper.suggestionList.setSelection(count - 1);
            // Measures the list with unspecified size before the row height and width below are
            // read.
            helper.suggestionList.measure(0, 0);
            // Each row counts its divider, e.g. 40 px rows with 2 px dividers give 42 * 5 = 210
            // for 7 matches and 42 * 3 = 126 for 3.
            int itemHeight = helper.suggestionList.getItemHeight();
            // Show at most five rows
            int popupHeight = count > 5 ? (helper.suggestionList.getDividerHeight() + itemHeight) * 5 : (helper.suggestionList.getDividerHeight() + itemHeight) * count;
            // The 20 px added here gives the widest row some room.
            int popupWidth = helper.suggestionList.getMaxWidth() + 20;
            Layout layout = helper.editText.getLayout();
            // If the caret has moved since the request began, or the text has no layout yet, the
            // pass ends and leaves any shown popup unchanged.
            if (layout != null && this.position == helper.editText.getSelectionStart()) {
                // A caret inside a SelectableSpan gets no suggestions.
                if (helper.editText.getText().getSpans(this.position, this.position, SelectableSpan.class).length != 0) {
                    helper.dismissSuggestions();
                    return;
                }
                int[] location = new int[2];
                helper.editText.getLocationOnScreen(location);
                int[] rootLocation = new int[2];
                helper.anchorView.getRootView().getLocationOnScreen(rootLocation);
                // The available height is measured from the helper's visible top rather than from
                // the root view's top.
                rootLocation[1] = helper.getVisibleTop();
                int tipHeight = 0;
                // When the tip popup is showing, its height is reserved below the suggestions.
                if (helper.tipPopup != null && helper.tipPopup.isShowing()) {
                    tipHeight = helper.tipView.getMeasuredHeight();
                }
                int availableHeight = location[1] - rootLocation[1];
                TextPaint paint = helper.editText.getPaint();
                // The caret x minus the prefix width gives the x where the prefix starts, and the
                // popup is shifted left from there by a per-layout offset.
                float popX = (layout.getPrimaryHorizontal(helper.editText.getSelectionEnd()) - paint.measureText(this.prefix)) - ((float) helper.mContext.getResources().getDimensionPixelOffset(SpreadsheetConfig.isPadLayout ? R.dimen.et_suggestion_offset_pad : R.dimen.et_suggestion_offset_phone));
                if (!SpreadsheetConfig.isPadLayout) {
                    popX -= (float) helper.mContext.getResources().getDimensionPixelOffset(R.dimen.et_suggestion_padding_phone);
                }
                // Shrink to the space above the text; skip when less than one and a half rows fit
                if (popupHeight > availableHeight - tipHeight && availableHeight > 0) {
                    // E.g. with 40 px rows, no tip and 100 px available, 126 shrinks to 100 and
                    // 2.5 rows still fit; with 50 px available the ratio is 1.25 and the pass
                    // returns without showing.
                    popupHeight = availableHeight - tipHeight;
                    if (((float) popupHeight) / ((float) itemHeight) < 1.5f) {
                        return;
                    }
                }
                if (helper.popupWindow.isShowing()) {
                    // An open popup is moved and resized in place; its bottom edge sits at the
                    // text's top minus the tip height, with vertical padding added to the height.
                    helper.popupWindow.update(((int) popX) + location[0], ((location[1] - popupHeight) - tipHeight) - (helper.popupContentView.getPaddingBottom() + helper.popupContentView.getPaddingTop()), popupWidth, (helper.popupContentView.getPaddingBottom() + popupHeight) + helper.popupContentView.getPaddingTop());
                    return;
                }
                helper.popupWindow.setHeight((helper.popupContentView.getPaddingBottom() + popupHeight) + helper.popupContentView.getPaddingTop());
                // On phones a first show is at least half the screen wide; the in-place update
                // above does not apply this minimum.
                if (!SpreadsheetConfig.isPadLayout && DisplayUtil.getScreenWidth(helper.mContext) / 2 > popupWidth) {
                    popupWidth = DisplayUtil.getScreenWidth(helper.mContext) / 2;
                }
                helper.popupWindow.setWidth(popupWidth);
                helper.popupWindow.showAtLocation(helper.editText, Gravity.NO_GRAVITY, ((int) popX) + location[0], ((location[1] - popupHeight) - tipHeight) - (helper.popupContentView.getPaddingBottom() + helper.popupContentView.getPaddingTop()));
                return;
            }
            return;
        }
        // No matches closes the suggestions.
        helper.dismissSuggestions();
    }

    /**
     * Handles taps on the suggestion list for the listener that built it.
     */
    static final class SuggestionClickListener implements AdapterView.OnItemClickListener {
        final AutoCompletePopupListener listener;

        SuggestionClickListener(AutoCompletePopupListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
            String name = this.listener.helper.completions.getItem(pos);
            // The insert runs only for a non-empty range with both ends at zero or above;
            // otherwise only the refresh below happens.
            if (!(this.listener.helper.replaceStart < 0 || this.listener.helper.replaceEnd < 0 || this.listener.helper.replaceStart >= this.listener.helper.replaceEnd)) {
                // The completion flag is set before editing the text, and a failed replace clears
                // it again.
                CellEditor.setCompletionInserted(this.listener.helper, true);
                String formula = name + "()";
                // E.g. replaceStart 2 and name "SUM" give "SUM()" of length 5, so newEnd is 7 and
                // the caret goes to 6.
                int newEnd = this.listener.helper.replaceStart + formula.length();
                this.listener.helper.inputMethodManager.restartInput(this.listener.helper.editText);
                // The watcher is detached so the programmatic replace does not reach it, and it is
                // attached again after the composing text is cleared.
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
            // Runs whether or not text was inserted.
            this.listener.helper.refreshCompletions();
        }
    }
}
