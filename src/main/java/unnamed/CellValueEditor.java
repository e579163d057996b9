/*
 * Writes a user-entered string into a cell and reports the outcome. Set_cell_value events with
 * args row, col, sheet index and value arrive here without a callback. An unchanged value returns
 * at once; otherwise the write runs through UiThread.execute under the sheet's write lock, inside
 * a workbook transaction. A Working(true) event is delayed by 20 ms and cancelled by the final
 * hide step, so only slower writes show the working state. The callback result and the
 * Working(false) event are both posted back through UiThread.post.
 */
package unnamed;

import android.content.Context;

public final class CellValueEditor implements CellValueSetter {
    ViewData workbook;
    Context context;
    private EventCenter.EventListener cellValueListener;
    /**
     * Posted with a delay; hideWorkingRunnable removes it if it has not run yet.
     */
    final Runnable showWorkingRunnable;
    final Runnable hideWorkingRunnable;

    public CellValueEditor(ViewData workbook, Context context) {
        this.cellValueListener = new EventCenter.EventListener() {
            @Override
            public final void onEvent(Object[] args) {
                int row = (Integer) args[0];
                int col = (Integer) args[1];
                int sheetIndex = (Integer) args[2];
                String newValue = (String) args[3];
                CellValueEditor.this.setCellValue(row, col, sheetIndex, newValue, null);
            }
        };
        this.showWorkingRunnable = new Runnable() {
            @Override
            public final void run() {
                EventCenter.getInstance().post(EventCenter.EventType.Working, Boolean.valueOf(true));
            }
        };
        this.hideWorkingRunnable = new Runnable() {
            @Override
            public final void run() {
                // Cancelling first means a write that finishes inside the 20 ms delay never posts
                // Working(true).
                UiThread.removeCallbacks(CellValueEditor.this.showWorkingRunnable);
                EventCenter.getInstance().post(EventCenter.EventType.Working, Boolean.valueOf(false));
            }
        };
        this.workbook = workbook;
        this.context = context;
        EventCenter.getInstance().register(EventCenter.EventType.Set_cell_value, this.cellValueListener);
    }

    private void showErrorDialog(int messageResId) {
        UiThread.post(new CellErrorDialog(this, messageResId));
    }

    @Override
    public final void setCellValue(final int row, final int col, final int sheetIndex, final String newValue, final CellValueSetter.ActionListener callback) {
        // String.equals is false for a null newValue, so null always goes through the write path.
        if (this.workbook.getSheet(sheetIndex).getCellText(row, col).equals(newValue)) {
            if (callback != null) {
                // Value unchanged
                callback.onValueSet(3);
                return;
            }
            return;
        }
        // The transaction is taken on the calling thread before the write task is queued.
        final WorkbookTransaction transaction = this.workbook.getTransaction();
        UiThread.postDelayed(this.showWorkingRunnable, 20);
        UiThread.execute(new Runnable() {
            @Override
            public final void run() {
                SheetInfo sheet = CellValueEditor.this.workbook.getSheet(sheetIndex);
                sheet.getWriteLock().lock();
                boolean succeeded;
                try {
                    transaction.start();
                    // Without a rule the raw value is written and committed; with one, only a
                    // VALID result commits.
                    ValidationRule rule = sheet.getDataValidator().findRule(row, col);
                    if (rule == null) {
                        sheet.setCellRawValue(row, col, newValue);
                        GridViewManager.getInstance().getGridView().refreshCell(row, col);
                        transaction.commit();
                        succeeded = true;
                    } else {
                        DataValidator.Result result = sheet.getDataValidator().validate(rule, row, col, newValue);
                        // The cell is redrawn before the result is checked, so it is refreshed
                        // even when the write is rolled back.
                        GridViewManager.getInstance().getGridView().refreshCell(row, col);
                        if (result == DataValidator.Result.INT_ERROR) {
                            CellValueEditor.this.showErrorDialog(R.string.et_validation_whole);
                            transaction.rollback();
                        } else if (result == DataValidator.Result.SERIES_ERROR) {
                            CellValueEditor.this.showErrorDialog(R.string.et_validation_list);
                            transaction.rollback();
                        } else if (result == DataValidator.Result.DATE_ERROR) {
                            CellValueEditor.this.showErrorDialog(R.string.et_validation_date);
                            transaction.rollback();
                        } else if (result == DataValidator.Result.CUSTOM_ERROR) {
                            CellValueEditor.this.showErrorDialog(R.string.et_validation_custom);
                            transaction.rollback();
                        } else if (result == DataValidator.Result.TEXT_LEN_ERROR) {
                            CellValueEditor.this.showErrorDialog(R.string.et_validation_text_length);
                            transaction.rollback();
                        } else if (result == DataValidator.Result.DECIMAL_ERROR) {
                            CellValueEditor.this.showErrorDialog(R.string.et_validation_decimal);
                            transaction.rollback();
                        } else if (result == DataValidator.Result.TIME_ERROR) {
                            CellValueEditor.this.showErrorDialog(R.string.et_validation_time);
                            transaction.rollback();
                        }
                        if (result == DataValidator.Result.VALID) {
                            transaction.commit();
                            succeeded = true;
                        } else {
                            succeeded = false;
                        }
                    }
                } catch (CellErrors.WriteException e) {
                    ToastHelper.show(R.string.et_cell_protected, 1);
                    transaction.commit();
                    succeeded = true;
                } catch (Exception e) {
                    transaction.rollback();
                    succeeded = false;
                } finally {
                    // The lock is released on every path, after the commit or rollback.
                    sheet.getWriteLock().unlock();
                }
                if (callback != null) {
                    // 0 when the value was applied, 1 otherwise
                    final int resultCode = succeeded ? 0 : 1;
                    UiThread.post(new Runnable() {
                        @Override
                        public final void run() {
                            callback.onValueSet(resultCode);
                        }
                    });
                }
                // Posted after the callback, so the Working(false) event follows the result; every
                // write clears the Working state, with or without a callback.
                UiThread.post(CellValueEditor.this.hideWorkingRunnable);
            }
        });
    }

    @Override
    public final void onDestroy() {
        // Unregistering stops further Set_cell_value events from reaching this editor, whose
        // workbook and context are null from here on.
        EventCenter.getInstance().unregister(this.cellValueListener);
        this.workbook = null;
        this.context = null;
    }
}
