/*
 * Builds a tab as a frame holding a label, a hidden single-line edit field and a colour strip
 * along the bottom. Unless the edit field is visible, touches go through a gesture detector to the
 * TapEventListener; while it is visible they reach the field. startRename swaps the label for the
 * field and raises the keyboard. commitRename offers the text to onNameChanged and ends the edit
 * only if the name is accepted, while cancelRename ends it without asking. initMenu builds the
 * action menu on first use, and a static field tracks the one menu on screen, so showMenu or
 * hideMenus closes it.
 */
package cn.norvavio.moffice.spreadsheet.control.tabhost;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.norvavio.moffice.R;

/**
 * One sheet tab: its name, a colour strip, an edit field for renaming, and a menu of sheet actions.
 * Taps, double taps and long presses go to its TapEventListener.
 */
public class TabButton extends FrameLayout {
    public interface TapEventListener {
        boolean onLongPress(View view);

        boolean onTap();

        boolean onDoubleTap();

        boolean onNameChanged(String name);
    }

    public interface EditActionListener {
        void onEditStart();

        void onEditEnd();
    }

    /**
     * Shared by all tabs, so showMenu keeps at most one tab menu open at a time.
     */
    private static PopupWindow shownMenu;
    private final TextView label;
    private final EditText editView;
    private final View colorStrip;
    private final GestureDetector gestureDetector;
    private TapEventListener tapListener;
    private EditActionListener editActionListener;
    private PopupWindow menu;
    private Button deleteButton;
    private Button renameButton;
    private Button insertButton;
    private Button copyButton;
    private Button colorButton;

    public TabButton(Context context, String name) {
        super(context);
        // 12 dp in pixels, for example 24 at density 2.0. The label's vertical padding is half of
        // it and the strip is a third of it tall.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        label = new TextView(context);
        label.setText(name);
        label.setPadding(pad, pad / 2, pad, pad / 2);
        label.setSingleLine();
        addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        editView = new EditText(context);
        editView.setSingleLine();
        editView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editView.setVisibility(GONE);
        editView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action commits the name and is reported as handled, so the default
                // handling for that action does not also run.
                commitRename();
                return true;
            }
        });
        addView(editView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        colorStrip = new View(context);
        addView(colorStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad / 3, Gravity.BOTTOM));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector receive the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap arrives only after the double-tap window passes, so a
                // double tap does not also fire a tap.
                return tapListener != null && tapListener.onTap();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return tapListener != null && tapListener.onDoubleTap();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onLongPress(TabButton.this);
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The strip spans the tab, which a wrapping frame does not give a lone match_parent child.
        colorStrip.layout(0, getHeight() - colorStrip.getHeight(), getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While renaming, the tab consumes touches without running gestures; otherwise the
        // detector decides.
        return editView.getVisibility() == VISIBLE || gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Outside renaming, the frame takes every touch from its children so the gesture detector
        // sees it; while renaming, touches pass through to the edit field.
        return editView.getVisibility() != VISIBLE;
    }

    public void setTapEventListener(TapEventListener listener) {
        tapListener = listener;
    }

    public void setOnEditActionListener(EditActionListener listener) {
        editActionListener = listener;
    }

    public void setText(String name) {
        label.setText(name);
    }

    public String getText() {
        return label.getText().toString();
    }

    /** The tab colour; 0 is none. */
    public void setBgColor(int color) {
        colorStrip.setBackground(TabsHost.strip(color));
    }

    public void startRename() {
        // The field starts with the current name, and setEditTextFource then selects all of it so
        // typing replaces it.
        editView.setText(label.getText());
        // INVISIBLE instead of GONE keeps the label's space, so the tab keeps its width while the
        // field is shown.
        label.setVisibility(INVISIBLE);
        editView.setVisibility(VISIBLE);
        setEditTextFource();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editView, 0);
        if (editActionListener != null) {
            editActionListener.onEditStart();
        }
    }

    /** Offers the typed name; the edit ends when the listener takes it. */
    public void commitRename() {
        // Nothing happens unless a rename is under way; a refused name leaves the field open for
        // another try.
        if (editView.getVisibility() == VISIBLE && tapListener.onNameChanged(editView.getText().toString())) {
            endRename();
        }
    }

    public void cancelRename() {
        if (editView.getVisibility() == VISIBLE) {
            endRename();
        }
    }

    private void endRename() {
        // The field is hidden first, which makes later commit or cancel calls do nothing.
        editView.setVisibility(GONE);
        label.setVisibility(VISIBLE);
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editView.getWindowToken(), 0);
        if (editActionListener != null) {
            editActionListener.onEditEnd();
        }
    }

    public View getEditView() {
        return editView;
    }

    public void setEditTextFource() {
        editView.requestFocus();
        editView.selectAll();
    }

    /** Builds the menu the first time; true when it was built now and its buttons need listeners. */
    public boolean initMenu() {
        // Later calls keep the first menu and its buttons, so listeners attached after the first
        // call stay in place.
        if (menu != null) {
            return false;
        }
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.VERTICAL);
        deleteButton = menuButton(buttons, R.string.et_sheet_delete);
        renameButton = menuButton(buttons, R.string.et_sheet_rename);
        insertButton = menuButton(buttons, R.string.et_sheet_insert);
        copyButton = menuButton(buttons, R.string.et_sheet_copy);
        colorButton = menuButton(buttons, R.string.et_sheet_color);
        // The last argument makes the popup focusable, so it takes input while shown, and
        // setOutsideTouchable below lets a touch outside dismiss it.
        menu = new PopupWindow(buttons, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menu.setBackgroundDrawable(new ColorDrawable(0xff3c4043));
        menu.setOutsideTouchable(true);
        return true;
    }

    private Button menuButton(LinearLayout buttons, int text) {
        Button button = new Button(getContext());
        button.setText(text);
        buttons.addView(button);
        return button;
    }

    public void showMenu() {
        // Closes whichever tab's menu is open, this one's included. menu stays null until initMenu
        // has run.
        hideMenus();
        shownMenu = menu;
        menu.showAsDropDown(this);
    }

    public static void hideMenus() {
        if (shownMenu != null) {
            // Dismisses the menu whichever tab opened it, then clears the field so later calls do
            // nothing.
            shownMenu.dismiss();
            shownMenu = null;
        }
    }

    /**
     * Null until initMenu has built the menu, and the same holds for the other menu button
     * getters.
     */
    public View getDeleteButton() {
        return deleteButton;
    }

    public View getRenameButton() {
        return renameButton;
    }

    public View getInsertButton() {
        return insertButton;
    }

    public View getCopyButton() {
        return copyButton;
    }

    public View getColorButton() {
        return colorButton;
    }

    public PopupWindow getMenu() {
        return menu;
    }
}
