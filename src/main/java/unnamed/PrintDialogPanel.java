/*
 * Drives the print-range panel of a spreadsheet print dialog: which sheets print (all, a chosen
 * one or the current one), whether a custom page range is used, the copy count, a custom option
 * and export. The panel owns the widgets and the shared print settings; its helper listener
 * classes keep a reference to it and read and write its package-private fields directly. setup
 * builds the sheet lists, initViews finds views and attaches listeners, onShow and restore push
 * the settings into the widgets through refreshUi, and save writes them to the book only while
 * dirty is set.
 */
package unnamed;

import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.common.beans.NewSpinner;
import cn.norvavio.moffice.spreadsheet.control.MyNumberPicker;

import java.util.ArrayList;
import java.util.List;

public final class PrintDialogPanel extends BasePanel
{
	/**
	 * Which button the start and end wheels currently edit, selectedButton or rangeButton; the
	 * wheel and popup listeners branch on it.
	 */
	TextView activeTarget;
	private PopupWindow.OnDismissListener dismissListener;
	EditText rangeEdit;
	Button rangeButton;
	NewSpinner rangeSpinner;
	private Button rangeMaxButton;
	private Button rangeMinButton;
	MyNumberPicker endPicker;
	MyNumberPicker startPicker;
	Button increaseButton;
	Button decreaseButton;
	private Button fillButton;
	private Button exportButton;
	private Button clearButton;
	private RadioButton allPagesRadio;
	View pickerLayout;
	RadioButton customRangeRadio;
	private MyNumberPicker.OnValueChangeListener startPickerListener;
	
	private MyNumberPicker.OnValueChangeListener endPickerListener;
	/**
	 * Display names of the sheets in book order, so a spinner position is also the sheet index.
	 */
	ArrayList<String> rangeLabels;
	/**
	 * One item per sheet with number set to the sheet index; fills the start wheel when a sheet is
	 * being chosen.
	 */
	ArrayList<RangeItem> startItems;
	/**
	 * One item per page, number equal to its index and text the 1-based page; syncRangeItems sizes
	 * it to pageCount.
	 */
	ArrayList<RangeItem> pageItems;
	private View rootView;
	private LinearLayout rangeContainer;
	private RadioGroup modeGroup;
	Button selectedButton;
	CheckBox customCheckBox;
	RadioGroup rangeGroup;
	/**
	 * Page count from the last computePageCount call; 0 keeps the range dialog from opening.
	 */
	int pageCount;
	/**
	 * Range dialog, created on first use by RangeClickListener and reused.
	 */
	AlertDialogBuilder dialog;
	/**
	 * Created on first use by ExportRunnable and kept for reuse.
	 */
	ExportDialog exportDialog;
	ExportOptions exportOptions;
	
	private TextWatcher rangeTextWatcher;
	private CompoundButton.OnCheckedChangeListener customCheckListener;
	
	private void refreshUi()
	{
		// The mode and range listeners below reset a custom range to the whole document when they
		// fire, so the stored range is kept here and put back after them.
		int startPage = printSettings.startPage;
		int endPage = printSettings.endPage;
		List list = rangeSpinner.getItemList();
		
		if (list != null)
			list.clear();
		
		rangeSpinner.setAdapter(new ArrayAdapter(mContext, DisplayUtil.isPhoneLayout(mContext) ? cn.norvavio.moffice_eng.R.layout.et_print_sheet_item_phone : cn.norvavio.moffice_eng.R.layout.et_print_sheet_item, rangeLabels));
		String sheetName;
		int modeIndex;
		// modeIndex is the index of the radio button to check in the mode group
		switch (printSettings.sheetMode)
		{
		// sheetMode values and the mode group's child order differ: mode 0 checks child 1, mode 1
		// checks child 0, mode 2 checks child 2.
		case 0:
			sheetName = StringUtil.toDisplayName(getActiveSheet().name());
			rangeSpinner.setSelection(getActiveSheet().getIndex());
			modeIndex = 1;
			break;

		case 1:
			sheetName = StringUtil.toDisplayName(getSelectedSheet().name());
			rangeSpinner.setSelection(getSelectedSheet().getIndex());
			modeIndex = 0;
			break;

		case 2:
			sheetName = StringUtil.toDisplayName(getSelectedSheet().name());
			rangeSpinner.setSelection(getSelectedSheet().getIndex());
			modeIndex = 2;
			break;
			
		// Any other mode shows an empty sheet name and checks child 0.
		default:
			sheetName = "";
			modeIndex = 0;
			break;
		}
		
		selectedButton.setText(sheetName);
		((RadioButton)modeGroup.getChildAt(modeIndex)).setChecked(true);
		rangeSpinner.setText(sheetName);
		int rangeIndex;
		// A stored end page above 0 selects range child 1, and only then is the saved range put
		// back and the page items resized.
		if (printSettings.endPage > 0)
			rangeIndex = 1;
		else
			rangeIndex = 0;
		((RadioButton)rangeGroup.getChildAt(rangeIndex)).setChecked(true);
		if (rangeIndex == 1)
		{
			printSettings.startPage = startPage;
			printSettings.endPage = endPage;
			computePageCount();
			syncRangeItems();
		}
		updateRangeText(rangeIndex != 1);
		rangeButton.setEnabled(rangeIndex == 1);
		// The watcher is detached while the copies text is set, so loading the stored count does
		// not run applyCopies and report a change.
		rangeEdit.removeTextChangedListener(rangeTextWatcher);
		rangeEdit.setText(String.valueOf(printSettings.copies));
		updateCountButtons(printSettings.copies);
		rangeEdit.addTextChangedListener(rangeTextWatcher);
		// The checkbox listener is removed the same way, so setting the stored value does not
		// refresh the preview.
		customCheckBox.setOnCheckedChangeListener(null);
		customCheckBox.setChecked(printSettings.customOption);
		customCheckBox.setOnCheckedChangeListener(customCheckListener);
		KeyboardUtil.hideSoftInput(rangeEdit);
		// Wheel listeners are attached last, after the widgets hold the restored state.
		startWheel.setOnChangeListener(startWheelListener);
		endWheel.setOnChangeListener(endWheelListener);
	}

	public PrintDialogPanel(View view)
	{
		super(view);
		exportOptions = new ExportOptions();
	}

	/**
	 * Only acts while the custom range radio is checked: recomputes pages and resets the range to
	 * the whole document, so 12 pages gives 1–12 and 0 pages gives 0–0.
	 */
	final void updateCustomRange()
	{
		if (customRangeRadio.isChecked())
		{
			int firstPage;
			computePageCount();
			
			updateRangeText(true);
			
			if (pageCount > 0)
				firstPage = 1;
			else
				firstPage = 0;
			printSettings.startPage = firstPage;
			printSettings.endPage = pageCount;
		}
	}
	
	private final void focusContainer()
	{
		rangeContainer.requestFocus();
	}

	/**
	 * Runs the static range calculator with format 0 on the open file and reads the page count it
	 * leaves behind, so getPageCount must follow process.
	 */
	final void computePageCount()
	{
		rangeCalculator.process(SpreadsheetConfig.filePath, book, printSettings, (short)0);
		pageCount = rangeCalculator.getPageCount();
	}

	/**
	 * The end page is stored as the larger of the two, so setRange(5, 3) stores 5–5 and
	 * setRange(2, 7) stores 2–7.
	 */
	final void setRange(int start, int end)
	{
		printSettings.startPage = start;
		if (end >= start)
			start = end;
		printSettings.endPage = start;
		super.onSettingChanged(false);
	}

	// Applies the copies text; empty text counts as 1 and values above 32767 are clamped.
	final void applyCopies(String text)
	{
		// Starts at the cap, so a value above 32767 stores 32767 and rewrites the field; text that
		// isNumber rejects changes nothing.
		int copies = 0x7fff;
		if (text.length() <= 0)
			text = "1";
		if (isNumber(text))
		{
			int value = Integer.valueOf(text).intValue();
			if (value > 0x7fff)
				setRangeEditText(String.valueOf(0x7fff));
			else
				copies = value;
			printSettings.copies = copies;
			updateCountButtons(copies);
			super.onSettingChanged(false);
		}
	}

	/**
	 * Non-numeric text is ignored; the cursor is moved to the end of the new text.
	 */
	final void setRangeEditText(String text)
	{
		if (!isNumber(text))
			return;
		rangeEdit.setText(text);
		rangeEdit.setSelection(text.length());
	}

	/**
	 * Grows or shrinks pageItems to pageCount from the end, keeping each item's number equal to
	 * its index; 0 items and 3 pages add "1", "2", "3" numbered 0, 1, 2.
	 */
	void syncRangeItems()
	{
		int difference = pageCount - pageItems.size();
		if (difference > 0)
		{
			for (int j = pageItems.size(); j < pageCount; j++)
			{
				RangeItem item = new RangeItem();
				item.text = String.valueOf(j + 1);
				item.number = j;
				pageItems.add(item);
			}

		} else
		if (difference < 0)
		{
			for (int l = pageItems.size() - 1; l >= pageCount; l--)
				pageItems.remove(l);

		}
	}
	
	/**
	 * wholeRange true shows the whole document: 1-pageCount, or 0-0 with no pages. wholeRange false
	 * shows the stored start and end, and a side that is 0 falls back the same way. The U+FF0D
	 * separator is what PopupDismissListener splits on.
	 */
	final void updateRangeText(boolean wholeRange)
	{
		String startText;
		
		// Example: start 3, end 0, 10 pages and wholeRange false show "3－10".
		if (!wholeRange && printSettings.startPage > 0)
			startText = String.valueOf(printSettings.startPage);
		else
		if (pageCount > 0)
			startText = "1";
		else
			startText = "0";
		
		String endText;
		
		if (!wholeRange && printSettings.endPage > 0)
			endText = String.valueOf(printSettings.endPage);
		else
			endText = String.valueOf(pageCount);
		
		rangeButton.setText((new StringBuilder()).append(startText).append("\uFF0D").append(endText).toString());
	}
	
	/**
	 * Resets both step buttons to enabled with the normal color, then disables decrease at 1 copy
	 * and increase at 32767; counts in between leave both enabled.
	 */
	final void updateCountButtons(int copies)
	{
		increaseButton.setEnabled(true);
		decreaseButton.setEnabled(true);
		decreaseButton.setTextColor(0xff4e5d6d);
		increaseButton.setTextColor(0xff4e5d6d);
		if (copies == 1)
		{
			decreaseButton.setEnabled(false);
			decreaseButton.setTextColor(mContext.getResources().getColor(cn.norvavio.moffice_eng.R.drawable.et_print_step_disabled));
		} else
		if (copies == 0x7fff)
		{
			increaseButton.setEnabled(false);
			increaseButton.setTextColor(mContext.getResources().getColor(cn.norvavio.moffice_eng.R.drawable.et_print_step_disabled));
		}
	}

	@Override
	public final void onShow()
	{
		// Focus moves to the copies row before the widgets are refreshed.
		focusContainer();
		refreshUi();
		super.onShow();
	}

	@Override
	public final void setup(ViewData book, PanelHost firstHost, PanelHost secondHost, PanelHost.PanelListener firstListener, PanelHost.PanelListener secondListener)
	{
		// The lists are rebuilt in sheet order so item position, item number and sheet index
		// agree; pageItems starts empty until syncRangeItems fills it.
		super.setup(book, firstHost, secondHost, firstListener, secondListener);
		startItems = new ArrayList();
		rangeLabels = new ArrayList();
		for (int i = 0; i < book.getSheetCount(); i++)
		{
			SheetInfo sheetinfo = book.getSheet(i);
			RangeItem rangeitem = new RangeItem();
			rangeitem.text = StringUtil.toDisplayName(sheetinfo.name());
			rangeitem.number = i;
			startItems.add(rangeitem);
			rangeLabels.add(StringUtil.toDisplayName(sheetinfo.name()));
		}

		pageItems = new ArrayList();
		if (DisplayUtil.isPhoneLayout(mContext))
			rangeSpinner.setAdapter(new ArrayAdapter(mContext, cn.norvavio.moffice_eng.R.layout.et_print_sheet_item_phone, rangeLabels));
		else
			rangeSpinner.setAdapter(new ArrayAdapter(mContext, cn.norvavio.moffice_eng.R.layout.et_print_sheet_item, rangeLabels));
	}

	@Override
	public final boolean onBack()
	{
		// Back is consumed only to close the sheet drop-down or leave the copies field; otherwise
		// false lets the host handle it.
		if (rangeSpinner.isPopupShowing() || rangeEdit.isFocused())
		{
			rangeSpinner.dismissDropDown();
			rangeEdit.clearFocus();
			return true;
		} else
		{
			return false;
		}
	}

	@Override
	protected final void onSettingChanged(boolean flag)
	{
		// The flag is dropped: the base method is always called with false.
		super.onSettingChanged(false);
	}

	protected final void initViews(View view)
	{
		rootView = view.findViewById(cn.norvavio.moffice_eng.R.id.range_layout_range_container);
		modeGroup = (RadioGroup)view.findViewById(cn.norvavio.moffice_eng.R.id.layout_range_mode_container);
		customCheckBox = ((CheckBox)view.findViewById(cn.norvavio.moffice_eng.R.id.layout_range_custom));
		rangeGroup = (RadioGroup)view.findViewById(cn.norvavio.moffice_eng.R.id.layout_range_range_container);
		selectedButton = (Button)view.findViewById(cn.norvavio.moffice_eng.R.id.layout_range_selected_sheet_name);
		rangeSpinner = (NewSpinner)view.findViewById(cn.norvavio.moffice_eng.R.id.layout_range_range_spinner);
		rangeSpinner.setSingleLine();
		customRangeRadio = (RadioButton)view.findViewById(cn.norvavio.moffice_eng.R.id.layout_range_range_custom_radio);
		allPagesRadio = (RadioButton)view.findViewById(cn.norvavio.moffice_eng.R.id.layout_range_all_sheets_radio);
		rangeButton = (Button)view.findViewById(cn.norvavio.moffice_eng.R.id.layout_range_custom_button);
		rangeEdit = (EditText)view.findViewById(cn.norvavio.moffice_eng.R.id.layout_range_edittext);
		increaseButton = (Button)view.findViewById(cn.norvavio.moffice_eng.R.id.layout_range_right_button);
		decreaseButton = (Button)view.findViewById(cn.norvavio.moffice_eng.R.id.layout_range_left_button);
		exportButton = (Button)view.findViewById(cn.norvavio.moffice_eng.R.id.layout_range_export_btn);
		// The export button is only made visible here; when export is disabled it keeps the
		// layout's visibility.
		if (OfficeApp.isExportEnabled(exportButton.getContext()))
			exportButton.setVisibility(View.VISIBLE);
		fillButton = (Button)view.findViewById(cn.norvavio.moffice_eng.R.id.layout_range_fill_btn);
		clearButton = (Button)view.findViewById(cn.norvavio.moffice_eng.R.id.layout_range_clear_btn);
		rangeContainer = (LinearLayout)view.findViewById(cn.norvavio.moffice_eng.R.id.et_print_copies_row);
		// Inflated without a parent so it can be placed into the range dialog later;
		// RangeClickListener detaches it before each reuse.
		pickerLayout = LayoutInflater.from(mContext).inflate(cn.norvavio.moffice_eng.R.layout.ss_layout_rang_picker, null);
		startPicker = (MyNumberPicker)pickerLayout.findViewById(cn.norvavio.moffice_eng.R.id.number_picker_range_min);
		endPicker = (MyNumberPicker)pickerLayout.findViewById(cn.norvavio.moffice_eng.R.id.number_picker_range_max);
		
		rangeMinButton = (Button)view.findViewById(cn.norvavio.moffice_eng.R.id.layout_range_selected_min);
		rangeMaxButton = (Button)view.findViewById(cn.norvavio.moffice_eng.R.id.layout_range_selected_max);
		// 36 dp in pixels; the fill, clear and min/max buttons may grow to 72 dp, and min/max are
		// at least 36 dp.
		final int maxHeight = DensityUtil.dpToPx(36);
		
		fillButton.setMaxHeight(maxHeight << 1);
		clearButton.setMaxHeight(maxHeight << 1);
		rangeMinButton.setMaxHeight(maxHeight << 1);
		rangeMaxButton.setMaxHeight(maxHeight << 1);
		rangeMinButton.setMinHeight(maxHeight);
		rangeMaxButton.setMinHeight(maxHeight);
		rootView.setOnTouchListener(new RangeTouchListener(this));
		exportButton.setOnClickListener(exportButtonListener);
		fillButton.setOnClickListener(fillButtonListener);
		clearButton.setOnClickListener(new ExportClickListener(this));
		modeGroup.setOnCheckedChangeListener(new TypeRadioListener(this));
		
		// One listener serves both buttons and branches on the view id.
		RangeClickListener rangeclicklistener = new RangeClickListener(this);
		
		selectedButton.setOnClickListener(rangeclicklistener);
		
		rangeSpinner.setOnItemClickListener(new SpinnerItemClickListener(this));
		rangeButton.setOnClickListener(rangeclicklistener);
		startWheelListener = new StartWheelChangeListener(this);
		startPickerListener = new StartPickerChangeListener(this);
		endPickerListener = new EndPickerChangeListener(this);
		startPicker.setOnValueChangedListener(startPickerListener);
		endPicker.setOnValueChangedListener(endPickerListener);
		endWheelListener = new EndWheelChangeListener(this);
		dismissListener = new PopupDismissListener(this);
		customCheckListener = new CustomCheckListener(this);
		customCheckBox.setOnCheckedChangeListener(customCheckListener);
		rangeGroup.setOnCheckedChangeListener(new RangeModeListener(this));
		
		PageCountButtonListener pagecountbuttonlistener = new PageCountButtonListener(this);
		
		increaseButton.setOnClickListener(pagecountbuttonlistener);
		decreaseButton.setOnClickListener(pagecountbuttonlistener);
		updateCountButtons(1);
		rangeEdit.setOnClickListener(new RangeEditClickListener(this));
		rangeEdit.setOnEditorActionListener(new RangeEditorActionListener(this));
		rangeTextWatcher = new RangeTextWatcher(this);
		rangeEdit.addTextChangedListener(rangeTextWatcher);
	}

	@Override
	public final void restore()
	{
		// Copies the saved settings back over the working ones, then pushes them into the widgets.
		printSettings.copyFrom(savedSettings);
		refreshUi();
		super.restore();
	}

	@Override
	public final void save()
	{
		focusContainer();
		
		// While dirty is false nothing is written to the book.
		if (dirty)
		{
			// Only the custom range radio keeps a page range
			if (rangeGroup.getCheckedRadioButtonId() != cn.norvavio.moffice_eng.R.id.layout_range_range_custom_radio)
			{
				printSettings.startPage = 0;
				printSettings.endPage = 0;
			}
			printSettings.applyTo(book);
			super.save();
		}
	}

	@Override
	public final void onOrientationChanged(int orientation)
	{
		// The drop-down is closed 300 ms after a rotation, and only when the spinner is shown.
		if (rangeSpinner.isShown())
			rangeSpinner.postDelayed(new Runnable() {

				public final void run()
				{
					rangeSpinner.dismissDropDown();
				}

			}, 300L);
		super.onOrientationChanged(orientation);
	}
	
	/**
	 * Export naming state: pageStyle picks the file suffix, starts at 4, and ExportTask sets it to
	 * the chosen format.
	 */
	final class ExportOptions implements ExportDialog.ExportOptionsSource
	{
		public int pageStyle;

		/**
		 * Base name of the open file's path plus the current suffix.
		 */
		public final String getDefaultName()
		{
			return (new StringBuilder())
				.append(PathUtil.getBaseName(SpreadsheetConfig.filePath))
				.append(".")
				.append(getFormatSuffix())
				.toString();
		}

		public final String getDocumentName()
		{
			return (new StringBuilder())
				.append(PathUtil.getBaseName(SpreadsheetConfig.documentPath))
				.append(".")
				.append(getFormatSuffix())
				.toString();
		}

		public final boolean isNewDocument()
		{
			// A file of type NewFile counts as new without asking the app about temp files.
			if (SpreadsheetConfig.fileType.equals(SpreadsheetConfig.FileType.NewFile))
				return true;
			
			return OfficeApp.getInstance().isTempFile();
		}

		final String getFormatSuffix()
		{
			String s;
			switch (pageStyle)
			{
			// pageStyle 2 picks the second suffix; every other value, including the default 4,
			// picks the first.
			default:
				s = ExportFormats.suffixes[0];
				break;

			case 2:
				s = ExportFormats.suffixes[1];
				break;
			}
			return s;
		}

		public ExportOptions()
		{
			pageStyle = 4;
		}
	}
}
