/*
 * Shows a spreadsheet filter dialog with three modes: a two-part text condition (mode 1), a colour
 * from a left list (mode 2) and a colour from a right list (mode 3). The caller configures it
 * through setColorOptions, setValueItems and setRangeRef before it is shown, because onCreate
 * reads those fields when it builds the views. onCreate restores any existing filter state in a
 * runnable posted 100 ms later, and it wires every control to onClick or to small listeners. Those
 * listeners switch ModeSelector's mode and mark the title bar dirty. On OK, onClick reads
 * ModeSelector.id to choose which ResultListener callback gets the collected values, then
 * dismisses the dialog.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.beans.EditTextDropDown;
import cn.norvavio.moffice.common.beans.NewSpinner;
import cn.norvavio.moffice.spreadsheet.Spreadsheet;
import cn.norvavio.moffice.spreadsheet.control.EtTitleBar;
import cn.norvavio.moffice.spreadsheet.control.filter.ToggleButton;

import java.util.List;

/**
 * Acts as the click listener for almost every control it inflates, and it registers itself with
 * the Spreadsheet as an orientation listener from onCreate until dismiss.
 */
public final class ConditionDialog
    extends CustomDialog.BaseDialog
    implements android.view.View.OnClickListener, ActivityController.OrientationListener
{
    /**
     * Tracks which of the three modes is active and mirrors it on the two radio buttons. Mode 1
     * checks the left radio, and modes 2 and 3 both check the right radio.
     */
    public final class ModeSelector
    {

        /**
         * Holds the active mode (1, 2 or 3). onClick switches on it when OK is pressed, and it
         * stays 0 until setMode is first called.
         */
        int id;
        RadioButton leftRadio;
        LinearLayout leftRadioRow;
        RadioButton rightRadio;
        LinearLayout rightRadioRow;

        /**
         * Every mode change in the dialog goes through here: text edits, spinner picks, colour
         * picks, radio clicks and the posted restore runnables.
         */
        public final void setMode(int mode)
        {
            switch(mode)
            {
            case 1:
                leftRadio.setChecked(true);
                rightRadio.setChecked(false);
                // Only tablet layouts repaint the rows. Mode 1 also resets the outer dialog's
                // rightColorRow, so a grey marker left by an earlier right-colour pick is cleared.
                if(SpreadsheetConfig.isTablet)
                {
                    leftRadioRow.setBackgroundColor(Color.parseColor("#badeff"));
                    rightRadioRow.setBackgroundColor(Color.parseColor("#DEE5EA"));
                    rightColorRow.setBackgroundColor(Color.parseColor("#DEE5EA"));
                }
                break;

            // Both colour modes share one radio, so 2 and 3 differ only in the id stored below.
            // The OK handler tells them apart from that id.
            case 2:
            case 3:
                leftRadio.setChecked(false);
                rightRadio.setChecked(true);
                if(SpreadsheetConfig.isTablet)
                {
                    leftRadioRow.setBackgroundColor(Color.parseColor("#DEE5EA"));
                    rightRadioRow.setBackgroundColor(Color.parseColor("#badeff"));
                }
                break;

            default:
                break;
            }
            // Any other value leaves both radios untouched but is still stored. The OK handler
            // then matches none of its cases and simply dismisses.
            id = mode;
        }
    }

    /**
     * Holds a colour grid inside a popup anchored to a colour row. It opens below the anchor when
     * the grid fits on screen, and otherwise opens above it.
     */
    public final class DropdownPopup extends PopupWindow
    {

        private View anchorView;
        private View contentView;
        private WindowManager windowManager;

        /**
         * Measures the content first so the grid's full height is known before any position is
         * chosen. Then it compares the anchor's screen rectangle with the display height.
         */
        public final void showAt(View view)
        {
            anchorView = view;
            // Measuring with an AT_MOST height spec of a very large size lets the grid report its
            // natural, unclipped height.
            contentView.measure(0xffffffff, android.view.View.MeasureSpec.makeMeasureSpec(0x1fffffff, 0x80000000));
            GridView grid = (GridView)((LinearLayout)contentView).getChildAt(0);
            grid.measure(0xffffffff, android.view.View.MeasureSpec.makeMeasureSpec(0x1fffffff, 0x80000000));
            // This measured grid height drives both the fit test and the upward offset below.
            int gridHeight = grid.getMeasuredHeight();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();
            int location[] = new int[2];
            view.getLocationOnScreen(location);
            Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());
            // For example, with a display height of 1280, an anchor bottom of 1100 and a grid
            // height of 300, 1100 + 300 = 1400 exceeds 1280, so the popup opens upward.
            if(anchorRect.bottom + gridHeight > screenHeight)
            {
                // Not enough room below the anchor: show the popup above it
                setAnimationStyle(2131427613);
                // If the grid is as tall as the space above the anchor, it is shrunk to fit
                // instead of being pushed off the top of the screen.
                if(gridHeight >= anchorRect.top)
                {
                    LinearLayout contentLayout = (LinearLayout)contentView;
                    GridView innerGrid = (GridView)contentLayout.getChildAt(0);
                    ViewGroup.LayoutParams layoutParams = innerGrid.getLayoutParams();
                    // Rounds three margins of 8, 12 and 12 dp to pixels with +0.5F. At density 2
                    // they are 16 + 24 + 24 = 64 px, so an anchor top of 400 gives a grid height
                    // of 336.
                    layoutParams.height = anchorRect.top - (int)((float)8 * OfficeApp.density + 0.5F) - (int)((float)12 * OfficeApp.density + 0.5F) - (int)((float)12 * OfficeApp.density + 0.5F);
                    innerGrid.setLayoutParams(layoutParams);
                    // The shrunk grid starts at the very top of the screen and lines up with the
                    // anchor's left edge. It is placed against the outer dialog's rootView.
                    showAtLocation(rootView, 0, anchorRect.left, 0);
                } else
                {
                    // With density 2, an anchor top of 500 and a grid height of 300, the popup's y
                    // is 500 - 300 - 64 = 136, so its bottom sits 64 px above the anchor.
                    showAtLocation(rootView, 0, anchorRect.left, anchorRect.top - gridHeight - (int)((float)8 * OfficeApp.density + 0.5F) - (int)((float)12 * OfficeApp.density + 0.5F) - (int)((float)12 * OfficeApp.density + 0.5F));
                }
            } else
            {
                setAnimationStyle(2131427614);
                // There is room below, so it uses the standard drop-down placement under the
                // anchor with its own animation style.
                showAsDropDown(view);
            }
        }

        /**
         * Keeps the content view so showAt can find the grid as its first child. Width and height
         * are passed straight to PopupWindow.
         */
        public DropdownPopup(View view, int width, int height)
        {
            super(view, width, height);
            contentView = view;
            // The window manager supplies the display height that showAt compares against.
            windowManager = (WindowManager)contentView.getContext().getSystemService("window");
        }
    }

    /**
     * Receives the outcome of the dialog. Each callback is invoked from onClick, and dismiss
     * follows every one of them.
     */
    public static interface ResultListener
    {

        /**
         * Called in mode 1 with the stored spinner positions (not the spinners' current
         * selections), both value texts, and whether the and/or toggle is toggled.
         */
        public abstract void applyCondition(int firstOperator, String firstValue, boolean toggled, int secondOperator, String secondValue);

        /**
         * Called in mode 2 with fixed arguments (short)-1 and -1 plus leftColor, which is either a
         * picked colour or 64 when the default colour was picked.
         */
        public abstract void applyLeftColor(short flags, int index, int color);

        /**
         * Called in mode 3 with rightColor, which is either a picked colour or 64 for the default
         * colour.
         */
        public abstract void applyRightColor(int color);

        /**
         * Fired by firstButton, secondButton and thirdButton respectively, and each is followed by
         * dismiss.
         */
        public abstract void onFirstButton();

        public abstract void onSecondButton();

        public abstract void onThirdButton();
    }


    NewSpinner scopeSpinner;
    private ResultListener listener;
    ModeSelector modeSelector;
    /**
     * leftColor and rightColor start at 128, and while either still holds 128 the OK handler skips
     * that colour callback. A pick of the default colour stores 64 and any other pick stores the
     * colour itself.
     */
    int leftColor;
    int rightColor;
    NewSpinner firstOperatorSpinner;
    EditTextDropDown firstValueEdit;
    NewSpinner secondOperatorSpinner;
    EditTextDropDown secondValueEdit;
    ToggleButton andOrToggle;
    /**
     * When set, filterData takes precedence in onCreate over secondColor, and secondColor over
     * firstColor. Only one of the three restore paths runs.
     */
    FilterGroup filterData;
    Spreadsheet spreadsheet;
    /**
     * firstOperatorIndex and secondOperatorIndex are updated by spinner picks and by the restore
     * runnable. They are what applyCondition receives.
     */
    int firstOperatorIndex;
    int secondOperatorIndex;
    List<Integer> leftColors;
    List<Integer> rightColors;
    private LayoutInflater inflater;
    /**
     * Also used as the parent view when DropdownPopup places itself with showAtLocation.
     */
    private View rootView;
    LinearLayout leftColorRow;
    LinearLayout rightColorRow;
    /**
     * Each popup gets its own inflated copy of the grid layout, so the left and right grids are
     * separate views with separate adapters.
     */
    private View leftPopupView;
    private View rightPopupView;
    DropdownPopup leftColorPopup;
    DropdownPopup rightColorPopup;
    Button leftColorButton;
    Button rightColorButton;
    private GridView leftColorGrid;
    private GridView rightColorGrid;
    private RelativeLayout landscapePanel;
    private LinearLayout landscapeRow;
    EtTitleBar titleBar;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    Integer secondColor;
    Integer firstColor;
    LinearLayout leftGroupRow;
    LinearLayout rightGroupRow;
    int defaultColor;
    private String valueItems[];
    private String rangeRef;
    /**
     * Read once from resources in the constructor. The scope spinner's click handler compares the
     * clicked item's text against these labels.
     */
    final String rightLabel;
    final String leftLabel;
    private LinearLayout primaryPanel;
    private LinearLayout extraRow;
    private LinearLayout secondaryPanel;
    
    /**
     * The context must be a Spreadsheet, because it is cast and kept for resources, orientation
     * registration and adapters.
     */
    public ConditionDialog(Context context, int theme, ResultListener resultListener)
    {
        super(context, theme);
        firstOperatorSpinner = null;
        firstValueEdit = null;
        secondOperatorSpinner = null;
        secondValueEdit = null;
        valueItems = null;
        andOrToggle = null;
        rangeRef = null;
        leftColors = null;
        rightColors = null;
        // Starting at 1 matches onCreate, which selects position 1 in the first operator spinner.
        // Position 0 is rejected when OK is pressed.
        firstOperatorIndex = 1;
        secondOperatorIndex = 0;
        // Starts both colours at 128, the value that makes the OK handler skip its colour
        // callback.
        leftColor = 128;
        rightColor = 128;
        // Any edit in either value field switches the dialog to condition mode and marks it dirty.
        // The restore runnable detaches this watcher while it fills in saved values.
        textWatcher = new TextWatcher() {

            @Override
            public final void afterTextChanged(Editable editable)
            {
            }

            @Override
            public final void beforeTextChanged(CharSequence text, int start, int count, int after)
            {
            }

            @Override
            public final void onTextChanged(CharSequence text, int start, int before, int count)
            {
                modeSelector.setMode(1);
                titleBar.setDirtyMode(true);
            }
        };
        // Marks the dialog dirty on either toggle direction. It is attached only after the initial
        // toggle state is set, so restoring that state does not count as an edit.
        toggleListener = new ToggleButton.OnToggleListener() {

            @Override
            public final void onToggled()
            {
                titleBar.setDirtyMode(true);
            }

            @Override
            public final void onUntoggled()
            {
                titleBar.setDirtyMode(true);
            }
        };
        rightLabel = context.getString(2131100802);
        leftLabel = context.getString(2131100801);
        // A ClassCastException follows if the dialog is built from any context that is not a
        // Spreadsheet.
        spreadsheet = (Spreadsheet)context;
        listener = resultListener;
    }

    /**
     * Fills a value field's suggestion list, using the same item layout as the spinners.
     */
    private void setDropdownItems(EditTextDropDown dropdown, String items[])
    {
        Context context = getContext();
        dropdown.setAdapter(new ArrayAdapter(context, 2130903147, items));
    }

    /**
     * A null array leaves the spinner without a new adapter, which is how onCreate handles a scope
     * list with no entries.
     */
    private void setSpinnerItems(NewSpinner spinner, String items[])
    {
        if(items != null)
        {
            Context context = getContext();
            spinner.setAdapter(new ArrayAdapter(context, 2130903147, items));
        }
    }

    /**
     * The drop-down button hides the keyboard and waits 200 ms before showing all suggestions.
     * Item picks and typing both switch the dialog to condition mode.
     */
    private void bindDropdown(final EditTextDropDown dropdown)
    {
        dropdown.setOnDropDownButtonListener(new EditTextDropDown.OnDropDownButtonListener() {

            public final void onDropDownButtonClick(View view)
            {
                // Uses the first operator spinner to hide the keyboard even when the second value
                // field was tapped.
                firstOperatorSpinner.hideSoftInput();
                view.postDelayed(new Runnable() {

                    @Override
                    public final void run()
                    {
                        // Filtering an ArrayAdapter with a null constraint restores the full list,
                        // so earlier typing does not narrow the choices shown.
                        ListAdapter listAdapter = dropdown.autoCompleteView.getAdapter();
                        if(listAdapter != null)
                        {
                            ((Filterable)listAdapter).getFilter().filter(null);
                            dropdown.autoCompleteView.showDropDown();
                        }
                    }
                }, 200L);
            }
        });
        // A picked suggestion counts as a condition edit, just like typing does.
        dropdown.setOnItemClickListener(new EditTextDropDown.OnItemClickListener() {

            public final void onItemClick(int position)
            {
                modeSelector.setMode(1);
                titleBar.setDirtyMode(true);
            }
        });
        dropdown.editText.addTextChangedListener(textWatcher);
    }

    /**
     * The click listener routes to onClick, which only hides the keyboard for these spinners. The
     * item listener records the picked position.
     */
    private void bindSpinner(final NewSpinner spinner)
    {
        spinner.setOnClickListener(this);
        spinner.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(AdapterView parent, View view, int position, long id)
            {
                modeSelector.setMode(1);
                titleBar.setDirtyMode(true);
                // One listener serves both operator spinners, and comparing references decides
                // which stored index to update.
                if(spinner == firstOperatorSpinner)
                    firstOperatorIndex = position;
                if(spinner == secondOperatorSpinner)
                    secondOperatorIndex = position;
                spinner.setSelection(position);
            }
        });
    }

    /**
     * Must run before the dialog is first shown, because onCreate builds the colour grids and
     * picks a restore path from these values.
     */
    public final void setColorOptions(List<Integer> leftColors, List<Integer> rightColors, int defaultColor, FilterGroup filterData, Integer secondColor, Integer firstColor)
    {
        this.leftColors = leftColors;
        this.rightColors = rightColors;
        this.defaultColor = defaultColor;
        this.filterData = filterData;
        this.secondColor = secondColor;
        this.firstColor = firstColor;
    }

    public final void didOrientationChanged(int orientation)
    {
    }

    /**
     * Hides the keyboard and unregisters the orientation listener that onCreate added. It then
     * closes the dialog.
     */
    @Override
    public final void dismiss()
    {
        KeyboardUtil.hideKeyboard(secondValueEdit);
        spreadsheet.removeOrientationListener(this);
        super.dismiss();
    }

    /**
     * Every key event, like every touch event below, restarts the idle timer before normal
     * dispatch.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent)
    {
        IdleTimer.restart();
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent)
    {
        IdleTimer.restart();
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Supplies the suggestions for both value fields. It must be set before onCreate runs, which
     * passes the array to the dropdowns.
     */
    public final void setValueItems(String items[])
    {
        valueItems = items;
    }

    /**
     * Dispatches by identity against each known control in turn. Clicks on any other view, such as
     * the scope spinner, match no branch and do nothing.
     */
    @Override
    public final void onClick(View view)
    {
        if(view == titleBar.backButton)
            dismiss();
        else
        if(view == titleBar.cancelButton)
            dismiss();
        else
        if(view == titleBar.closeButton)
            dismiss();
        else
        if(view == titleBar.okButton)
        {
            // OK applies only the part matching the current mode. For example, in mode 3 with
            // rightColor 128, nothing is applied and the dialog just closes.
            switch(modeSelector.id)
            {
            default:
                break;

            case 1:
                // Position 0 is the label that the restore step maps from Operator.NONE. OK then
                // shows a toast and returns without dismissing, so the user can pick an operator.
                if(firstOperatorSpinner.getSelectedItemPosition() == 0)
                {
                    Toast.makeText(getContext(), 2131100814, Toast.LENGTH_SHORT).show();
                    return;
                }
                listener.applyCondition(firstOperatorIndex, firstValueEdit.getText().toString(), andOrToggle.isToggled(), secondOperatorIndex, secondValueEdit.getText().toString());
                break;

            case 2:
                // Sends nothing while no left colour has been picked since creation.
                if(leftColor != 128)
                    listener.applyLeftColor((short)-1, -1, leftColor);
                break;

            case 3:
                if(rightColor != 128)
                    listener.applyRightColor(rightColor);
                break;
            }
            // Reached after every OK case, including mode 0 and the colour modes with nothing
            // picked. The mode 1 rejection is the only exit that keeps the dialog open.
            dismiss();
        } else
        if(view == firstButton)
        {
            listener.onFirstButton();
            dismiss();
        } else
        if(view == secondButton)
        {
            listener.onSecondButton();
            dismiss();
        } else
        if(view == thirdButton)
        {
            listener.onThirdButton();
            dismiss();
        } else
        if(view == leftColorButton)
        {
            // Highlights the row's parent while the popup is open, and the dismiss listener below
            // swaps it to a second background.
            final LinearLayout parentView = (LinearLayout)leftColorRow.getParent();
            parentView.setBackgroundResource(DisplayUtil.isDarkTheme((Context)spreadsheet) ? 2130839844 : 2130839112);
            if(leftColorPopup == null)
            {
                // The popup is built lazily at the parent's measured width and WRAP_CONTENT
                // height. willOrientationChanged clears the reference, so the next click rebuilds
                // it at the new width.
                leftColorPopup = new DropdownPopup(leftPopupView, parentView.getMeasuredWidth(), -2);
                leftColorPopup.setBackgroundDrawable(spreadsheet.getResources().getDrawable(DisplayUtil.isDarkTheme((Context)spreadsheet) ? 2130838169 : 2130838918));
                leftColorPopup.setTouchInterceptor(new android.view.View.OnTouchListener() {

                    @Override
                    public final boolean onTouch(View touchedView, MotionEvent motionEvent)
                    {
                        boolean handled = true;
                        // An outside touch closes the popup and is consumed; every other event
                        // passes through.
                        if(motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE)
                            leftColorPopup.dismiss();
                        else
                            handled = false;
                        return handled;
                    }
                });
                // Captures parentView from the click that created the popup. The reset background
                // goes to that same row each time the popup closes.
                leftColorPopup.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

                    @Override
                    public final void onDismiss()
                    {
                        LinearLayout layout = parentView;
                        int background;
                        if(DisplayUtil.isDarkTheme((Context)spreadsheet))
                            background = 2130839841;
                        else
                            background = 2130839111;
                        layout.setBackgroundResource(background);
                    }
                });
                leftColorPopup.setTouchable(true);
                leftColorPopup.setFocusable(true);
                leftColorPopup.setOutsideTouchable(true);
            }
            // Skips showAt if the popup is already open, so repeated taps do not re-anchor it.
            if(!leftColorPopup.isShowing())
                leftColorPopup.showAt(parentView);
        } else
        if(view == rightColorButton)
        {
            // Mirrors the left-colour branch for the right popup, its own cached DropdownPopup and
            // rightColorRow's parent.
            final LinearLayout parentView = (LinearLayout)rightColorRow.getParent();
            parentView.setBackgroundResource(DisplayUtil.isDarkTheme((Context)spreadsheet) ? 2130839844 : 2130839112);
            if(rightColorPopup == null)
            {
                rightColorPopup = new DropdownPopup(rightPopupView, parentView.getMeasuredWidth(), -2);
                rightColorPopup.setBackgroundDrawable(spreadsheet.getResources().getDrawable(DisplayUtil.isDarkTheme((Context)spreadsheet) ? 2130838169 : 2130838918));
                rightColorPopup.setTouchInterceptor(new android.view.View.OnTouchListener() {

                    @Override
                    public final boolean onTouch(View touchedView, MotionEvent motionEvent)
                    {
                        boolean handled = true;
                        if(motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE)
                            rightColorPopup.dismiss();
                        else
                            handled = false;
                        return handled;
                    }
                });
                rightColorPopup.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

                    @Override
                    public final void onDismiss()
                    {
                        LinearLayout layout = parentView;
                        int background;
                        if(DisplayUtil.isDarkTheme((Context)spreadsheet))
                            background = 2130839841;
                        else
                            background = 2130839111;
                        layout.setBackgroundResource(background);
                    }
                });
                rightColorPopup.setTouchable(true);
                rightColorPopup.setFocusable(true);
                rightColorPopup.setOutsideTouchable(true);
            }
            if(!rightColorPopup.isShowing())
                rightColorPopup.showAt(parentView);
        } else
        if(view == modeSelector.leftRadio)
        {
            titleBar.setDirtyMode(true);
            modeSelector.setMode(1);
        } else
        if(view == modeSelector.rightRadio)
        {
            titleBar.setDirtyMode(true);
            // The colour group whose row is showing: the right one when it is shown, else the left.
            modeSelector.setMode(rightGroupRow.getVisibility() == View.VISIBLE ? 3 : 2);
        } else
        if(view == firstOperatorSpinner || view == secondOperatorSpinner)
        {
            // The operator spinners open their lists themselves; here they only hide the keyboard
            // so it does not cover the list.
            firstOperatorSpinner.hideSoftInput();
            return;
        }
    }

    /**
     * Builds and wires every view, starts one restore path, then sizes the colour groups and the
     * scope spinner from the colour lists.
     */
    @Override
    protected final void onCreate(Bundle bundle)
    {
        boolean hasRightColors = true;
        super.onCreate(bundle);
        // Paired with removeOrientationListener in dismiss.
        spreadsheet.addOrientationListener(this);
        inflater = LayoutInflater.from(spreadsheet);
        // Tablets and phones use different layouts, but the views looked up below come from both.
        if(SpreadsheetConfig.isTablet)
            rootView = (LinearLayout)inflater.inflate(2130903146, null);
        else
            rootView = inflater.inflate(2130903528, null);
        setContentView(rootView);
        // The window resizes when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().getAttributes().windowAnimations = 2131427584;
        firstOperatorSpinner = (NewSpinner)findViewById(2131231138);
        firstValueEdit = (EditTextDropDown)findViewById(2131231139);
        secondOperatorSpinner = (NewSpinner)findViewById(2131231141);
        secondValueEdit = (EditTextDropDown)findViewById(2131231142);
        // Both operator spinners share one string array. Its order must match the label indices
        // used in the restore runnable.
        setSpinnerItems(firstOperatorSpinner, getContext().getResources().getStringArray(2131165204));
        firstOperatorSpinner.setSelection(1);
        // The second spinner starts with a blank label and no selection, matching
        // secondOperatorIndex 0.
        secondOperatorSpinner.setText(" ");
        setSpinnerItems(secondOperatorSpinner, getContext().getResources().getStringArray(2131165204));
        firstValueEdit.editText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        secondValueEdit.editText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // ModeSelector needs the radios and their parent rows before any setMode call, and the
        // posted runnables call it only after onCreate returns.
        modeSelector = new ModeSelector();
        ModeSelector selector = modeSelector;
        View view = rootView;
        selector.leftRadio = (RadioButton)view.findViewById(2131231145);
        selector.rightRadio = (RadioButton)view.findViewById(2131231154);
        selector.leftRadioRow = (LinearLayout)selector.leftRadio.getParent();
        selector.rightRadioRow = (LinearLayout)selector.rightRadio.getParent();
        selector = modeSelector;
        selector.leftRadio.setOnClickListener(this);
        selector.rightRadio.setOnClickListener(this);
        titleBar = (EtTitleBar)findViewById(2131231143);
        titleBar.setTitle(spreadsheet.getResources().getString(2131100798));
        andOrToggle = (ToggleButton)findViewById(2131231152);
        andOrToggle.setLeftText(getContext().getString(2131100805));
        andOrToggle.setRightText(getContext().getString(2131100806));
        firstButton = (Button)findViewById(2131231148);
        secondButton = (Button)findViewById(2131231149);
        thirdButton = (Button)findViewById(2131231150);
        leftColorButton = (Button)findViewById(2131231161);
        rightColorButton = (Button)findViewById(2131231158);
        firstButton.setMaxLines(2);
        secondButton.setMaxLines(2);
        thirdButton.setMaxLines(2);
        // Only the tablet layout has the landscape panel and row, so willOrientationChanged skips
        // them on phones because they stay null.
        if(SpreadsheetConfig.isTablet)
        {
            landscapePanel = (RelativeLayout)findViewById(2131231162);
            landscapeRow = (LinearLayout)findViewById(2131231163);
            // Inflated twice so each popup owns a separate grid view.
            leftPopupView = inflater.inflate(2130903143, null);
            rightPopupView = inflater.inflate(2130903143, null);
        } else
        {
            leftPopupView = inflater.inflate(2130903369, null);
            rightPopupView = inflater.inflate(2130903369, null);
        }
        // Both popup layouts share the same grid id, looked up in each inflated copy.
        leftColorGrid = (GridView)leftPopupView.findViewById(2131231137);
        rightColorGrid = (GridView)rightPopupView.findViewById(2131231137);
        scopeSpinner = (NewSpinner)findViewById(2131231155);
        primaryPanel = (LinearLayout)findViewById(2131231146);
        extraRow = (LinearLayout)findViewById(2131231153);
        leftGroupRow = (LinearLayout)findViewById(2131231159);
        rightGroupRow = (LinearLayout)findViewById(2131231156);
        leftColorRow = (LinearLayout)findViewById(2131231160);
        rightColorRow = (LinearLayout)findViewById(2131231157);
        secondaryPanel = (LinearLayout)findViewById(2131231147);
        leftColorButton.setText(spreadsheet.getResources().getString(2131100803));
        rightColorButton.setText(spreadsheet.getResources().getString(2131100803));
        titleBar.backButton.setOnClickListener(this);
        titleBar.cancelButton.setOnClickListener(this);
        titleBar.okButton.setOnClickListener(this);
        titleBar.closeButton.setOnClickListener(this);
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
        leftColorButton.setOnClickListener(this);
        rightColorButton.setOnClickListener(this);
        // The dialog opens on the primary panel with the secondary panel hidden.
        primaryPanel.setVisibility(View.VISIBLE);
        secondaryPanel.setVisibility(View.GONE);
        // If setValueItems was never called, valueItems is still null when it reaches the dropdown
        // adapters.
        setDropdownItems(firstValueEdit, valueItems);
        setDropdownItems(secondValueEdit, valueItems);
        // Binding happens after the adapters are set, so the dropdown button finds a filterable
        // adapter.
        bindSpinner(firstOperatorSpinner);
        bindSpinner(secondOperatorSpinner);
        bindDropdown(firstValueEdit);
        bindDropdown(secondValueEdit);
        // Each restore path is posted with a 100 ms delay, so it runs after onCreate returns and
        // can override the group row visibility set later in onCreate.
        if(filterData != null)
        {
            // Restores a saved text filter: the connective, both operators and both values, all
            // without marking the dialog dirty.
            rootView.postDelayed(new Runnable() {

                @Override
                public final void run()
                {
                    String firstLabel;
                    String firstValue;
                    String secondLabel;
                    String secondValue;
                    String labels[];
                    // Restoring a condition always starts in mode 1.
                    modeSelector.setMode(1);
                    FilterGroup.Connective connective = filterData.connective;
                    // OR toggles the control, while AND and any other connective leave it
                    // untoggled.
                    if(connective == FilterGroup.Connective.AND)
                    {
                        andOrToggle.setUntoggled();
                    } else
                    if(connective == FilterGroup.Connective.OR)
                        andOrToggle.setToggled();
                    else
                        andOrToggle.setUntoggled();
                    // Attached only after the initial state is set, so restoring it fires no dirty
                    // mark.
                    andOrToggle.setOnToggleListener(toggleListener);
                    // Map each operator to its label in the operator string array
                    labels = getContext().getResources().getStringArray(2131165204);
                    // Maps each operator to a fixed index in the label array. For example, GREATER
                    // gives labels[3] and NOT_CONTAINS gives labels[12].
                    FilterCondition.Operator operator = filterData.firstCondition.operator;
                    firstLabel = null;
                    if(operator.equals(FilterCondition.Operator.NONE))
                        firstLabel = labels[0];
                    else
                    if(operator.equals(FilterCondition.Operator.LESS))
                        firstLabel = labels[5];
                    else
                    if(operator.equals(FilterCondition.Operator.EQUAL))
                        firstLabel = labels[1];
                    else
                    if(operator.equals(FilterCondition.Operator.LESS_EQUAL))
                        firstLabel = labels[6];
                    else
                    if(operator.equals(FilterCondition.Operator.GREATER))
                        firstLabel = labels[3];
                    else
                    if(operator.equals(FilterCondition.Operator.NOT_EQUAL))
                        firstLabel = labels[2];
                    else
                    if(operator.equals(FilterCondition.Operator.GREATER_EQUAL))
                        firstLabel = labels[4];
                    else
                    if(operator.equals(FilterCondition.Operator.STARTS_WITH))
                        firstLabel = labels[7];
                    else
                    if(operator.equals(FilterCondition.Operator.NOT_STARTS_WITH))
                        firstLabel = labels[8];
                    else
                    if(operator.equals(FilterCondition.Operator.ENDS_WITH))
                        firstLabel = labels[9];
                    else
                    if(operator.equals(FilterCondition.Operator.NOT_ENDS_WITH))
                        firstLabel = labels[10];
                    else
                    if(operator.equals(FilterCondition.Operator.CONTAINS))
                        firstLabel = labels[11];
                    else
                    if(operator.equals(FilterCondition.Operator.NOT_CONTAINS))
                        firstLabel = labels[12];
                    // The value text is read after the operator, because a restored condition has
                    // both.
                    firstValue = filterData.firstCondition.value();
                    secondLabel = null;
                    operator = filterData.secondCondition.operator;
                    if(operator.equals(FilterCondition.Operator.NONE))
                        secondLabel = labels[0];
                    else
                    if(operator.equals(FilterCondition.Operator.LESS))
                        secondLabel = labels[5];
                    else
                    if(operator.equals(FilterCondition.Operator.EQUAL))
                        secondLabel = labels[1];
                    else
                    if(operator.equals(FilterCondition.Operator.LESS_EQUAL))
                        secondLabel = labels[6];
                    else
                    if(operator.equals(FilterCondition.Operator.GREATER))
                        secondLabel = labels[3];
                    else
                    if(operator.equals(FilterCondition.Operator.NOT_EQUAL))
                        secondLabel = labels[2];
                    else
                    if(operator.equals(FilterCondition.Operator.GREATER_EQUAL))
                        secondLabel = labels[4];
                    else
                    if(operator.equals(FilterCondition.Operator.STARTS_WITH))
                        secondLabel = labels[7];
                    else
                    if(operator.equals(FilterCondition.Operator.NOT_STARTS_WITH))
                        secondLabel = labels[8];
                    else
                    if(operator.equals(FilterCondition.Operator.ENDS_WITH))
                        secondLabel = labels[9];
                    else
                    if(operator.equals(FilterCondition.Operator.NOT_ENDS_WITH))
                        secondLabel = labels[10];
                    else
                    if(operator.equals(FilterCondition.Operator.CONTAINS))
                        secondLabel = labels[11];
                    else
                    if(operator.equals(FilterCondition.Operator.NOT_CONTAINS))
                        secondLabel = labels[12];
                    secondValue = filterData.secondCondition.value();
                    // Searches the freshly loaded array for each chosen label. For example, with
                    // GREATER, firstLabel equals items[3], so j = 3 becomes both the selection and
                    // firstOperatorIndex.
                    String items[] = getContext().getResources().getStringArray(2131165204);
                    // Both labels are checked on every pass, so one loop restores both spinners.
                    // When a label appears more than once, the last match wins.
                    for(int j = 0; j < items.length; j++)
                    {
                        if(firstLabel.equals(items[j]))
                        {
                            firstOperatorSpinner.setSelection(j);
                            firstOperatorIndex = j;
                        }
                        if(secondLabel.equals(items[j]))
                        {
                            secondOperatorSpinner.setSelection(j);
                            secondOperatorIndex = j;
                        }
                    }
                    // Set the values without marking the dialog dirty
                    firstValueEdit.editText.removeTextChangedListener(textWatcher);
                    secondValueEdit.editText.removeTextChangedListener(textWatcher);
                    firstValueEdit.setText(firstValue);
                    secondValueEdit.setText(secondValue);
                    firstValueEdit.editText.addTextChangedListener(textWatcher);
                    secondValueEdit.editText.addTextChangedListener(textWatcher);
                }
            }, 100L);

        } else
        if(secondColor != null)
        {
            // Restores a right-side colour: it selects scope item 1, shows only the right group
            // and enters mode 3.
            rootView.postDelayed(new Runnable() {

                @Override
                public final void run()
                {
                    scopeSpinner.setSelection(1);
                    rightGroupRow.setVisibility(View.VISIBLE);
                    leftGroupRow.setVisibility(View.GONE);

                    modeSelector.setMode(3);
                    rightColorButton.setBackgroundColor(secondColor.intValue());
                    
                    // The default colour gets its own label, the row takes that colour and
                    // rightColor becomes 64. Any other colour is stored as is, with a grey row
                    // marker.
                    if(secondColor.intValue() == defaultColor)
                    {
                        rightColorButton.setText(spreadsheet.getResources().getString(2131101091));
                        rightColorRow.setBackgroundColor(secondColor.intValue());
                        rightColor = 64;
                    } else
                    {
                        rightColorButton.setText("");
                        rightColor = secondColor.intValue();
                        rightColorRow.setBackgroundColor(Color.parseColor("#9f9f9f"));
                    }
                    andOrToggle.setUntoggled();
                    andOrToggle.setOnToggleListener(toggleListener);
                }
            }, 100L);

        } else
        if(firstColor != null)
        {
            // Restores a left-side colour: it selects scope item 0, shows only the left group and
            // enters mode 2.
            rootView.postDelayed(new Runnable() {

                @Override
                public final void run()
                {
                    scopeSpinner.setSelection(0);
                    rightGroupRow.setVisibility(View.GONE);
                    leftGroupRow.setVisibility(View.VISIBLE);
                    modeSelector.setMode(2);
                    
                    leftColorButton.setBackgroundColor(firstColor.intValue());

                    if(firstColor.intValue() == defaultColor)
                    {
                        leftColorButton.setText(spreadsheet.getResources().getString(2131100804));
                        leftColorRow.setBackgroundColor(firstColor.intValue());
                        leftColor = 64;
                    } else
                    {
                        leftColorButton.setText("");
                        leftColor = firstColor.intValue();
                        leftColorRow.setBackgroundColor(Color.parseColor("#9f9f9f"));
                    }
                    andOrToggle.setUntoggled();
                    andOrToggle.setOnToggleListener(toggleListener);
                }
            }, 100L);
        } else
        {
            // With nothing to restore, only the toggle is reset and given its listener, still
            // after the same 100 ms delay.
            rootView.postDelayed(new Runnable() {

                @Override
                public final void run()
                {
                    andOrToggle.setUntoggled();
                    andOrToggle.setOnToggleListener(toggleListener);
                }
            }, 100L);
        }

        // Applies the landscape panel visibility for the orientation current at creation, since no
        // orientation change has arrived yet.
        willOrientationChanged(spreadsheet.getResources().getConfiguration().orientation);
        boolean hasLeftColors;
        // A grid is wired only when its list has at least two colours. A single colour counts as
        // having no choice.
        if(leftColors != null && leftColors.size() > 1)
        {
            ColorAdapter leftAdapter = new ColorAdapter(spreadsheet, leftColors, defaultColor);
            leftColorGrid.setAdapter(leftAdapter);
            leftColorGrid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public final void onItemClick(AdapterView parent, View itemView, int position, long id)
                {
                    titleBar.setDirtyMode(true);
                    // The position clicked in the grid indexes the same list that the adapter
                    // shows.
                    int color = ((Integer)leftColors.get(position)).intValue();
                    modeSelector.setMode(2);
                    
                    if(leftColorPopup.isShowing())
                        leftColorPopup.dismiss();
                    leftColorButton.setBackgroundColor(color);

                    // Same encoding as the restore path: the default colour stores 64 and shows
                    // its label, while other colours are stored directly with a grey row marker.
                    if(color == defaultColor)
                    {
                        leftColorButton.setText(spreadsheet.getResources().getString(2131100804));
                        leftColorRow.setBackgroundColor(color);
                        leftColor = 64;
                    } else
                    {
                        leftColorButton.setText("");
                        leftColor = color;
                        leftColorRow.setBackgroundColor(Color.parseColor("#9f9f9f"));
                        leftColorPopup.dismiss();
                    }
                }
            });
            hasLeftColors = true;
        } else
        {
            hasLeftColors = false;
        }
        // The right grid mirrors the left one, using mode 3, rightColor and its own default-colour
        // label.
        if(rightColors != null && rightColors.size() > 1)
        {
            ColorAdapter rightAdapter = new ColorAdapter(spreadsheet, rightColors, defaultColor);
            rightColorGrid.setAdapter(rightAdapter);
            rightColorGrid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public final void onItemClick(AdapterView parent, View itemView, int position, long id)
                {
                    titleBar.setDirtyMode(true);
                    int color = ((Integer)rightColors.get(position)).intValue();
                    modeSelector.setMode(3);
                    if(rightColorPopup.isShowing())
                        rightColorPopup.dismiss();
                    rightColorButton.setBackgroundColor(color);
                    if(color == defaultColor)
                    {
                        rightColorButton.setText(spreadsheet.getResources().getString(2131101091));
                        rightColorRow.setBackgroundColor(color);
                        rightColor = 64;
                    } else
                    {
                        rightColorButton.setText("");
                        rightColor = color;
                        rightColorRow.setBackgroundColor(Color.parseColor("#9f9f9f"));
                        rightColorPopup.dismiss();
                    }
                }
            });
        } else
        {
            hasRightColors = false;
        }
        short visibility;
        LinearLayout groupRow;
        // Visibility 8 is View.GONE and 0 is View.VISIBLE. The right group shows only when right
        // colours exist and left colours do not, while the left group shows whenever left colours
        // exist.
        if(hasLeftColors || !hasRightColors)
            visibility = 8;
        else
            visibility = 0;
        rightGroupRow.setVisibility(visibility);
        groupRow = leftGroupRow;
        if(hasLeftColors)
            visibility = 0;
        else
            visibility = 8;
        groupRow.setVisibility(visibility);
        scopeSpinner.setText(" ");
        String scopeItems[];
        // For example, three left colours and one right colour give hasLeftColors true and
        // hasRightColors false, so the scope list holds only the left label.
        if(hasLeftColors && hasRightColors)
            scopeItems = (new String[] {
                leftLabel, rightLabel
            });
        else
        if(hasRightColors && !hasLeftColors)
            scopeItems = (new String[] {
                rightLabel
            });
        else
        if(hasLeftColors && !hasRightColors)
            scopeItems = (new String[] {
                leftLabel
            });
        else
            scopeItems = null;
        setSpinnerItems(scopeSpinner, scopeItems);
        // With no colour lists at all, colour mode is switched off: the right radio is disabled
        // and the scope spinner and both groups are hidden.
        if(scopeItems == null || scopeItems.length <= 0)
        {
            ModeSelector disabledSelector = modeSelector;
            disabledSelector.rightRadio.setEnabled(false);
            disabledSelector.rightRadioRow.setEnabled(false);
            if(SpreadsheetConfig.isTablet)
                disabledSelector.rightRadio.setTextColor(-7829368);
            scopeSpinner.setVisibility(View.GONE);
            rightGroupRow.setVisibility(View.GONE);
            leftGroupRow.setVisibility(View.GONE);
        } else
        {
            // Selects the first scope entry, which is the left label whenever left colours exist.
            scopeSpinner.setSelection(0);
        }
        scopeSpinner.setOnClickListener(this);
        // Scope picks choose which group row shows and which colour mode is active.
        scopeSpinner.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(AdapterView parent, View itemView, int position, long id)
            {
                titleBar.setDirtyMode(true);
                // The mode and which group row is visible are decided by the label text, not by
                // position: the left label selects mode 2 and the right one mode 3. This still
                // works when only one side has colors.
                String selectedLabel = ((TextView)itemView).getText().toString();
                if(leftLabel.equals(selectedLabel))
                {
                    modeSelector.setMode(2);
                    leftGroupRow.setVisibility(View.VISIBLE);
                    rightGroupRow.setVisibility(View.GONE);
                } else
                if(rightLabel.equals(selectedLabel))
                {
                    modeSelector.setMode(3);
                    rightGroupRow.setVisibility(View.VISIBLE);
                    leftGroupRow.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Stores the range reference string for the dialog.
     */
    public final void setRangeRef(String ref)
    {
        rangeRef = ref;
    }

    /**
     * Called through the orientation listener and once from onCreate. Besides the landscape
     * visibility, it closes both colour popups.
     */
    @Override
    public final void willOrientationChanged(int orientation)
    {
        // Layouts without these views skip only the visibility change, not the popup reset below.
        if(!SpreadsheetConfig.supportsLandscapePanel && landscapePanel != null && landscapeRow != null)
        {
            // Any other orientation leaves visibility as it is.
            if(orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                landscapePanel.setVisibility(View.GONE);
                landscapeRow.setVisibility(View.GONE);
            } else
            if(orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                landscapePanel.setVisibility(View.VISIBLE);
                landscapeRow.setVisibility(View.VISIBLE);
            }
        }
        // Open popups are closed first so they do not stay anchored at positions computed for the
        // old layout.
        if(leftColorPopup != null && leftColorPopup.isShowing())
        {
            leftColorPopup.dismiss();
        }
        if(rightColorPopup != null && rightColorPopup.isShowing())
        {
            rightColorPopup.dismiss();
        }
        // Dropping the references makes the next colour-button click build a new popup at the
        // parent's new measured width.
        leftColorPopup = null;
        rightColorPopup = null;
    }

    /**
     * toggleListener and textWatcher are created in the constructor. The restore runnables rely on
     * textWatcher being the same instance, so they can detach and reattach it.
     */
    ToggleButton.OnToggleListener toggleListener;
    TextWatcher textWatcher;

}
