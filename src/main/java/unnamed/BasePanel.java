package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.common.beans.wheelview.WheelView;

/**
 * A panel of the print dialog. It edits a copy of the workbook's print settings; save() keeps the
 * edits, restore() drops them. Its members go by two sets of names, one for each panel form.
 */
public abstract class BasePanel {
    static RangeCalculator rangeCalculator = new RangeCalculator();
    protected Context mContext;
    ViewData book;
    PrintSettings printSettings = new PrintSettings();
    PrintSettings settings = printSettings;
    PrintSettings savedSettings = new PrintSettings();
    PrintSettings defaultSettings = savedSettings;
    PrintPreview previewer = new PrintPreview();
    PrintPreview persister = previewer;
    WheelView startWheel;
    WheelView endWheel;
    WheelView.OnChangeListener startWheelListener;
    WheelView.OnChangeListener endWheelListener;
    /** Prints straight away; the button shows only where a print service is installed. */
    View.OnClickListener exportButtonListener;
    View.OnClickListener firstHintListener;
    View.OnClickListener fillButtonListener;
    View.OnClickListener secondHintListener;
    boolean dirty;

    protected BasePanel(View root) {
        mContext = root.getContext();
        startWheel = new WheelView(mContext);
        endWheel = new WheelView(mContext);
        exportButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportDirectly((short) 1);
            }
        };
        firstHintListener = exportButtonListener;
        bindViews(root);
        initViews(root);
    }

    protected void bindViews(View root) {
    }

    protected void initViews(View root) {
    }

    public SheetInfo getActiveSheet() {
        return book.getActiveSheet();
    }

    /** The sheet the settings name, or the last one when the index is past the end. */
    public SheetInfo getSelectedSheet() {
        return book.getSheet(Math.max(0, Math.min(printSettings.sheetIndex, book.getSheetCount() - 1)));
    }

    public SheetInfo getTargetSheet() {
        return getSelectedSheet();
    }

    /** A print service on the device takes the pages without a file being named. */
    public boolean canExportDirectly() {
        return OfficeApp.isExportEnabled(mContext);
    }

    public boolean canRunDirectly() {
        return canExportDirectly();
    }

    /** Hands the chosen pages to the device's print service, as a PDF. */
    public void exportDirectly(short type) {
        final String name = PathUtil.getBaseName(SpreadsheetConfig.filePath);
        PrintManager manager = (PrintManager) mContext.getSystemService(Context.PRINT_SERVICE);
        manager.print(name, new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancel, LayoutResultCallback callback, Bundle extras) {
                rangeCalculator.process(SpreadsheetConfig.filePath, book, printSettings, (short) 0);
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(name + ".pdf")
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .setPageCount(rangeCalculator.getPageCount()).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancel, WriteResultCallback callback) {
                File file = new File(OfficeApp.getTempDirectory(), name + ".pdf");
                if (rangeCalculator.process(file.getPath(), book, printSettings, (short) 2) != 2) {
                    callback.onWriteFailed(null);
                    return;
                }
                try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    callback.onWriteFailed(e.getMessage());
                    return;
                }
                callback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
            }
        }, null);
    }

    public void runAction(short type) {
        exportDirectly(type);
    }

    /** Digits only, few enough to make an int. */
    public boolean isNumber(String text) {
        return text.matches("[0-9]{1,9}");
    }

    /** Starts editing the workbook's print settings. */
    public void setup(ViewData book, PanelHost firstHost, PanelHost secondHost, PanelHost.PanelListener firstListener, PanelHost.PanelListener secondListener) {
        this.book = book;
        printSettings.copyFrom(book.getPrintSettings());
        savedSettings.copyFrom(printSettings);
        dirty = false;
    }

    public void initData(ViewData book, PanelHost firstHost, PanelHost secondHost, PanelHost.PanelListener firstListener, PanelHost.PanelListener secondListener) {
        setup(book, firstHost, secondHost, firstListener, secondListener);
    }

    /** True when the panel used the back key itself. */
    public boolean onBack() {
        return handleBack();
    }

    public boolean handleBack() {
        return false;
    }

    protected void onSettingChanged(boolean redraw) {
        dirty = true;
    }

    protected void onDataChanged(boolean redraw) {
        onSettingChanged(redraw);
    }

    /** The edits were kept: they are the ones to go back to now. */
    public void save() {
        savedSettings.copyFrom(printSettings);
        dirty = false;
    }

    public void restore() {
        dirty = false;
    }

    public void onOrientationChanged(int orientation) {
        onStateChanged(orientation);
    }

    public void onStateChanged(int orientation) {
    }

    public void onShow() {
        previewer.update(getSelectedSheet(), printSettings, false);
    }
}
