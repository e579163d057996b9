/*
 * Builds and fills a document-details panel that shows a file's name, detail rows, a type icon, an
 * open button, and either a scaled preview bitmap or a placeholder image. Callers pass a local
 * path, a record path with its time, or a roaming record through setData, then call refresh.
 * refresh picks the branch, binds the open button, loads the thumbnail (roaming thumbnails arrive
 * later through a callback) and finally sizes the preview area through updateLayout. showThumbnail
 * and updateIcons decide whether the bitmap view or the placeholder view is visible; thumbnail is
 * the single held bitmap and is recycled before it is replaced. Below Lollipop, tapping the shot
 * opens a full-screen preview dialog, which onConfigChanged rebuilds after a rotation.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.R;
import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.phone.documentinfos.ShowDocShotView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DocumentInfoView {
    /**
     * Extension groups that isFileOfKind checks to refine the icon chosen from the app's document
     * type.
     */
    static enum FileKind {
        EXT_PIC, EXT_TEXT, EXT_OTHER;
    };

    /**
     * All entries are lower case because isFileOfKind lowercases the extension before comparing.
     */
    private static final String[] PIC_EXTS = new String[] {
            "jpg", "jpeg", "jpe", "png",
            "bmp", "emf", "wmf", "gif"
    };
    private static final String[] TEXT_EXTS = new String[] {
            "txt", "text"
    };
    /**
     * Matched in the writer and spreadsheet branches of updateIcons, where a hit swaps the
     * document icon for the generic one.
     */
    private static final String[] OTHER_EXTS = new String[] {
            "log", "lrc", "c", "cpp", "h", "asm", "s", "java", "asp", "bat", "bas",
            "prg", "cmd", "xml", "htm", "html"
    };
    Context mContext = null;
    private LayoutInflater inflater = null;
    private Button openButton = null;
    ImageView shotView = null;
    private TextView nameView = null;
    private ViewGroup infosLayout = null;
    private View rootView = null;
    /**
     * The one preview bitmap held by this panel; refresh and the roaming callback recycle it
     * before replacing it, and updateLayout re-applies it after a resize.
     */
    BitmapHolder thumbnail = null;
    private DocumentDetailsView infoView = null;
    private ImageView typeImageView = null;
    private ShowDocShotView shotPreview = null;
    ImageView otherView = null;
    private ProgressBar loadingProgress = null;
    private View shotLayout = null;
    /**
     * Local file path; in record mode setData derives it from recordPath.
     */
    String filePath = null;
    String recordPath = null;
    /**
     * Stays -1 until setData is given two arguments.
     */
    private long recordTime = -1;
    boolean isRecordMode = false;
    /**
     * Set to true by the local branch of refresh and cleared by showThumbnail when the type is
     * unknown; the open button uses it to choose between FileOpener.open and the open_file action.
     */
    boolean hasFile = false;
    RoamingRecord roamingRecord = null;
    /**
     * Set by setData; makes refresh take the roaming branch instead of the local-path branch.
     */
    private boolean isRoaming = false;
    /**
     * Width-to-height ratio of the preview area, used for both the fixed and the screen-width
     * sizes.
     */
    private final float ratio;
    private final int thumbWidth;
    private final int thumbHeight;
    /**
     * Margin in dp on each side of the preview; multiplied by the display density to get pixels.
     */
    private int margin = 16;
    private List<String> picExts = null;
    private List<String> otherExts = null;
    private List<String> textExts = null;
    /**
     * Guards the one-time filling of the three lists so repeated calls don't append duplicates.
     */
    private boolean extsLoaded = false;
    /**
     * Created on the first preview and then reused; its content is replaced on each
     * showShotPreview.
     */
    private AlertDialogBuilder.PlainDialog dialog = null;

    /**
     * Inflates the panel, looks up its views and sets the fixed large-screen size, e.g. a
     * dimension of 340 px gives thumbWidth 340 and thumbHeight (int) (340 / 1.7) = 200. In
     * file-selector mode the root padding is removed and the open button is hidden.
     */
    public DocumentInfoView(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        ratio = 1.7f;
        thumbWidth = (int) (context.getResources().getDimension(R.dimen.phone_documentinfo_image_width));
        thumbHeight = (int) (thumbWidth / ratio);
        inflater = LayoutInflater.from(mContext);
        rootView = (View) inflater.inflate(R.layout.phone_documents_infos, null);
        if (OfficeApp.getInstance().isFileSelectorMode()) {
            rootView.setPadding(0, 0, 0, 0);
        }
        infoView = new DocumentDetailsView(mContext);
        View rootView = this.rootView;
        openButton = (Button) rootView.findViewById(R.id.phone_document_open);
        shotView = (ImageView) rootView.findViewById(R.id.phone_document_shot);
        nameView = (TextView) rootView.findViewById(R.id.phone_document_name);
        infosLayout = (ViewGroup) rootView.findViewById(R.id.document_infos);
        shotLayout = rootView.findViewById(R.id.phone_document_shot_layout);
        // Places the details view's content into the panel's info container, so the detail rows
        // belong to this panel.
        infosLayout.addView(infoView.contentView);

        shotView.setOnClickListener(shotClickListener);
        typeImageView = (ImageView) rootView.findViewById(R.id.phone_document_type_image);
        otherView = (ImageView) rootView.findViewById(R.id.phone_document_shot_other);
        // The placeholder starts hidden; refresh and showThumbnail toggle it against shotView so
        // that only one of them is shown.
        otherView.setVisibility(View.GONE);
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.phone_document_shot_loading_progress);
        if (OfficeApp.getInstance().isFileSelectorMode()) {
            openButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the loading spinner if it is showing; called at the start of refresh and when a
     * roaming thumbnail arrives.
     */
    final void hideLoading() {
        if (loadingProgress.getVisibility() == View.VISIBLE) {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the shot container, the shot view and the placeholder alike. On a non-large screen the
     * width is the screen width, or the file-selector width when that is nonzero, minus the margin
     * on both sides: a 1080 px screen at density 3 gives padding 48, width 1080 - 96 = 984 and
     * height (int) (984 / 1.7) = 578. Large screens use the fixed thumbWidth by thumbHeight.
     */
    private void updateLayout() {
        int width = 0;
        int height = 0;
        if (!DisplayUtil.isLargeScreen(mContext)) {
            float padding = margin * DisplayUtil.getDensity(mContext);
            int verWidth = 0;
            if (OfficeApp.getInstance().isFileSelectorMode()) {
                verWidth = mContext.getResources().getDimensionPixelSize(R.dimen.documents_file_selector_ver_width);
            }
            if (verWidth == 0) {
                width = (int) (DisplayUtil.getScreenWidth(mContext) - padding * 2);
            } else {
                width = (int) (verWidth - padding * 2);
            }
            height = (int) (width / ratio);
            shotLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            shotView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            otherView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        } else {
            width = thumbWidth;
            height = thumbHeight;
            shotLayout.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, thumbHeight));
            shotView.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, thumbHeight));
            otherView.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, thumbHeight));
        }
        // The width may have changed, so the held bitmap is rescaled to it; any Throwable raised
        // while doing so is swallowed so the layout request below still happens.
        if (shotView.getVisibility() == View.VISIBLE) {
            try {
                if (thumbnail != null) {
                    setThumbnail(shotView, thumbnail.bitmap);
                }
            } catch (Throwable e) {
            }
        }
        // New layout params only take effect after a layout pass, so the parent is asked to lay
        // out again.
        shotLayout.getParent().requestLayout();
    }

    /**
     * Scales the bitmap uniformly so its width fills the view's layout width minus horizontal
     * padding, e.g. a 984 px slot without padding and a 492 px bitmap gives scale 2.0; the height
     * follows the same scale. The cast needs LinearLayout params, which updateLayout sets. A null
     * bitmap leaves the view unchanged.
     */
    private static void setThumbnail(ImageView thumbnailView, Bitmap bitmap) {
        if (bitmap != null) {
            int width = ((LinearLayout.LayoutParams) (thumbnailView.getLayoutParams())).width
                    - thumbnailView.getPaddingLeft() - thumbnailView.getPaddingRight();
            float ratio = (float) (width)
                    / (float) (bitmap.getWidth());

            Matrix matrix = thumbnailView.getImageMatrix();
            matrix.setScale(ratio, ratio);
            matrix.postTranslate(0, 0);
            thumbnailView.setImageMatrix(matrix);
            thumbnailView.setImageBitmap(bitmap);
        }
    }

    // The full-screen shot preview is only shown below Lollipop
    private View.OnClickListener shotClickListener = new View.OnClickListener() {
        // Holds the shot path last used for a local file's preview.
        private String path = null;

        @Override
        public void onClick(View v) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return;
            } else {
                // Cleared first so that a roaming preview is only shown once the callback has
                // built a new one.
                shotPreview = null;
                if (roamingRecord != null) {
                    // For a roaming record the thumbnail path comes back through the action
                    // router; the callback checks roamingRecord again because reset may have
                    // cleared it before the result arrives.
                    ActionRouter.getInstance().execute(new Object[] { new RoamingManager.ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            String imagePath = (String) result;
                            if (roamingRecord != null) {
                                shotPreview = new ShowDocShotView(mContext, imagePath, roamingRecord.name);
                                showShotPreview();
                            }
                        }
                    } }, ActionIds.qing_roamingdoc_record_thumbnail, roamingRecord, true);
                } else {
                    // A local file's shot image path is derived from its path, and the preview is
                    // built and shown at once.
                    path = OfficeApp.getDocShotPath(filePath);
                    shotPreview = new ShowDocShotView(mContext, path, filePath);
                    showShotPreview();
                }
            }
        }
    };

    /** Shows the preview once it is made; the roaming thumbnail's callback makes it later. */
    final void showShotPreview() {
        // Requires shotPreview to be set. Touching outside the preview recycles it and dismisses
        // the dialog.
        shotPreview.setOnTouchOutListener(new ShowDocShotView.OnTouchOutListener() {

            @Override
            public void onTouchOut() {
                shotPreview.recycle();
                dialog.dismiss();
            }
        });
        // The dialog is built once and its content replaced on each call; show is skipped when it
        // is already visible, so a rebuild from onConfigChanged only swaps the content.
        if (null == dialog) {
            dialog = new AlertDialogBuilder.PlainDialog(mContext, R.style.Dialog_Fullscreen_StatusBar, true);
        }
        dialog.setContentView(shotPreview);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Returns false for a null path or a file that doesn't exist; otherwise it lowercases the
     * file's extension and looks it up in the list for kind. For an existing file whose extension
     * is "TXT", the lookup uses "txt" and matches EXT_TEXT. The three lists are filled on the
     * first call that reaches the check.
     */
    private boolean isFileOfKind(String filePath, FileKind kind) {
        boolean result = false;
        if (null == filePath) {
            return result;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return result;
        }
        if (!extsLoaded) {
            if (picExts == null) {
                picExts = new ArrayList<String>();
            }
            if (textExts == null) {
                textExts = new ArrayList<String>();
            }
            if (otherExts == null) {
                otherExts = new ArrayList<String>();
            }
            picExts.addAll(Arrays.asList(PIC_EXTS));
            textExts.addAll(Arrays.asList(TEXT_EXTS));
            otherExts.addAll(Arrays.asList(OTHER_EXTS));
            extsLoaded = true;
        }
        String ext = PathUtil.getExtension(file.getName()).toLowerCase();
        if (kind == FileKind.EXT_TEXT) {
            result = textExts.contains(ext);
        } else if (kind == FileKind.EXT_PIC) {
            result = picExts.contains(ext);
        } else if (kind == FileKind.EXT_OTHER) {
            result = otherExts.contains(ext);
        }
        return result;
    }

    public static void dispose() {
    }

    /**
     * Sets the type icon and the placeholder image for path, starting from the generic icon. It
     * returns false only when the app reports no document type: pictures then get picture icons
     * and all other files the unknown placeholder. For known types it returns true; writer files
     * are refined by the text and other lists, spreadsheets by the other list, and any type not
     * matched below keeps the generic type icon.
     */
    private boolean updateIcons(String path) {
        boolean result = false;
        typeImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.documents_icon_other));

        TabRecord.DocType kind = OfficeApp.getInstance().getDocType(path);
        if (null == kind) {
            if (isFileOfKind(path, FileKind.EXT_PIC)) {
                typeImageView
                        .setImageDrawable(mContext.getResources().getDrawable(R.drawable.documents_icon_picturenormal));
                otherView.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.phone_documents_picture_default_icon));
            } else {
                otherView.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.phone_documents_unknow_default_icon));
            }
        } else {
            // A writer-type file with a plain-text extension gets the text icons, and one with a
            // source or markup extension gets the generic icons.
            if (TabRecord.DocType.WRITER == kind) {
                if (isFileOfKind(path, FileKind.EXT_TEXT)) {
                    typeImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.documents_icon_text));
                    otherView.setImageDrawable(mContext.getResources().getDrawable(
                            R.drawable.phone_documents_txt_default_icon));
                } else if (isFileOfKind(path, FileKind.EXT_OTHER)) {
                    typeImageView
                            .setImageDrawable(mContext.getResources().getDrawable(R.drawable.documents_icon_other));
                    otherView.setImageDrawable(mContext.getResources().getDrawable(
                            R.drawable.phone_documents_unknow_default_icon));
                } else {
                    typeImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.documents_icon_doc));
                    otherView.setImageDrawable(mContext.getResources().getDrawable(
                            R.drawable.phone_documents_writer_default_icon));
                }
            } else if (TabRecord.DocType.PDF == kind) {
                typeImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.documents_icon_pdf));
                otherView.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.phone_documents_pdf_default_icon));
            } else if (TabRecord.DocType.PPT == kind) {
                typeImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.documents_icon_ppt));
                otherView.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.phone_documents_presentation_default_icon));
            } else if (TabRecord.DocType.ET == kind) {
                // A spreadsheet-type file whose extension is in the other list gets the generic
                // icons instead of the spreadsheet ones.
                if (isFileOfKind(path, FileKind.EXT_OTHER)) {
                    typeImageView
                            .setImageDrawable(mContext.getResources().getDrawable(R.drawable.documents_icon_other));
                    otherView.setImageDrawable(mContext.getResources().getDrawable(
                            R.drawable.phone_documents_unknow_default_icon));
                } else {
                    typeImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.documents_icon_xls));
                    otherView.setImageDrawable(mContext.getResources().getDrawable(
                            R.drawable.phone_documents_spreadsheet_default_icon));
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Does nothing when previewBitmap is null. Otherwise it shows the bitmap first, then may
     * switch to the placeholder: for an unknown type it recycles the held thumbnail and clears
     * hasFile; for an encrypted file it shows the encryption image; otherwise the placeholder is
     * shown when no file exists at thumbnailPath. mContext must be an Activity for the encryption
     * branch.
     */
    final void showThumbnail(String path, BitmapHolder previewBitmap, String thumbnailPath, boolean isEncryption) {
        if (previewBitmap != null) {
            shotView.setVisibility(View.VISIBLE);
            otherView.setVisibility(View.GONE);
            setThumbnail(shotView, previewBitmap.bitmap);
            if (!updateIcons(path)) {
                // In refresh, previewBitmap is the held thumbnail itself, so this recycles the
                // bitmap just handed to shotView, which is then hidden.
                if (thumbnail != null && !thumbnail.isRecycled()) {
                    thumbnail.recycle();
                }
                shotView.setVisibility(View.GONE);
                otherView.setVisibility(View.VISIBLE);
                hasFile = false;
            } else if (isEncryption) {
                Drawable drawable = ((Activity) mContext).getResources().getDrawable(
                        R.drawable.phone_documents_encrypt);
                otherView.setImageDrawable(drawable);
                shotView.setVisibility(View.GONE);
                otherView.setVisibility(View.VISIBLE);
            } else { // show preview bitmap

                boolean tn = new File(thumbnailPath).exists(); // 是否存在预览图
                if (!tn) {
                    shotView.setVisibility(View.GONE);
                    otherView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Resizes the panel and, if the preview dialog is open, replays the shot click 100 ms later so
     * the preview is rebuilt for the new size; on Lollipop and above the click returns at once.
     */
    public final void onConfigChanged() {
        updateLayout();
        if (dialog != null && dialog.isShowing()) {
            shotView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    shotClickListener.onClick(shotView);
                }
            }, 100);
        }
    }

    /**
     * Expects setData to have been called. It resets the views to show the shot, then fills the
     * panel from a roaming record, or from filePath when that is set; with neither, only the views
     * are reset and laid out.
     */
    public final void refresh() {
        hideLoading();
        otherView.setVisibility(View.GONE);
        shotView.setVisibility(View.VISIBLE);
        String fileName = null;
        if (isRoaming) {
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (roamingRecord != null) {
                        ActionRouter.getInstance().execute(null, ActionIds.qing_roamingdoc_open_record_file,
                                roamingRecord);
                    }
                }
            });
            updateIcons(roamingRecord.name);
            fileName = PathUtil.removeExtension(roamingRecord.name);
            // While the roaming thumbnail loads, both image views are hidden and the loading
            // spinner takes their place.
            shotView.setVisibility(View.GONE);
            otherView.setVisibility(View.VISIBLE);
            infoView.setRoamingRecord(roamingRecord);
            otherView.setVisibility(View.GONE);
            if (loadingProgress.getVisibility() == View.GONE) {
                loadingProgress.setVisibility(View.VISIBLE);
            }
            // The callback hides the spinner, shows the placeholder, and replaces the held
            // thumbnail only when the returned image file exists and decodes.
            ActionRouter.getInstance().execute(new Object[] { new RoamingManager.ResultCallback() {
                @Override
                public void onResult(Object result) {
                    final String imagePath = (String) result;
                    hideLoading();
                    otherView.setVisibility(View.VISIBLE);

                    // An empty or missing image path leaves the placeholder as the final state.
                    if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
                        Bitmap image = BitmapUtil.decodeFile(imagePath);
                        if (thumbnail != null && !thumbnail.isRecycled()) {
                            thumbnail.recycle();
                        }

                        if (image != null) {
                            thumbnail = new BitmapHolder(image, true);
                            if (roamingRecord != null) {
                                showThumbnail(roamingRecord.name, thumbnail, imagePath, false);
                            }
                        }
                    }
                }
            } }, ActionIds.qing_roamingdoc_record_thumbnail, roamingRecord, false);
            nameView.setText(fileName);
        } else if (filePath != null) {
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hasFile is false when showThumbnail found the type unknown, so the path goes
                    // to FileOpener.open rather than the open_file action.
                    if (!hasFile) {
                        // When the current shortcut is folder browsing and the file exists, its
                        // parent folder is remembered as the last folder before opening.
                        if (null != filePath && null != DocumentManagerState.currentShortcut
                                && ShortcutIds.shortID_browsefolders == DocumentManagerState.currentShortcut
                                && FileUtil.exists(filePath)) {
                            FolderHistory.getInstance(mContext).setLastFolder(new File(filePath).getParent());
                        }
                        FileOpener.open(mContext, filePath, false, null, false);
                    } else {
                        // On Lollipop and above the shot bitmap is detached from the view before
                        // the document opens.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && null != shotView) {
                            shotView.setImageBitmap(null);
                        }
                        // Record mode opens the record path instead of the derived local path.
                        if (isRecordMode) {
                            ActionRouter.getInstance().execute(null, ActionIds.open_file, recordPath, true);
                        } else {
                            if (null != filePath && null != DocumentManagerState.currentShortcut
                                    && ShortcutIds.shortID_browsefolders == DocumentManagerState.currentShortcut
                                    && FileUtil.exists(filePath)) {
                                FolderHistory.getInstance(mContext).setLastFolder(new File(filePath).getParent());
                            }
                            ActionRouter.getInstance().execute(null, ActionIds.open_file, filePath, false);
                        }
                    }
                }
            });
            if (isRecordMode) {
                infoView.setRecord(recordPath, recordTime);
            } else {
                infoView.setFilePath(filePath);
            }
            String fileNameExt = PathUtil.getFileName(filePath);
            fileName = PathUtil.removeExtension(fileNameExt);
            // The previous bitmap is recycled and detached before the thumbnail for the new path
            // is fetched; hasFile is reset so showThumbnail can clear it again.
            if (thumbnail != null && !thumbnail.isRecycled()) {
                thumbnail.recycle();
            }
            shotView.setImageBitmap(null);
            hasFile = true;
            thumbnail = OfficeApp.getThumbnail(filePath);
            // Repeats updateLayout's size computation, here used only to ask whether memory
            // suffices for a bitmap of that size.
            int width = 0;
            int height = 0;
            if (DisplayUtil.isLargeScreen(mContext)) {
                width = thumbWidth;
                height = thumbHeight;
            } else {
                float padding = margin * DisplayUtil.getDensity(mContext);
                int verWidth = 0;
                if (OfficeApp.getInstance().isFileSelectorMode()) {
                    verWidth = mContext.getResources().getDimensionPixelSize(R.dimen.documents_file_selector_ver_width);
                }
                if (verWidth == 0) {
                    width = (int) (DisplayUtil.getScreenWidth(mContext) - padding * 2);
                } else {
                    width = (int) (verWidth - padding * 2);
                }
                height = (int) (width / ratio);
            }
            // Under low memory, a toast replaces the thumbnail update.
            if (!MemoryUtil.isLowMemoryFor(width, height)) {
                // The encryption test runs on the cached thumbnail's path, and the same path
                // decides whether showThumbnail falls back to the placeholder.
                String thumbnailPath = ThumbnailCache.getPath(filePath, false);
                boolean fileCryption = EncryptUtil.isEncrypted(thumbnailPath);
                showThumbnail(filePath, thumbnail, thumbnailPath, fileCryption);
            } else {
                UiExecutor.run(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.show(mContext.getText(R.string.public_doc_info_memsize_leanness), Toast.LENGTH_LONG);
                    }
                }, false);
            }
            nameView.setText(fileName);
        }
        // Runs last so the shot views get their sizes and the new thumbnail is scaled to them.
        updateLayout();
    }

    /**
     * Clearing roamingRecord makes pending roaming callbacks, which check it, do nothing; on
     * Lollipop and above the shot bitmap is also detached.
     */
    public final void reset() {
        roamingRecord = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && null != shotView) {
            shotView.setImageBitmap(null);
        }
    }

    /**
     * One RoamingRecord selects roaming mode; one String sets a local path and leaves record mode;
     * two arguments are a record path and a Long time, unboxed here, from which the local path is
     * derived. Any other count or type changes nothing, and roaming mode leaves filePath as it
     * was.
     */
    public final void setData(Object... args) {
        if (args != null) {
            if (args.length == 1) {
                if (args[0] instanceof RoamingRecord) {
                    roamingRecord = (RoamingRecord) args[0];
                    isRoaming = true;
                } else if (args[0] instanceof String) {
                    filePath = (String) args[0];
                    isRecordMode = false;
                    isRoaming = false;
                }
            } else if (args.length == 2) {
                recordPath = (String) args[0];
                recordTime = (Long) args[1];
                filePath = RecordPathUtil.getLocalPath(recordPath);
                isRecordMode = true;
                isRoaming = false;
            }
        }
    }

    /**
     * The root view built by the constructor, for the caller to place in its hierarchy.
     */
    public final View getView() {
        return rootView;
    }
}
