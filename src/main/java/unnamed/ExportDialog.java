/*
 * Builds a dialog with a path field over a row of radio buttons, one per suffix. Each show refills
 * the path from a folder, the document's name and the current suffix, and rebuilds the buttons.
 * Checking a button swaps the extension of whatever path the field then holds. OK trims the field
 * and passes it to export, which makes the parent folder before handing the path to the runner.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.io.File;
import java.util.Locale;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.ActivityController;

/**
 * Asks where to export the document and as which type: the path starts in the document's folder
 * (or the program's documents folder for a new one) with the document's name, and choosing a type
 * changes its extension. OK hands the path to the export runner.
 */
public class ExportDialog extends AlertDialog {
    public enum ExportMode {
        DEFAULT
    }

    public interface ExportRunner {
        void export(String path, Runnable done);
    }

    public interface NameProvider {
        String getSuffix();
    }

    /** Where the names of an export come from. */
    public interface ExportOptionsSource {
        /** The name for a document that has no place of its own yet. */
        default String getDefaultName() {
            return PathUtil.getFileName(getExportPath());
        }

        default String getDocumentName() {
            return PathUtil.getFileName(getExportPath());
        }

        default boolean isNewDocument() {
            return false;
        }

        default String getExportPath() {
            return null;
        }
    }

    private final ExportOptionsSource source;
    private String[] suffixes;
    private ExportRunner runner;
    private NameProvider nameProvider;
    final EditText nameView;
    final RadioGroup formatGroup;

    public ExportDialog(ActivityController activity, ExportOptionsSource source, String[] suffixes, ExportMode mode) {
        this(activity, source, suffixes);
    }

    public ExportDialog(ActivityController activity, ExportOptionsSource source, String[] suffixes) {
        super(activity);
        this.source = source;
        this.suffixes = suffixes;
        setTitle(R.string.et_export_title);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil.dpToPx(16);
        content.setPadding(padding, padding, padding, 0);
        nameView = new EditText(activity);
        nameView.setId(R.id.et_export_name);
        nameView.setSingleLine();
        formatGroup = new RadioGroup(activity);
        formatGroup.setId(R.id.et_export_formats);
        formatGroup.setOrientation(RadioGroup.HORIZONTAL);
        content.addView(nameView);
        content.addView(formatGroup);
        setView(content);
        setButton(BUTTON_POSITIVE, activity.getText(R.string.public_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                export(nameView.getText().toString().trim());
            }
        });
        // With a null listener the Cancel button still dismisses the dialog.
        setButton(BUTTON_NEGATIVE, activity.getText(R.string.public_cancel), (DialogInterface.OnClickListener) null);
    }

    public void setSuffixes(String[] suffixes) {
        this.suffixes = suffixes;
    }

    public void setFormats(String[] suffixes) {
        setSuffixes(suffixes);
    }

    public void setExportRunner(ExportRunner runner) {
        this.runner = runner;
    }

    public void setNameProvider(NameProvider nameProvider) {
        this.nameProvider = nameProvider;
    }

    @Override
    public void show() {
        // The provider's suffix wins; without a provider, suffixes must not be empty.
        String suffix = nameProvider != null ? nameProvider.getSuffix() : suffixes[0];
        String name = source.isNewDocument() ? source.getDefaultName() : source.getDocumentName();
        // A missing name, or one starting with a dot such as .xlsx, becomes Book1 with the suffix.
        if (name == null || name.startsWith(".")) {
            name = "Book1." + suffix;
        }
        // New documents, and any while no document path is known, go to the documents folder;
        // others go beside the open document.
        String folder = source.isNewDocument() || SpreadsheetConfig.documentPath == null ? documentsFolder() : PathUtil.getParent(SpreadsheetConfig.documentPath);
        // For example, folder /docs, stripped name Report and suffix xlsx give /docs/Report.xlsx.
        nameView.setText(new File(folder, PathUtil.removeExtension(name) + "." + suffix).getPath());
        // Dropped before the rebuild so that setChecked on the matching button does not fire the
        // listener and rewrite the path just set.
        formatGroup.setOnCheckedChangeListener(null);
        formatGroup.removeAllViews();
        for (int i = 0; i < suffixes.length; i++) {
            RadioButton button = new RadioButton(getContext());
            // The group tracks its checked button by id, and the listener finds that button by id,
            // so each button needs its own id.
            button.setId(View.generateViewId());
            button.setText(suffixes[i].toUpperCase(Locale.ROOT));
            // The tag keeps the suffix in its own case for the path; the upper-cased text is only
            // shown.
            button.setTag(suffixes[i]);
            formatGroup.addView(button);
            if (suffixes[i].equals(suffix)) {
                button.setChecked(true);
            }
        }
        formatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // For a bare name the parent is null, and new File(null, child) then yields just
                // the new name.
                File file = new File(nameView.getText().toString().trim());
                nameView.setText(new File(file.getParent(), PathUtil.removeExtension(file.getName()) + "." + group.findViewById(checkedId).getTag()).getPath());
            }
        });
        super.show();
    }

    private String documentsFolder() {
        File folder = getContext().getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS);
        // getExternalFilesDir returns null when shared storage is unavailable.
        return folder != null ? folder.getPath() : OfficeApp.getInstance().getDataPath();
    }

    /** Exports to the path, making its folder; when done it tells where the file went. */
    void export(final String path) {
        // getAbsoluteFile gives a relative path a parent, resolved against the working directory.
        File parent = new File(path).getAbsoluteFile().getParentFile();
        // Fails on an empty base name or a folder that neither exists nor can be made.
        if (PathUtil.getBaseName(path).isEmpty() || parent == null || !(parent.isDirectory() || parent.mkdirs())) {
            ToastHelper.show(R.string.et_export_failed, 1);
            return;
        }
        runner.export(path, new Runnable() {
            @Override
            public void run() {
                // The toast shows the exact path that was exported to.
                ToastHelper.show(getContext().getString(R.string.et_export_done, path), 1);
            }
        });
    }
}
