/*
 * Lets the user change the selected cell's value under its data-validation rule in one of three
 * ways: a slider popup, a stepper popup, or a drop-down list of allowed values. A dialog also lets
 * the user choose the stepper's step. showEditor picks the editor from the rule's validation type
 * and the cell's valueMode. The slider and stepper callbacks write each new value into the cell at
 * once and keep it in currentValue, while originalValue holds the value from when the popup
 * opened. When either popup closes, dismissListener puts the original value back and writes the
 * final one inside a transaction. After release, sheetHost is null, so no other method may run.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.norvavio.moffice.spreadsheet.control.data_validation.DVMoreView;
import cn.norvavio.moffice.spreadsheet.control.data_validation.Slider;
import cn.norvavio.moffice.spreadsheet.control.data_validation.Stepper;

import java.util.ArrayList;
import java.util.List;

public final class ValidationSliderController implements View.OnClickListener,
        Slider.SliderListener, Stepper.StepperListener {

    /**
     * Amount one stepper tap adds or subtracts; showEditor and onProgressChanged use stepSize
     * instead. It is copied from the cell's step in showEditor and updated when the step dialog is
     * confirmed with the custom option.
     */
    double step = 1;
    private final int maxValue = Integer.MAX_VALUE;
    ViewData sheetHost;
    private Slider sliderView;
    private Stepper stepperView;
    View anchorView;
    DVMoreView moreView;

    /**
     * Last value written by the slider or stepper; dismissListener compares it with originalValue
     * to decide whether anything changed.
     */
    private double currentValue;
    private double originalValue;
    /**
     * Upper bound on seek bar positions; sliderMax is reset to it before being narrowed for the
     * current rule.
     */
    private final int maxProgress = 65535;
    /**
     * Seek bar maximum for the rule being edited; onProgressChanged treats progress equal to it as
     * the rule's maximum.
     */
    private int sliderMax = maxProgress;

    /**
     * Value covered by one seek bar position, computed as the rule's width divided by sliderMax.
     */
    private double stepSize;

    private ListView listView;
    private ArrayAdapter<String> listAdapter;

    /**
     * Step dialog, built once and reused on later clicks until release disposes it.
     */
    AlertDialogBuilder dialog;

    /**
     * Given to both showStepper and showSlider, so it runs when either popup closes.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public final void onDismiss() {
            // If the value never moved, nothing is written and no transaction is opened.
            if (currentValue != originalValue) {
                // Restore the original value, then write the new one inside a transaction
                final SheetInfo sheet = sheetHost.getActiveSheet();
                final int row = sheet.getSelection().getRow();
                final int column = sheet.getSelection().getColumn();

                // The live callbacks already left currentValue in the cell, so it is first set
                // back to originalValue outside the transaction; the write inside the transaction
                // then goes from the original value to the final one.
                sheet.setCellNumericValue(row, column, originalValue);
                sheetHost.getTransaction().start();
                try {
                    sheet.setCellNumericValue(row, column, currentValue);
                    sheet.refreshCell(row, column);
                    sheetHost.getTransaction().commit();
                    // The service is told that the selected range changed; the arguments 3 and
                    // true are passed as they stand.
                    SpreadsheetContext.getInstance().getService().onRangeChanged(sheet.getSelectedRange(), 3, true);
                } catch (ErrorTypes.ProtectedCellException e) {
                    ToastUtil.showMessage(R.string.et_cell_protected, 1);
                    sheetHost.getTransaction().commit();
                }
            }
        }
    };

    /**
     * Both toggle buttons route to onClick, and this object becomes the slider and stepper
     * listener; slider and stepper must not be null.
     */
    public ValidationSliderController(final ViewData sheetData, final View anchorAt, Slider slider, Stepper stepper) {
        sheetHost = sheetData;
        anchorView = anchorAt;
        sliderView = slider;
        stepperView = stepper;
        sliderView.toggleButton.setOnClickListener(this);
        stepperView.toggleButton.setOnClickListener(this);

        slider.setSliderListener(this);
        stepper.setStepperListener(this);
    }

    /**
     * Each part is null-checked before it is cleared, so a second call changes nothing more.
     */
    public final void release() {
        if (dialog != null) {
            dialog.dispose();
            dialog = null;
        }
        moreView = null;
        sheetHost = null;

        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        if (sliderView != null) {
            sliderView.reset();
            sliderView = null;
        }
        if (stepperView != null) {
            stepperView.reset();
            stepperView = null;
        }
    }

    /**
     * Maps seek bar progress to a value, for example rule 0 to 10 with sliderMax 10 and stepSize
     * 1: progress 4 gives 0 + 4 * 1 = 4.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar) {
        final int progress = seekBar.getProgress();
        final SheetInfo sheet = sheetHost.getActiveSheet();
        final int row = sheet.getSelection().getRow();
        final int column = sheet.getSelection().getColumn();

        final double oldValue = sheet.getCellNumericValue(row, column);
        final CellValidator validator = sheet.getValidator();
        final ValidationRule rule = validator.getRule(sheet.getSelectedRange());
        currentValue = rule.minValue + progress * this.stepSize;
        currentValue = Double.valueOf(MathUtil.roundValue(currentValue));
        // The result is clamped to the rule's range after rounding.
        if (currentValue < rule.minValue) {
            currentValue = rule.minValue;
        }
        // At the last position the value snaps to the maximum. With a rule of 0 to 100000,
        // sliderMax is 65535 and stepSize about 1.5259, so the product alone may round short of
        // 100000.
        if (currentValue > rule.maxValue || progress == this.sliderMax) {
            currentValue = rule.maxValue;
        }
        // The cell is written only when the value actually differs.
        if (currentValue != oldValue) {
            sheet.setCellNumericValue(row, column, currentValue);
        }
    }

    /**
     * Acts only while the increase button is enabled. Example with min 0, max 10 and step 3: from
     * 7 the new value 10 equals max, so it is kept and increase is disabled; from 9 the new value
     * 12 overshoots, so it falls back to 9 and increase is disabled.
     */
    @Override
    public final void onStepUp() {
        if (stepperView.increaseButton.isEnabled()) {
            final SheetInfo sheet = sheetHost.getActiveSheet();

            final int row = sheet.getSelection().getRow();
            final int column = sheet.getSelection().getColumn();

            CellValidator validator = sheet.getValidator();
            ValidationRule rule = validator.getRule(sheet.getSelectedRange());
            double oldValue = sheet.getCellNumericValue(row, column);

            double newValue = oldValue + step;
            final double maxValue = rule.maxValue;
            final double minValue = rule.minValue;
            // Both buttons are re-enabled whenever the new value lies strictly inside the range on
            // that side.
            if (newValue < maxValue) {
                stepperView.increaseButton.setEnabled(true);
            }
            if (newValue > minValue) {
                stepperView.decreaseButton.setEnabled(true);
            }
            // newValue - step is the old value, so this holds only when the cell started below the
            // minimum; the value then snaps to the minimum. For example, with min 0, an old value
            // of -5 becomes 0.
            if (newValue - step < minValue) {
                newValue = minValue;
                stepperView.decreaseButton.setEnabled(false);
            } else if (newValue >= maxValue) {
                if (maxValue != newValue) {
                    newValue -= step;
                }
                stepperView.increaseButton.setEnabled(false);
                stepperView.increaseButton.setPressed(false);
            }
            this.currentValue = newValue;
            sheet.setCellNumericValue(row, column, newValue);
        }
    }

    /**
     * Mirror of onStepUp. With min 0, max 10 and step 3: from 1 the new value -2 undershoots, so 3
     * is added back, leaving 1, and decrease is disabled; a start above the maximum (newValue +
     * step > max) snaps to the maximum.
     */
    @Override
    public final void onStepDown() {
        if (stepperView.decreaseButton.isEnabled()) {
            final SheetInfo sheet = sheetHost.getActiveSheet();

            final int row = sheet.getSelection().getRow();
            final int column = sheet.getSelection().getColumn();
            final CellValidator validator = sheet.getValidator();
            final ValidationRule rule = validator
                    .getRule(sheet.getSelectedRange());
            double oldValue = sheet.getCellNumericValue(row, column);
            final double newValue = oldValue - step;
            final double maxValue = rule.maxValue;
            final double minValue = rule.minValue;
            double value = newValue;
            if (newValue < maxValue) {
                stepperView.increaseButton.setEnabled(true);
            }
            if (newValue > minValue) {
                stepperView.decreaseButton.setEnabled(true);
            }
            if (newValue + step > maxValue) {
                value = maxValue;
                stepperView.increaseButton.setEnabled(false);
            } else if (newValue <= minValue) {
                stepperView.decreaseButton.setEnabled(false);
                stepperView.decreaseButton.setPressed(false);
                if (minValue != newValue) {
                    value += step;
                }
            }
            this.currentValue = value;
            sheet.setCellNumericValue(row, column, value);
        }
    }

    /**
     * The slider or stepper is shown only when the rule at the selection's anchor cell has
     * validation type 1, cell state is 0 and the value is finite. Otherwise a list is shown for
     * type 3, and nothing is shown for any other type.
     */
    public final void showEditor(final Rect anchor) {
        final SheetInfo sheet = sheetHost.getActiveSheet();

        final int row = sheet.getSelection().getRow();
        final int column = sheet.getSelection().getColumn();

        final CellValidator validator = sheet.getValidator();
        final CellRange range = sheet.getSelectedRange();

        final CellAddress tempAnchor = range.anchor;
        final CellAddress tempEndAdress = range.anchor;

        // One-cell range at the selection's anchor, used only to look up the validation type.
        final CellRange tempCellRange = new CellRange(tempAnchor.row, tempAnchor.column,
                tempEndAdress.row, tempEndAdress.column);

        final boolean validationTypeIsValue = sheetHost.getActiveSheet()
                .getValidator().getValidationType(tempCellRange) == 1;

        if (!validationTypeIsValue
                || sheet.getCellState(row, column) != 0
                || !NumberUtil
                        .isFinite(sheet.getCellNumericValue(row, column))) {
            final CellAddress tempAnchorHandler2 = range.anchor;
            final CellAddress tempEndAddress2 = range.anchor;

            final CellRange tempCellRange2 = new CellRange(tempAnchorHandler2.row, tempAnchorHandler2.column,
                    tempEndAddress2.row, tempEndAddress2.column);

            final boolean validationTypeIsCellRange = sheetHost.getActiveSheet()
                    .getValidator().getValidationType(tempCellRange2) == 3;
            if (validationTypeIsCellRange == true) {
                final List<String> values = new ArrayList<String>();
                // Gathers the allowed values for the selected range, with no practical limit on
                // their count.
                validator.collectValues(range, values, Integer.MAX_VALUE);
                if (values.size() > 0) {
                    // Tablets and phones use different row layouts for the list.
                    if (DisplayUtil.isTablet(anchorView.getContext())) {
                        listAdapter = new ArrayAdapter<String>(anchorView
                                .getContext(), R.layout.et_textview_item,
                                values);
                    } else {
                        listAdapter = new ArrayAdapter<String>(anchorView
                                .getContext(),
                                R.layout.mobile_dropdown_item, values);
                    }

                    // The list view and its click listener are created once; later calls only swap
                    // the adapter.
                    if (listView == null) {
                        listView = new ListView(anchorView.getContext());
                        // Fixed width of 200 pixels, height fitted to the rows.
                        listView.setLayoutParams(new ViewGroup.LayoutParams(200,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        listView.setCacheColorHint(0);

                        if (DisplayUtil.isTablet(anchorView.getContext())) {
                            listView.setDivider(anchorView.getContext().getResources()
                                    .getDrawable(R.drawable.validate_list_divider_line));
                            listView.setSelector(R.drawable.validate_list_selector);
                        }
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public final void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                                final SheetInfo sheet = sheetHost.getActiveSheet();
                                // The tapped row's text is the value entered into the cell.
                                final String value = ((TextView) view).getText()
                                        .toString();

                                // Row and column are read at tap time, so the posted write goes to
                                // the cell selected when the row was tapped.
                                final int row = sheet.getSelection().getRow();
                                final int column = sheet.getSelection().getColumn();
                                // The write runs later on the UI thread; the commit in finally
                                // closes the transaction whether or not the cell is protected.
                                UiThread.post(RunnableWrapper.wrap(new Runnable() {
                                    @Override
                                    public final void run() {
                                        sheetHost.getTransaction().start();

                                        try {
                                            sheet.applyInput(row, column, value, false, true);
                                        } catch (ErrorTypes.ProtectedCellException e) {
                                            ToastUtil.showToast(R.string.et_dv_list_protected, 1);
                                        } finally {
                                            sheetHost.getTransaction().commit();
                                        }
                                    }
                                }));
                                // The list popup closes at once, before the posted write runs.
                                PopupManager.getInstance().dismiss();
                            }
                        });
                    }
                    listView.setAdapter(listAdapter);
                    // Any popup already open is closed before the list is shown.
                    PopupManager.getInstance().dismiss();
                    PopupManager.getInstance().showList(anchorView, listView, anchor);
                } else {
                    // With no allowed values, the adapter is dropped and no popup appears.
                    listAdapter = null;
                }
            }
            return;
        }
        final double value = sheet.getCellNumericValue(row, column);
        final Cell cell = validator.getCell(row, column);
        final ValidationRule rule = validator
                .getRule(range);
        // valueMode 1 uses the stepper, any other mode the slider
        if (cell.valueMode == 1) {
            // Stepper branch: both values are recorded so dismissListener can tell whether the
            // user changed anything.
            step = cell.step;
            currentValue = value;
            originalValue = currentValue;
            final SheetInfo activeSheet = sheetHost.getActiveSheet();
            final int activeRow = activeSheet.getSelection().getRow();
            final int activeColumn = activeSheet.getSelection().getColumn();
            final CellValidator activeValidator = activeSheet.getValidator();
            final ValidationRule activeRule = activeValidator.getRule(activeSheet.getSelectedRange());
            final double activeValue = activeSheet
                    .getCellNumericValue(activeRow, activeColumn);

            final double maxValue = activeRule.maxValue;
            final double minValue = activeRule.minValue;
            // Button state follows where the value sits. Inside the range both buttons are
            // enabled, at or above the maximum only decrease is enabled, and at or below the
            // minimum only increase is enabled. Where the last two tests both hold, as with min =
            // max = value, the last one wins and only increase stays enabled.
            if (activeValue >= minValue && activeValue <= maxValue) {
                stepperView.increaseButton.setEnabled(true);
                stepperView.decreaseButton.setEnabled(true);
            }

            if (activeValue >= maxValue) {
                stepperView.increaseButton.setEnabled(false);
                stepperView.decreaseButton.setEnabled(true);
            }
            if (activeValue <= minValue) {
                stepperView.increaseButton.setEnabled(true);
                stepperView.decreaseButton.setEnabled(false);
            }
            PopupManager.getInstance().dismiss();
            PopupManager.getInstance().showStepper(anchorView, stepperView, anchor,
                    dismissListener);
            return;
        }
        step = cell.step;
        // Any rule width of magnitude 1E308 or more, or an infinite width, is replaced by 9.9E307,
        // so stepSize stays finite.
        double dMax = rule.maxValue - rule.minValue;
        if (dMax >= 1E308 || dMax <= -1E308
                || dMax == Double.POSITIVE_INFINITY || dMax == Double.NEGATIVE_INFINITY) {
            dMax = 9.9E307D;
        }
        sliderMax = maxProgress;
        // The seek bar gets at most 65535 positions. A smaller integer range gets one position per
        // unit: 0 to 10 gives sliderMax 10 and stepSize 1. A range under one unit gets one position
        // for its whole width: 0 to 0.5 gives sliderMax 1 and stepSize 0.5.
        sliderMax = (dMax > sliderMax) ? sliderMax : Math.max(1, (int) dMax);
        sliderView.seekBar.setMax(sliderMax);
        // With the 65535 cap, a width of 100000 gives a stepSize of about 1.5259.
        stepSize = dMax / sliderMax;

        currentValue = value;
        originalValue = currentValue;
        // Values above the maximum are placed at the maximum, and values below the minimum at 0.
        // The offset is divided by stepSize and truncated, so rule 0 to 10 with value 3.7 gives
        // progress 3.
        double progressValue = (value > rule.maxValue ?
                rule.maxValue : value) - rule.minValue;
        if (progressValue < 0.0D) {
            progressValue = 0.0D;
        }
        progressValue /= stepSize;

        sliderView.seekBar.setProgress((int) progressValue);

        PopupManager.getInstance().dismiss();
        PopupManager.getInstance().showSlider(anchorView, sliderView, anchor,
                dismissListener);
    }

    /**
     * Only the more button does anything; every other view id returns at once.
     */
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            default:
                return;
            case R.id.dv_more_button:
                // The open slider or stepper popup is closed before the step dialog appears.
                PopupManager.getInstance().dismiss();

                final SheetInfo sheet = sheetHost.getActiveSheet();

                final int row = sheet.getSelection().getRow();
                final int column = sheet.getSelection().getColumn();
                final CellValidator validator = sheet.getValidator();
                final Cell cell = validator.getCell(row, column);
                final ValidationRule rule = validator
                        .getRule(sheet.getSelectedRange());

                // The more view is created once; its radio listener re-enables OK while the dialog
                // is showing.
                if (this.moreView == null) {
                    this.moreView = new DVMoreView(this.anchorView.getContext());
                    this.moreView.setOnClickListener(this);
                    this.moreView.setOnRadioClickListener(new DVMoreView.RadioListener() {
                        @Override
                        public final void onEnableConfirm() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.getPositiveButton().setEnabled(true);
                            }
                        }

                        @Override
                        public final void onEditCommit() {
                            // Setting the text to itself fires the text watchers again, so the
                            // current text is checked once more.
                            moreView.valueEdit.setText(moreView.valueEdit.getText().toString());
                        }
                    });
                }
                // Checks the typed step against the rule captured in this click. Text that is not
                // a number, or is non-finite or beyond ±1E308, is invalid. A step larger than the
                // rule's width (capped at 9.9E307) is too large. Anything else clears the error
                // and enables OK. With rule 0 to 10, typing 12 is too large and typing 2.5 is
                // accepted.
                final TextWatcher watcher = new TextWatcher() {
                    @Override
                    public final void afterTextChanged(Editable text) {}

                    @Override
                    public final void beforeTextChanged(CharSequence text,
                            int start, int count, int after) {}

                    @Override
                    public final void onTextChanged(CharSequence text, int start,
                            int before, int count) {
                        try {
                            final double newValue = Double.valueOf(text
                                    .toString());
                            if (newValue > 1E308
                                    || newValue < -1E308
                                    || newValue == Double.NEGATIVE_INFINITY
                                    || newValue == Double.POSITIVE_INFINITY
                                    || !NumberUtil.isFinite(newValue)) {
                                moreView.errorText
                                        .setText(R.string.et_dv_step_invalid);
                                dialog.getPositiveButton().setEnabled(false);
                                return;
                            }
                            double dMax = rule.maxValue - rule.minValue;
                            if (dMax >= 1E308 || dMax <= -1E308
                                    || dMax == Double.POSITIVE_INFINITY || dMax == Double.NEGATIVE_INFINITY) {
                                dMax = 9.9E307D;
                            }
                            if (newValue > dMax) {
                                moreView.errorText.setVisibility(View.VISIBLE);
                                moreView.errorText
                                        .setText(R.string.et_dv_step_too_large);
                                dialog.getPositiveButton().setEnabled(false);
                                return;
                            }
                            moreView.errorText.setText("");
                            dialog.getPositiveButton().setEnabled(true);
                            return;
                        } catch (final Exception e) {
                            moreView.errorText.setText(
                                    R.string.et_dv_step_invalid);
                            dialog.getPositiveButton().setEnabled(false);
                        }
                    }
                };
                // A new watcher is attached on every click; the OK and Cancel handlers each remove
                // it again.
                this.moreView.valueEdit.addTextChangedListener(watcher);
                // The dialog is not cancelable, so it closes only through its buttons. When
                // SpreadsheetConfig.dismissCallback is set, the anchor view is refreshed after the
                // dialog closes.
                if (this.dialog == null) {
                    this.dialog = new AlertDialogBuilder(
                            this.anchorView.getContext(), AlertDialogBuilder.PickerStyle.DEFAULT);
                    this.dialog.setCancelable(false);
                    if (SpreadsheetConfig.dismissCallback) {
                        this.dialog
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public final void onDismiss(DialogInterface dialog) {
                                        anchorView.post(new Runnable() {
                                            @Override
                                            public final void run() {
                                                DisplayUtil.refresh(anchorView);
                                            }
                                        });
                                    }
                                });
                    }
                    this.dialog.setView(this.moreView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // Whole-number steps are shown without the trailing ".0", for example 2.0 shows as
                // "2" while 0.5 stays "0.5".
                String stepString = String.valueOf(step);
                if (stepString.endsWith(".0")) {
                    stepString = stepString.subSequence(0, stepString.indexOf(".0")).toString();
                }
                moreView.valueEdit.setText(stepString);
                // Clicking the radio that matches the cell's mode selects it, with 0 meaning
                // automatic.
                if (cell.valueMode == 0) {
                    this.moreView.autoRadio.performClick();
                } else {
                    this.moreView.customRadio.performClick();
                }
                this.dialog.setTitle(R.string.et_dv_step_title);
                // The automatic option only sets valueMode 0 and leaves the step as it was. The
                // custom option sets valueMode 1 and parses the text into both the cell's step and
                // the step field. A parse failure shows a toast and the dialog is not dismissed.
                this.dialog.setPositiveButton(R.string.public_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                try {
                                    moreView.valueEdit
                                            .removeTextChangedListener(watcher);
                                    final String text = moreView.valueEdit
                                            .getText().toString();
                                    if (moreView.autoRadio.isChecked()) {
                                        cell.valueMode = 0;
                                    } else {
                                        cell.valueMode = 1;
                                        cell.step = Double
                                                .valueOf(moreView.valueEdit
                                                        .getText()
                                                        .toString());
                                        step = cell.step;
                                    }
                                    KeyboardUtil.hideKeyboard(moreView.valueEdit);
                                    ValidationSliderController.this.dialog.dismiss();
                                } catch (final Exception e) {
                                    ToastUtil.showToast(R.string.et_dv_step_bad,
                                            1);
                                }
                            }
                        });
                // Cancel leaves the cell's mode and step untouched; it only hides the keyboard,
                // closes the dialog and detaches the watcher.
                this.dialog.setNegativeButton(R.string.public_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                KeyboardUtil.hideKeyboard(moreView.valueEdit);
                                ValidationSliderController.this.dialog.dismiss();
                                moreView.valueEdit
                                        .removeTextChangedListener(watcher);
                            }
                        });
                this.dialog.show();
                break;
        }
    }
}
