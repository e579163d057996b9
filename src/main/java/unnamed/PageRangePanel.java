/*
 * Edits print range settings for a workbook and writes them into the inherited settings object.
 * The settings cover which sheets to use (all, a chosen one, or the current one), a whole or
 * custom page range, a count from 1 to 32767 entered in pageInput or stepped with two buttons, and
 * a checkbox option. bindViews wires every listener, and initData builds the sheet lists from the
 * book. onShow and restore push the settings into the widgets through refreshState, and save
 * writes them to the book only when dirty. Page counts come from the shared rangeCalculator via
 * updatePageCount; each custom-range path recomputes the count and then resets the range to run
 * from 1 to that count. A separate button opens an ExportDialog that runs the same calculator on
 * the chosen path.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.beans.NewSpinner;
import cn.norvavio.moffice.common.beans.phone.CustomRadioGroup;
import cn.norvavio.moffice.common.beans.wheelview.WheelView;
import cn.norvavio.moffice.spreadsheet.control.MyNumberPicker;

import java.util.ArrayList;
import java.util.List;

public final class PageRangePanel extends BasePanel {
	/**
	 * Page count from the last updatePageCount call; when it is 0 the range picker is not opened
	 * and range text falls back to "0－0".
	 */
	int pageCount;
	Button increaseButton;
	Button decreaseButton;
	/**
	 * Widget the shared start/end wheels currently edit, either sheetSpinner or rangeButton; the
	 * wheel and dismiss listeners branch on this identity.
	 */
	TextView pendingTarget;
	private PopupWindow.OnDismissListener dismissListener;
	private TextWatcher inputWatcher;
	private CompoundButton.OnCheckedChangeListener checkListener;
	View pickerView;
	MyNumberPicker startPicker;
	MyNumberPicker endPicker;
	private MyNumberPicker.OnValueChangeListener startChangeListener;
	private MyNumberPicker.OnValueChangeListener endChangeListener;
	/**
	 * Spinner position of the last sheet the user clicked, or -1 until a click; refreshState uses
	 * it only in chosen-sheet mode.
	 */
	int selectedIndex;
	LinearLayout toggleRow;
	private CustomRadioGroup modeGroup;
	private RadioButton sheetRadio;
	private RadioButton allSheetsRadio;
	private RadioButton currentSheetRadio;
	CheckBox autoCheck;
	CustomRadioGroup rangeGroup;
	RadioButton customRangeRadio;
	private RadioButton wholeRangeRadio;
	NewSpinner sheetSpinner;
	Button rangeButton;
	EditText pageInput;
	private TextView firstHintView;
	private TextView secondHintView;
	private TextView helpView;
	private LinearLayout rangeLayout;
	ExportDialog exportDialog;
    /**
     * Holds the export suffix choice shared by the export dialog, its runner and its name
     * provider.
     */
    ExportOptions exportOptions = new ExportOptions();
	/**
	 * One item per sheet, where number is the sheet index and text is the display name, kept in
	 * book order.
	 */
	ArrayList<RangeItem> sheetItems;
	ArrayList<String> sheetNames;
	/**
	 * One item per page, where number is the 0-based page and text is the 1-based label;
	 * syncPageItems resizes it to pageCount.
	 */
	ArrayList<RangeItem> pageItems;
	/**
	 * Created on the first custom range click and reused afterwards; it is reconfigured on each
	 * open.
	 */
	AlertDialogBuilder pickerDialog;
	private View containerView;

	public PageRangePanel(View view) {
		super(view);
	}

	/**
	 * Pushes the current settings into every widget; onShow and restore call it after the settings
	 * have been set.
	 */
	private void refreshState() {
		boolean rangeEnabled = true;
		// The mode and range listeners below reset a custom range to the whole sheet when they
		// fire, so the stored range is kept here and put back after them.
		int startPage = this.settings.startPage;
		int endPage = this.settings.endPage;
		// Any drop-down list the spinner returns is emptied before a fresh adapter over sheetNames
		// replaces it.
		List items = this.sheetSpinner.getDropDownItems();
		if(items != null) {
			items.clear();
		}

		this.sheetSpinner.setAdapter(new ArrayAdapter(this.mContext, R.layout.et_print_sheet_item,
				this.sheetNames));

		// Modes match the modeGroup listener: 0 is all sheets, 1 is a chosen sheet, 2 is the
		// current sheet. Spinner positions equal sheet indices because sheetNames is built in book
		// order.
		switch(this.settings.sheetMode) {
			case 0: {
				StringUtil.displayName(this.getActiveSheet().name());
				this.sheetSpinner.setSelection(this.getActiveSheet().getIndex());
				this.allSheetsRadio.setChecked(true);
				break;
			}
			case 1: {
				StringUtil.displayName(this.getTargetSheet().name());
				// No user pick yet, so chosen-sheet mode starts on the active sheet.
				if(this.selectedIndex == -1) {
					this.sheetSpinner.setSelection(this.getActiveSheet().getIndex());
				}
				else {
					this.sheetSpinner.setSelection(this.selectedIndex);
				}

				this.sheetRadio.setChecked(true);
				break;
			}
			case 2: {
				StringUtil.displayName(this.getTargetSheet().name());
				this.sheetSpinner.setSelection(this.getActiveSheet().getIndex());
				this.currentSheetRadio.setChecked(true);
				break;
			}
			default:
				break;
		}

		// Custom range is inferred from endPage > 0, matching save, which stores 0/0 for the whole
		// range. For example, with a stored 3–5 and 10 pages, checking the custom radio makes its
		// listener set 1–10, and the lines below put back 3–5.
		int rangeMode = this.settings.endPage > 0 ? 1 : 0;
		if(rangeMode == 0) {
			this.wholeRangeRadio.setChecked(true);
		}
		else {
			this.customRangeRadio.setChecked(true);
		}

		if(rangeMode == 1) {
			this.settings.startPage = startPage;
			this.settings.endPage = endPage;
			this.updatePageCount();
			this.syncPageItems();
		}

		// In custom mode updateRangeText(false) shows the stored pages; in whole mode it shows 1
		// to pageCount and the button is disabled.
		this.updateRangeText(rangeMode != 1);
		if(rangeMode != 1) {
			rangeEnabled = false;
		}

		this.rangeButton.setEnabled(rangeEnabled);
		// The watcher is detached while the text is set, so that filling the field does not run
		// applyPageText or count as a user edit.
		this.pageInput.removeTextChangedListener(this.inputWatcher);
		this.pageInput.setText(String.valueOf(this.settings.copies));
		this.updateButtons(this.settings.copies);
		this.pageInput.addTextChangedListener(this.inputWatcher);
		// The checkbox listener is detached the same way; otherwise setChecked would persist
		// settings and reset a custom range to the full page count.
		this.autoCheck.setOnCheckedChangeListener(null);
		this.autoCheck.setChecked(this.settings.customOption);
		this.autoCheck.setOnCheckedChangeListener(this.checkListener);
		KeyboardUtil.hideKeyboard(this.pageInput);
		// The wheel listeners are attached here because bindViews only creates them.
		this.startWheel.setOnChangeListener(this.startWheelListener);
		this.endWheel.setOnChangeListener(this.endWheelListener);
	}

	/**
	 * Chosen-sheet mode finds the sheet by the spinner's text; the other modes use the active
	 * sheet. The settings are updated and persisted only when the index changes and falls within
	 * the sheet count, so a negative or too-large index is ignored. After a sheet change a custom
	 * range is reset to the full new page count.
	 */
	private void updateSelectedSheet() {
		int index;
		if(this.settings.sheetMode == 1) {
			index = this.book.indexOfSheet(this.sheetSpinner.getText().toString());
		}
		else {
			index = this.book.getActiveSheetIndex();
		}

		if(index != this.settings.sheetIndex && index >= 0 && index < this.book.getSheetCount()) {
			this.settings.sheetIndex = index;
			this.persister.apply(this.getTargetSheet(), this.settings, true);
		}

		if(this.customRangeRadio.isChecked()) {
			this.updatePageCount();
			this.updateRangeText(true);
			this.settings.startPage = this.pageCount > 0 ? 1 : 0;
			this.settings.endPage = this.pageCount;
		}
	}

	/**
	 * Grows or shrinks pageItems to pageCount and keeps the existing items. For example, 3 items
	 * and pageCount 5 add "4" and "5" with numbers 3 and 4, while pageCount 2 removes index 2 from
	 * the end.
	 */
	void syncPageItems() {
		int index;
		int difference = this.pageCount - this.pageItems.size();
		if(difference > 0) {
			index = this.pageItems.size();
			while(index < this.pageCount) {
				RangeItem item = new RangeItem();
				item.text = String.valueOf(index + 1);
				item.number = index;
				this.pageItems.add(item);
				++index;
			}
		}
		else if(difference < 0) {
			index = this.pageItems.size() - 1;
			while(index >= this.pageCount) {
				this.pageItems.remove(index);
				--index;
			}
		}
	}

	@Override
	public final void initData(ViewData viewData, PanelHost firstHost, PanelHost secondHost,
			PanelHost.PanelListener firstListener, PanelHost.PanelListener secondListener) {
		// The base class must run first because the sheet loop reads this.book.
		super.initData(viewData, firstHost, secondHost, firstListener, secondListener);
        this.sheetItems = new ArrayList();
        this.sheetNames = new ArrayList();
		int i = 0;
		while(i < this.book.getSheetCount()) {
			SheetInfo sheetInfo = this.book.getSheet(i);
			RangeItem rangeItem = new RangeItem();
            // sheetItems and sheetNames stay parallel, so a spinner position, a list index and a
            // sheet index all name the same sheet.
            rangeItem.text = StringUtil.displayName(sheetInfo.name());
            rangeItem.number = i;
            this.sheetItems.add(rangeItem);
            this.sheetNames.add(StringUtil.displayName(sheetInfo.name()));
			++i;
		}

        this.pageItems = new ArrayList();
		this.sheetSpinner.setAdapter(new ArrayAdapter(this.mContext, R.layout.et_print_sheet_item,
				this.sheetNames));
        this.selectedIndex = -1;
	}

	@Override
	public final boolean handleBack() {
		boolean handled;
		// Back is consumed only to close the open drop-down or take focus off the input; otherwise
		// false lets the host handle it.
		if(this.sheetSpinner.isDropDownShowing() || this.pageInput.isFocused()) {
			this.sheetSpinner.dismissDropDown();
			this.pageInput.clearFocus();
			handled = true;
		}
		else {
			handled = false;
		}

		return handled;
	}

	@Override
	protected final void onDataChanged(boolean changed) {
		// The argument is ignored and the base class always receives false.
		super.onDataChanged(false);
	}

	/**
	 * Looks up every view and attaches all listeners. The wheel listeners it creates are attached
	 * later by refreshState, so it must run before the first onShow.
	 */
	protected final void bindViews(View view) {
		this.containerView = view.findViewById(R.id.range_layout_range_container);
		this.modeGroup = (CustomRadioGroup) view.findViewById(R.id.layout_range_mode_container);
		this.sheetRadio = (RadioButton) view.findViewById(R.id.et_print_chosen_sheet_radio);
		this.allSheetsRadio = (RadioButton) view.findViewById(R.id.layout_range_all_sheets_radio);
		this.currentSheetRadio = (RadioButton) view.findViewById(R.id.et_print_current_sheet_radio);
		this.autoCheck = (CheckBox) view.findViewById(R.id.layout_range_custom);
		this.rangeGroup = (CustomRadioGroup) view.findViewById(R.id.layout_range_range_container);
		this.wholeRangeRadio = (RadioButton) view.findViewById(R.id.et_print_whole_range_radio);
		this.sheetSpinner = (NewSpinner) view.findViewById(R.id.layout_range_range_spinner);
		this.sheetSpinner.setFocusable(false);
		this.sheetSpinner.setSingleLine();
		this.customRangeRadio = (RadioButton) view.findViewById(R.id.layout_range_range_custom_radio);
		this.rangeButton = (Button) view.findViewById(R.id.layout_range_custom_button);
		this.pageInput = (EditText) view.findViewById(R.id.layout_range_edittext);
        this.increaseButton = (Button) view.findViewById(R.id.layout_range_right_button);
        this.decreaseButton = (Button) view.findViewById(R.id.layout_range_left_button);
		this.firstHintView = (TextView) view.findViewById(R.id.layout_range_export_btn);
		// The first hint view is shown only when OfficeApp.isSupported reports true for its
		// context.
		if(OfficeApp.isSupported(this.firstHintView.getContext())) {
			this.firstHintView.setVisibility(View.VISIBLE);
		}

		this.secondHintView = (TextView) view.findViewById(R.id.layout_range_fill_btn);
		this.helpView = (TextView) view.findViewById(R.id.layout_range_clear_btn);
		this.rangeLayout = (LinearLayout) view.findViewById(R.id.et_print_copies_row);
		// Inflated once with no parent and reused by every picker dialog, so it is detached from
		// any previous parent before each setView.
		this.pickerView = LayoutInflater.from(this.mContext).inflate(
				R.layout.ss_layout_rang_picker, null);
		this.startPicker = (MyNumberPicker) this.pickerView.findViewById(R.id.number_picker_range_min);
		this.endPicker = (MyNumberPicker) this.pickerView.findViewById(R.id.number_picker_range_max);
		// A touch anywhere in the container takes focus away from the input and hides the
		// keyboard. An empty field is filled with "1", so the count never stays blank. Returning
		// false lets the touch continue to the child views.
		this.containerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View touched, MotionEvent event) {
				touched.requestFocus();
				touched.setFocusable(true);
				KeyboardUtil.hideKeyboard(touched);
				if(pageInput.getText().length() == 0) {
					PageRangePanel.this.applyPageText("1");
					PageRangePanel.this.setPageText("1");
				}

				return false;
			}
		});
		this.firstHintView.setOnClickListener(this.firstHintListener);
		this.secondHintView.setOnClickListener(this.secondHintListener);
		this.helpView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				// When the base class allows it, action 1 runs at once; otherwise the export
				// dialog is shown on the UI thread.
				if(PageRangePanel.this.canRunDirectly()) {
					PageRangePanel.this.runAction(((short)1));
					return;
				}

				UiThread.post(new Runnable() {
					@Override
					public void run() {
						// Only one export dialog shows at a time. It is created once, but its
						// suffixes, runner and name provider are set again before each show.
						if(PageRangePanel.this.exportDialog == null || (!PageRangePanel.this.exportDialog.isShowing())) {
							if(PageRangePanel.this.exportDialog == null) {
								PageRangePanel.this.exportDialog = new ExportDialog(((ActivityController)PageRangePanel.this.mContext),
                                        PageRangePanel.this.exportOptions,
										ExportFormats.SUFFIXES, ExportDialog.ExportMode.DEFAULT);
							}

                            PageRangePanel.this.exportDialog.setSuffixes(ExportFormats.SUFFIXES);
                            PageRangePanel.this.exportDialog.setExportRunner(new ExportDialog.ExportRunner() {
                                public void export(String path, final Runnable callback) {
                                    // Any extension containing "ps" selects type 4; any other,
                                    // such as "pdf", selects type 2. The type then picks the
                                    // suffix in ExportOptions.getSuffix.
                                    int type = PathUtil.getExtension(path).indexOf("ps") != -1 ? 4 : 2;
                                    if(type == 4) {
                                        Analytics.logEvent("et_export_ps");
                                    }
                                    else {
                                        Analytics.logEvent("et_export_pdf");
                                    }

                                    UiThread.post(RunnableWrapper.wrap(new Runnable() {
                                        @Override
                                        public void run() {
                                            PageRangePanel.this.exportOptions.suffixType = type;
                                            // The callback runs and the progress display finishes
                                            // only when process returns 2.
                                            if(BasePanel.rangeCalculator.process(path,
                                                    PageRangePanel.this.book, PageRangePanel.this.settings,
                                                    ((short)type)) == 2) {
                                                UiThread.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(callback != null) {
                                                            callback.run();
                                                        }
                                                    }
                                                });
                                                Progress.finish();
                                            }
                                        }
                                    }));
                                }
                            });
                            PageRangePanel.this.exportDialog.setNameProvider(new ExportDialog.NameProvider() {
                                public String getSuffix() {
                                    return PageRangePanel.this.exportOptions.getSuffix();
                                }
                            });
                            PageRangePanel.this.exportDialog.show();
						}
					}
				});
			}
		});
		// Chosen-sheet mode enables the spinner, and current-sheet mode disables the checkbox and
		// its row. Every mode change then re-resolves the target sheet.
		this.modeGroup.setOnCheckedChangeListener(new CustomRadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(int checkedId) {
				switch(checkedId) {
					case R.id.et_print_chosen_sheet_radio: {
						PageRangePanel.this.settings.sheetMode = 1;
						PageRangePanel.this.sheetSpinner.setEnabled(true);
						PageRangePanel.this.autoCheck.setEnabled(true);
						PageRangePanel.this.toggleRow.setEnabled(true);
						break;
					}
					case R.id.layout_range_all_sheets_radio: {
						PageRangePanel.this.settings.sheetMode = 0;
						PageRangePanel.this.sheetSpinner.setEnabled(false);
						PageRangePanel.this.autoCheck.setEnabled(true);
						PageRangePanel.this.toggleRow.setEnabled(true);
						break;
					}
					case R.id.et_print_current_sheet_radio: {
						PageRangePanel.this.settings.sheetMode = 2;
						PageRangePanel.this.sheetSpinner.setEnabled(false);
						PageRangePanel.this.autoCheck.setEnabled(false);
						PageRangePanel.this.toggleRow.setEnabled(false);
						break;
					}
					default:
						break;
				}

				PageRangePanel.this.updateSelectedSheet();
				PageRangePanel.this.pageInput.clearFocus();
			}
		});
		this.rangeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				switch(clicked.getId()) {
					case R.id.layout_range_custom_button: {
						// The range picker opens only in custom range mode and only when there is
						// at least one page.
						if(PageRangePanel.this.rangeGroup.getCheckedRadioButtonId() == R.id.layout_range_range_custom_radio) {
							PageRangePanel.this.pendingTarget = PageRangePanel.this.rangeButton;
							PageRangePanel.this.syncPageItems();
							if(PageRangePanel.this.pageCount != 0) {
								if(PageRangePanel.this.pickerDialog == null) {
									PageRangePanel.this.pickerDialog = new AlertDialogBuilder(PageRangePanel.this.mContext, AlertDialogBuilder.PickerStyle.NORMAL);
								}

								PageRangePanel.this.pickerDialog.setCanAutoDismiss(false);
								PageRangePanel.this.pickerDialog.setTitleById(R.string.et_print_range_title);
								// A view can have only one parent, so pickerView is removed from
								// its previous dialog before being set again.
								if(PageRangePanel.this.pickerView.getParent() != null) {
									((ViewGroup)PageRangePanel.this.pickerView.getParent()).removeView(
		                                    PageRangePanel.this.pickerView);
								}

		                        PageRangePanel.this.pickerDialog.setView(PageRangePanel.this.pickerView);
		                        PageRangePanel.this.pickerDialog.setPositiveButton(R.string.public_ok,
										new DialogInterface.OnClickListener() {
		                                    @Override
		                                    public void onClick(DialogInterface dialog, int which) {
		                                        PageRangePanel.this.startPicker.clearFocus();
		                                        PageRangePanel.this.endPicker.clearFocus();
		                                        // setRange raises an end below the start to the
		                                        // start before the text is refreshed from the
		                                        // settings.
		                                        PageRangePanel.this.setRange(PageRangePanel.this.startPicker.getValue(),
		                                                PageRangePanel.this.endPicker.getValue());
		                                        PageRangePanel.this.updateRangeText(false);
		                                        KeyboardUtil.hideKeyboard(PageRangePanel.this.endPicker);
		                                        dialog.dismiss();
		                                    }
		                                });
		                        PageRangePanel.this.pickerDialog.setNegativeButton(R.string.public_cancel,
										new DialogInterface.OnClickListener() {
		                                    @Override
		                                    public void onClick(DialogInterface dialog, int which) {
		                                        KeyboardUtil.hideKeyboard(PageRangePanel.this.endPicker);
		                                        dialog.dismiss();
		                                    }
		                                });
		                        // Both pickers are bounded to 1..pageCount and start at the stored
		                        // range.
		                        PageRangePanel.this.startPicker.setMinValue(1);
		                        PageRangePanel.this.endPicker.setMinValue(1);
		                        PageRangePanel.this.startPicker.setMaxValue(PageRangePanel.this.pageCount);
		                        PageRangePanel.this.endPicker.setMaxValue(
		                                PageRangePanel.this.pageCount);
		                        PageRangePanel.this.startPicker.setValue(
		                                PageRangePanel.this.settings.startPage);
		                        PageRangePanel.this.endPicker.setValue(
		                                PageRangePanel.this.settings.endPage);
		                        PageRangePanel.this.pickerDialog.show();
		                        // The wheels get the same page list, with start on the first page
		                        // and end on the last.
		                        PageRangePanel.this.startWheel.setList(PageRangePanel.this.pageItems);
		                        PageRangePanel.this.endWheel.setList(PageRangePanel.this.pageItems);
		                        PageRangePanel.this.startWheel.setCurrIndex(0);
		                        PageRangePanel.this.endWheel.setCurrIndex(
		                                PageRangePanel.this.pageItems.size() - 1);
		                        PageRangePanel.this.endWheel.setVisibility(View.VISIBLE);
							}
						}
						break;
					}
					// The sheet-name case loads the sheets into the start wheel, places it on the
					// spinner's current sheet or on 0 when no match is found, and hides the end
					// wheel.
					case R.id.layout_range_selected_sheet_name: {
						PageRangePanel.this.pendingTarget = PageRangePanel.this.sheetSpinner;
						PageRangePanel.this.startWheel.setList(PageRangePanel.this.sheetItems);
						int index = PageRangePanel.this.book.indexOfSheet(PageRangePanel.this.pendingTarget.getText().toString());
						if(index >= 0 && index < PageRangePanel.this.sheetItems.size()) {
							PageRangePanel.this.startWheel.setCurrIndex(index);
						}
						else {
							PageRangePanel.this.startWheel.setCurrIndex(0);
						}

		                PageRangePanel.this.endWheel.setVisibility(View.GONE);
						break;
					}
					default:
						break;
				}
			}
		});
		this.sheetSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The position indexes sheetNames, so the spinner text and selectedIndex name the
				// same sheet.
				PageRangePanel.this.sheetSpinner.setText(PageRangePanel.this.sheetNames.get(position));
				PageRangePanel.this.selectedIndex = position;
				updateSelectedSheet();
			}
		});
		// While editing the range, a start moved past the end drags the end along. Item numbers
		// equal list indices, so start "5" (number 4) with end "3" sets the end wheel to index 4
		// and shows "5－5".
		this.startWheelListener = new WheelView.OnChangeListener() {
			public void onChanged(WheelView wheel) {
				if(pendingTarget == sheetSpinner) {
					pendingTarget.setText(startWheel.getCurrentItem().text);
				}
				else if(pendingTarget == rangeButton) {
					RangeItem startItem = startWheel.getCurrentItem();
					RangeItem endItem = endWheel.getCurrentItem();
					int startNumber = startItem.number;
					if(endItem.number < startNumber) {
						endWheel.setCurrIndex(startNumber);
						endItem = endWheel.getCurrentItem();
						endWheel.invalidate();
					}

					rangeButton.setText(startItem.text + "\uFF0D" + endItem.text);
				}
			}
		};
		// Moving the start picker above the end raises the end to match, which keeps start ≤ end.
		this.startChangeListener = new MyNumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange() {
				int startValue = startPicker.getValue();
				if(endPicker.getValue() < startValue) {
					endPicker.setValue(startValue);
				}
			}
		};
		// Moving the end picker below the start lowers the start to match; for example, a start of
		// 7 with an end of 4 becomes 4–4.
		this.endChangeListener = new MyNumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange() {
				int startValue = startPicker.getValue();
				int endValue = endPicker.getValue();
				if(endValue < startValue) {
					startPicker.setValue(endValue);
				}
			}
		};
		this.startPicker.setOnValueChangedListener(this.startChangeListener);
		this.endPicker.setOnValueChangedListener(this.endChangeListener);
		// Mirror of the start wheel: an end moved before the start pulls the start down to the
		// end's index.
		this.endWheelListener = new WheelView.OnChangeListener() {
			public void onChanged(WheelView wheel) {
				if(pendingTarget == sheetSpinner) {
					pendingTarget.setText(startWheel.getCurrentItem().text);
				}
				else if(pendingTarget == rangeButton) {
					RangeItem startItem = startWheel.getCurrentItem();
					RangeItem endItem = endWheel.getCurrentItem();
					int startNumber = startItem.number;
					if(endItem.number < startNumber) {
						startWheel.setCurrIndex(endItem.number);
						startItem = startWheel.getCurrentItem();
						startWheel.invalidate();
					}

					rangeButton.setText(startItem.text + "\uFF0D" + endItem.text);
				}
			}
		};
		// For the range target the button text is parsed back into the settings. For example,
		// "3－8" splits into "3" and "8" and calls setRange(3, 8), and a non-numeric part becomes
		// 1.
		this.dismissListener = new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(pendingTarget == sheetSpinner) {
					updateSelectedSheet();
				}
				else if(pendingTarget == rangeButton) {
					String text = rangeButton.getText().toString();
					// start and end page are separated by a fullwidth hyphen-minus
					int idx = text.indexOf(65293);
					if(idx >= 0) {
						String start = text.substring(0, idx);
						String end = text.substring(idx + 1, text.length());
						int startPage = isNumber(start) ? Integer.valueOf(start).intValue() : 1;
						int endPage = isNumber(end) ? Integer.valueOf(end).intValue() : 1;
						setRange(startPage, endPage);
					}
				}
			}
		};
		// Stores the option, and in custom mode persists the settings to the target sheet first so
		// that the recomputed page count reflects it. The range is then reset to 1..pageCount, or
		// 0 when there are no pages.
		this.checkListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				PageRangePanel.this.settings.customOption = checked;
				if(PageRangePanel.this.customRangeRadio.isChecked()) {
					PageRangePanel.this.persister.apply(PageRangePanel.this.getTargetSheet(),
                            PageRangePanel.this.settings, true);
					PageRangePanel.this.updatePageCount();
					PageRangePanel.this.updateRangeText(true);
					PageRangePanel.this.settings.startPage = PageRangePanel.this.pageCount >
                            0 ? 1 : 0;
					PageRangePanel.this.settings.endPage = PageRangePanel.this.pageCount;
				}

				PageRangePanel.this.onDataChanged(true);
			}
		};
		this.autoCheck.setOnCheckedChangeListener(this.checkListener);
		this.rangeGroup.setOnCheckedChangeListener(new CustomRadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(int checkedId) {
				switch(checkedId) {
					case R.id.et_print_whole_range_radio: {
						// 0/0 marks the whole range, as refreshState and save expect.
						PageRangePanel.this.settings.startPage = 0;
						PageRangePanel.this.settings.endPage = 0;
						PageRangePanel.this.rangeButton.setEnabled(false);
						break;
					}
					case R.id.layout_range_range_custom_radio: {
						PageRangePanel.this.updatePageCount();
						PageRangePanel.this.updateRangeText(true);
						// The range is reset to every page after recounting, or 0–0 when there are
						// none.
						PageRangePanel.this.settings.startPage = PageRangePanel.this.pageCount > 0 ? 1 : 0;
						PageRangePanel.this.settings.endPage = PageRangePanel.this.pageCount;
						PageRangePanel.this.rangeButton.setEnabled(true);
						break;
					}
					default:
						break;
				}
			}
		});
		// Empty text counts as 0. Plus turns n into n+1, and minus turns n into n-1, or 0 into 1.
		// A result outside 1..32767 is dropped, so minus at 1 and plus at 32767 change nothing.
		View.OnClickListener stepListener = new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				String text = PageRangePanel.this.pageInput.getText().toString();
				int value = text.length() > 0 ? Integer.valueOf(text).intValue() : 0;
				if(clicked == PageRangePanel.this.increaseButton) {
					++value;
				}
				else if(clicked == PageRangePanel.this.decreaseButton) {
					value = value > 0 ? value - 1 : 1;
				}

				if(value > 0 && value <= 32767) {
					text = String.valueOf(value);
					// setPageText fires the watcher and applyPageText stores the value; both paths
					// end with settings.copies set to the value.
					PageRangePanel.this.setPageText(text);
					PageRangePanel.this.applyPageText(text);
				}
			}
		};
		this.increaseButton.setOnClickListener(stepListener);
		this.decreaseButton.setOnClickListener(stepListener);
		this.pageInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				PageRangePanel.this.pageInput.setFocusable(true);
			}
		});
		this.pageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				KeyboardUtil.hideKeyboard(textView);
				// Returning false leaves the default editor action handling in place after the
				// keyboard is hidden.
				return false;
			}
		});
		// lastText holds the text from just before each edit, so an edit that leaves the text
		// unchanged does not reach applyPageText.
		this.inputWatcher = new TextWatcher() {
			private String lastText = "";

			@Override
			public void afterTextChanged(Editable editable) {
				String text = PageRangePanel.this.pageInput.getText().toString();
				// A lone "0" is cleared. That clear fires the watcher again with "", which
				// applyPageText stores as 1 while the field stays empty.
				if(text.length() == 1 && text.equals("0")) {
					editable.clear();
				}
				else if(!text.equals(this.lastText)) {
					PageRangePanel.this.applyPageText(text);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
				this.lastText = sequence.toString();
			}

			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
			}
		};
		this.pageInput.addTextChangedListener(this.inputWatcher);
		// No sheet has been picked from the spinner yet.
		this.selectedIndex = -1;
		this.toggleRow = (LinearLayout) view.findViewById(R.id.et_print_fit_row);
		// Clicking anywhere on the row toggles the checkbox, but only while current-sheet mode has
		// not disabled it.
		this.toggleRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				if(PageRangePanel.this.autoCheck.isEnabled()) {
					PageRangePanel.this.autoCheck.performClick();
				}
			}
		});
	}

	@Override
	public final void restore() {
		// The defaults are copied first so that refreshState shows them before the base class runs
		// its restore.
		this.settings.copyFrom(this.defaultSettings);
		this.refreshState();
		super.restore();
	}

	@Override
	public final void save() {
		// Focus moves to another layout before the settings are read.
		this.focusRangeLayout();
		if(this.dirty) {
			// Outside custom mode the range is forced to 0/0, which is how a whole range is stored
			// in the book.
			if(this.rangeGroup.getCheckedRadioButtonId() != R.id.layout_range_range_custom_radio) {
				this.settings.startPage = 0;
				this.settings.endPage = 0;
			}

			this.settings.applyTo(this.book);
			super.save();
		}
	}

	@Override
	public final void onStateChanged(int state) {
		// An open drop-down is closed 300 ms after a state change, but only while the spinner is
		// shown.
		if(this.sheetSpinner.isShown()) {
			this.sheetSpinner.postDelayed(new Runnable() {
				@Override
				public void run() {
					PageRangePanel.this.sheetSpinner.dismissDropDown();
				}
			}, 300);
		}

		super.onStateChanged(state);
	}

	/**
	 * The end is clamped to at least the start; for example, setRange(6, 2) stores 6–6.
	 */
	final void setRange(int start, int end) {
		this.settings.startPage = start;
		this.settings.endPage = end >= start ? end : start;
	}

	/**
	 * With isAll set, or a stored page of 0, each end falls back to the full range. With 12 pages,
	 * isAll gives "1－12"; a stored 3–5 without isAll gives "3－5"; with no pages the text is "0－0".
	 */
	final void updateRangeText(boolean isAll) {
		String startText = (!isAll && this.settings.startPage > 0) ? String.valueOf(this.settings.startPage) : (this.pageCount > 0 ? "1" : "0");
		String endText = (!isAll && this.settings.endPage > 0) ? String.valueOf(this.settings.endPage) : String.valueOf(this.pageCount);
		this.rangeButton.setText(startText + "\uFF0D" + endText);
	}

	final void setPageText(String text) {
		// Non-numeric text is ignored; numeric text replaces the field and moves the cursor to its
		// end.
		if(isNumber(text)) {
			this.pageInput.setText(text);
			this.pageInput.setSelection(text.length());
		}
	}

	// stores the typed page number, capped at 32767
	private void applyPageText(String text) {
		// Empty text counts as 1 and non-numeric text leaves the settings unchanged. For example,
		// "40000" rewrites the field to "32767" and stores 32767, while "12" stores 12 and enables
		// both step buttons.
		int page = 32767;
		if(text.length() <= 0) {
			text = "1";
		}

		if(isNumber(text)) {
			int value = Integer.valueOf(text).intValue();
			if(value > 32767) {
				this.setPageText(String.valueOf(32767));
			}
			else {
				page = value;
			}

			this.settings.copies = page;
			this.updateButtons(page);
		}
	}

	/**
	 * A value of 1 disables minus and 32767 disables plus; any other value enables both.
	 */
	final void updateButtons(int idx) {
		this.increaseButton.setEnabled(true);
		this.decreaseButton.setEnabled(true);
		if(idx == 1) {
			this.decreaseButton.setEnabled(false);
		}
		else if(idx == 32767) {
			this.increaseButton.setEnabled(false);
		}
	}

	private final void focusRangeLayout() {
		this.rangeLayout.requestFocus();
	}

	final void updatePageCount() {
		// Type 0 runs the calculator on the open file only to count pages, so the settings must
		// already hold the sheet and option before this runs.
		rangeCalculator.process(SpreadsheetConfig.filePath, book, settings, ((short)0));
		this.pageCount = rangeCalculator.getPageCount();
	}

	@Override
	public final void onShow() {
		// Focus leaves the input before refreshState rewrites the widgets.
		this.focusRangeLayout();
		this.refreshState();
		super.onShow();
	}

    /**
     * Supplies the export dialog with the target paths and suffix. suffixType starts at 4 and the
     * runner sets it to 2 or 4 per export.
     */
    final class ExportOptions implements ExportDialog.ExportOptionsSource {

        public int suffixType = 4;

        public final String getExportPath() {
            // The file's extension is replaced by the current suffix.
            return PathUtil.removeExtension(SpreadsheetConfig.filePath) + '.' + this.getSuffix();
        }

        public final String getBackupPath() {
            return PathUtil.removeExtension(SpreadsheetConfig.backupPath) + '.' + this.getSuffix();
        }

        public final boolean canExport() {
            // New files may always export; any other file defers to OfficeApp.isExportAllowed.
            boolean result = SpreadsheetConfig.fileType.equals(SpreadsheetConfig.FileType.NewFile);
            if (!result) {
                result = OfficeApp.getInstance().isExportAllowed();
            }
            return result;
        }

        final String getSuffix() {
            // Type 2 maps to the second suffix and every other value, including the default 4,
            // maps to the first.
            return (this.suffixType == 2) ? ExportFormats.SUFFIXES[1] : ExportFormats.SUFFIXES[0];
        }
    }
}
