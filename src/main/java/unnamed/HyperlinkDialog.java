/*
 * Builds a hyperlink dialog with four tabs (web address, local target, email, file) by inflating a
 * phone or tablet layout in onCreate and wiring its fields, buttons and drop-downs. The caller's
 * Listener receives tab choices, description choices, insert, delete and the check that decides
 * whether OK may close the dialog. The tab host and the type spinner stay in step because spinner
 * positions 0 to 3 match the tab tags in the order they are added. The context must be an
 * ActivityController, which registers the dialog for orientation changes in onCreate and
 * unregisters it in onStop. willOrientationChanged then resizes the fields on tablets or toggles
 * extra containers on phones.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.beans.CustomTabHost;
import cn.norvavio.moffice.common.beans.EditTextDropDown;
import cn.norvavio.moffice.common.beans.MyAutoCompleteTextView;
import cn.norvavio.moffice.common.beans.NewSpinner;
import cn.norvavio.moffice.spreadsheet.control.EtTitleBar;

import java.util.ArrayList;

public final class HyperlinkDialog extends BaseActivityDialog implements View.OnClickListener, TextView.OnEditorActionListener, ActivityController.OrientationListener {

    /**
     * These pixel sizes are computed once, when the class loads, from the density OfficeApp holds
     * at that moment.
     */
    private static final int gapSmall = dpToPx(10);
    private static final int dropDownWidthPx = dpToPx(200);
    /**
     * The root of the inflated layout. It is null until onCreate runs, so getRootView returns null
     * before then.
     */
    View contentView;
    public Button okButton;
    public Button closeButton;
    public EtTitleBar titleBar;
    public CustomTabHost tabHost;
    public Button deleteButton;
    public Button insertButton;
    /**
     * Holds the last edit field that gained focus, starting at the root view. The keyboard-hiding
     * calls use this field's window token rather than the clicked view's.
     */
    public View focusedView;
    public Context mContext = null;
    public NewSpinner descSpinner;
    public LinearLayout webTabLayout;
    public EditText textEdit;
    public EditTextDropDown linkDropDown;
    public EditText linkEdit;
    public NewSpinner tabSpinner;
    public LinearLayout localTabLayout;
    public EditText localEdit;
    public LinearLayout emailTabLayout;
    public MyAutoCompleteTextView emailAutoComplete;
    public EditText subjectEdit;
    public LinearLayout fileTabLayout;
    public NewSpinner fileSpinner;
    public final String TAG_WEB = "TAB_WEB";
    public final String TAG_LOCAL = "TAB_LOCAL";
    public final String TAG_EMAIL = "TAB_EMAIL";
    public final String TAG_FILE = "TAB_FILE";
    public boolean dirty = false;
    /**
     * These are the nine views that receive the landscape width on tablets. onCreate fills the
     * list.
     */
    private ArrayList<View> focusableViews;
    /**
     * Every use of this listener checks for null, so without one the OK, delete and insert buttons
     * only hide the keyboard.
     */
    Listener listener;

    /**
     * This is the name last picked in the file dialog. onCreate first fills it from the spinner's
     * text, after the listener has had its chance to fill the fields.
     */
    String selectedFileName = "";
    /**
     * The file dialog is created on the first call to showFileDialog and reused on later calls.
     */
    private ListDialog fileDialog = null;
    private RelativeLayout localTabsPhoneLayout;
    private RelativeLayout webTabsPhoneLayout;
    private LinearLayout emailTabsPhoneLayout;
    /**
     * The focus listener is attached to the five edit fields at the end of onCreate. It records
     * which field gained focus and moves focus into touch mode, so later keyboard hides target
     * that field.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                focusedView = view;
                focusedView.requestFocusFromTouch();
            }
        }
    };

    /**
     * The context is cast to ActivityController in onCreate, onStop and showFileDialog, so it must
     * be one.
     */
    public HyperlinkDialog(Context context, int theme) {
        super(context, theme);
        focusableViews = new ArrayList<>();
        mContext = context;
    }

    // Moves the focus to the given field and, on phones or dialog layouts, brings up the keyboard.
    private void focusField(View view) {
        // A null or disabled target is ignored.
        if (view != null && view.isEnabled()) {
            contentView.findFocus().clearFocus();
            // The cursor goes after the existing text, so typing appends to it.
            if (view instanceof EditText) {
                ((EditText) view).setSelection(((EditText) view).getText().length());
            }
            // Focusability is restored first, because onCreate turns it off for some views.
            view.setFocusable(true);
            view.requestFocus();
            if (DisplayUtil.isPhone(getContext()) || AlertDialogBuilder.isDialogLayout(getContext())) {
                // On tablets that do not use a dialog layout, the keyboard is not raised here.
                showSoftInputDelayed(view, 200);
            }
        }
    }

    private static int dpToPx(int dp) {
        // The value is rounded to the nearest pixel by adding 0.5 before truncating. For example,
        // a density of 1.33 gives 10 dp = 13.3 + 0.5 = 13.8, which becomes 13 px.
        return (int) ((float) dp * OfficeApp.density + 0.5F);
    }

    /**
     * Set the listener before the dialog is created. onInitialized fires only if a listener is
     * present when onCreate reaches that step.
     */
    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public final void hideSoftInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the given view, so that view must be attached to a window.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The file dialog reports back through two callbacks. When its history becomes visible, this
     * dialog is shown again and the text field is focused. When a file is chosen, its name is
     * stored, shown in the file spinner, and focus returns to the text field.
     */
    public final void showFileDialog() {
        if (fileDialog == null) {
            fileDialog = new ListDialog((ActivityController) mContext, DialogStyle.STANDARD, new ListDialog.ListDialogCallback() {
                public final void onHistoryVisibilityChanged(boolean visible) {
                    if (visible) {
                        show();
                        focusField(textEdit);
                    }
                }

                public final void onFileSelected(String name) {
                    selectedFileName = "" + name;
                    fileSpinner.setText(selectedFileName);
                    focusField(textEdit);
                }
            });
        }

        fileDialog.show();
        // Resets the spinner's text to the stored name. That name is whatever the spinner held
        // after onInitialized until a file is picked.
        fileSpinner.setText(selectedFileName);
    }

    /**
     * Nothing happens after a rotation, because all layout changes are made beforehand in
     * willOrientationChanged.
     */
    public final void didOrientationChanged(int orientation) {
    }

    public final View getRootView() {
        return contentView;
    }


    /**
     * Every branch except insert ends with the keyboard hidden. Insert leaves the dialog open, and
     * the listener decides what follows.
     */
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_ok:
                hideSoftInput(view);
                // OK closes the dialog only when a listener exists and its canDismiss returns
                // true.
                if (listener != null && listener.canDismiss()) {
                    super.dismiss();
                }
                break;
            // The close, return and cancel buttons always dismiss the dialog, even without a
            // listener.
            case R.id.et_hyperlink_closebtn:
            case R.id.title_bar_return:
            case R.id.title_bar_cancel:
                hideSoftInput(view);
                super.dismiss();
                break;
            case R.id.et_hyperlink_deletebtn:
                // Delete notifies the listener first and then dismisses the dialog. With no
                // listener the click is ignored.
                if (listener != null) {
                    listener.delete();
                    hideSoftInput(view);
                    super.dismiss();
                }
                break;
            case R.id.et_hyperlink_insertbtn:
                if (listener != null) {
                    hideSoftInput(view);
                    listener.onInsert();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The setup order matters. The views are looked up, the adapters and tabs built, and the
     * handlers attached before the listener's onInitialized runs. selectedFileName is read only
     * after that call, and the current orientation is applied last.
     */
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((ActivityController) mContext).addOrientationListener(this);
        LayoutInflater layoutinflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Phones and tablets inflate different layouts from the same view IDs.
        if (DisplayUtil.isPhone(mContext)) {
            contentView = (LinearLayout) layoutinflater.inflate(R.layout.et_hyperlink_for_phone, null);
        } else {
            contentView = (LinearLayout) layoutinflater.inflate(R.layout.et_hyperlink_for_pad, null);
        }
        setContentView(contentView);
        Window dialogWindow = getWindow();
        // The window shrinks to make room for the keyboard.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
        // Sets the window's animation style on the window attributes.
        wlp.windowAnimations = R.style.AnimationTop;

        titleBar = (EtTitleBar) contentView.findViewById(R.id.et_hyperlink_titleview);
        titleBar.titleText.setText(R.string.et_hyperlink);
        okButton = titleBar.okButton;
        closeButton = titleBar.closeButton;
        focusedView = contentView;
        webTabLayout = (LinearLayout) contentView.findViewById(R.id.et_hyperlink_webtab_layout);
        textEdit = (EditText) contentView.findViewById(R.id.et_hyperlink_text);
        linkDropDown = (EditTextDropDown) contentView.findViewById(R.id.et_hyperlink_link);
        // The link box is the editable text inside the drop-down widget, so both are tracked for
        // width changes.
        linkEdit = linkDropDown.editText;
        linkEdit.setEllipsize(TextUtils.TruncateAt.END);
        linkEdit.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        tabSpinner = (NewSpinner) contentView.findViewById(R.id.et_hyperlink_tab);
        localTabLayout = (LinearLayout) contentView.findViewById(R.id.et_hyperlink_localfile_layout);
        localEdit = (EditText) contentView.findViewById(R.id.et_hyperlink_targetfilename);
        descSpinner = (NewSpinner) contentView.findViewById(R.id.et_hyperlink_moresetting);
        emailTabLayout = (LinearLayout) contentView.findViewById(R.id.et_hyperlink_emailtab_layout);
        emailAutoComplete = (MyAutoCompleteTextView) contentView.findViewById(R.id.et_hyperlink_receivers);
        emailAutoComplete.setThreshold(1);
        subjectEdit = (EditText) contentView.findViewById(R.id.et_hyperlink_subject);
        fileTabLayout = (LinearLayout) contentView.findViewById(R.id.et_hyperlink_interfile_layout);
        fileSpinner = (NewSpinner) contentView.findViewById(R.id.et_hyperlink_interfilename);
        tabHost = (CustomTabHost) contentView.findViewById(R.id.et_hyperlink_tabhost);
        deleteButton = (Button) contentView.findViewById(R.id.et_hyperlink_deletebtn);
        deleteButton.setFocusable(false);
        insertButton = (Button) contentView.findViewById(R.id.et_hyperlink_insertbtn);
        // Each of these views gets the landscape width on tablets in willOrientationChanged.
        focusableViews.add(textEdit);
        focusableViews.add(linkDropDown);
        focusableViews.add(linkEdit);
        focusableViews.add(tabSpinner);
        focusableViews.add(localEdit);
        focusableViews.add(descSpinner);
        focusableViews.add(emailAutoComplete);
        focusableViews.add(subjectEdit);
        focusableViews.add(fileSpinner);

        // These containers exist only on phones. On tablets they stay null, and the phone branch
        // of willOrientationChanged checks for that.
        if (DisplayUtil.isPhone(mContext)) {
            webTabsPhoneLayout = (RelativeLayout) contentView.findViewById(R.id.et_hyperlink_moresetting_tabhost_layout);
            localTabsPhoneLayout = (RelativeLayout) contentView.findViewById(R.id.et_hyperlink_localfile_tabhost_layout);
            emailTabsPhoneLayout = (LinearLayout) contentView.findViewById(R.id.et_hyperlink_emailtab_tabhost_layout);
        }

        Context context = getContext();
        // The order of the type names fixes the spinner positions 0 to 3 used by onTabChanged and
        // by the spinner's item handler.
        String typeNames[] = {
                context.getString(R.string.et_hyperlink_type_web), context.getString(R.string.et_hyperlink_type_localfile), context.getString(R.string.et_hyperlink_type_email), context.getString(R.string.et_hyperlink_type_file)
        };
        ArrayAdapter<String> adapter;
        if (DisplayUtil.isPhone(mContext)) {
            adapter = new ArrayAdapter<>(context, R.layout.public_simple_dropdown_item_for_phone, typeNames);
        } else {
            adapter = new ArrayAdapter<>(context, R.layout.public_simple_dropdown_item, typeNames);
        }
        tabSpinner.setAdapter(adapter);
        // The file spinner has one entry, and picking it at position 0 opens the file dialog.
        String fileEntries[] = {
                context.getString(R.string.et_hyperlink_filedialog)
        };
        if (DisplayUtil.isPhone(mContext)) {
            adapter = new ArrayAdapter<>(context, R.layout.public_simple_dropdown_item_for_phone, fileEntries);
        } else {
            adapter = new ArrayAdapter<>(context, R.layout.public_simple_dropdown_item, fileEntries);
        }
        fileSpinner.setAdapter(adapter);
        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        insertButton.setOnClickListener(this);
        titleBar.returnButton.setOnClickListener(this);
        titleBar.cancelButton.setOnClickListener(this);
        // Switching tabs moves the type spinner to the matching position. The tags compared here
        // must equal those passed to addTab below, and any other tag leaves the spinner unchanged.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public final void onTabChanged(String tabId) {
                if ("TAB_WEB".equals(tabId)) {
                    tabSpinner.setSelection(0);
                } else if ("TAB_LOCAL".equals(tabId)) {
                    tabSpinner.setSelection(1);
                } else if ("TAB_EMAIL".equals(tabId)) {
                    tabSpinner.setSelection(2);
                } else if ("TAB_FILE".equals(tabId)) {
                    tabSpinner.setSelection(3);
                }
            }
        });
        // Moving focus down from the subject or the local target goes to the text field.
        subjectEdit.setNextFocusDownId(textEdit.getId());
        localEdit.setNextFocusDownId(textEdit.getId());
        // The email field shows a Done action. onEditorAction returns false for it, so the default
        // handling still runs.
        emailAutoComplete.setImeOptions(EditorInfo.IME_ACTION_DONE);
        textEdit.setOnEditorActionListener(this);
        emailAutoComplete.setOnEditorActionListener(this);
        // The tabs are added in the same order as the type names, and the web tab is shown first.
        tabHost.addTab("TAB_WEB", webTabLayout);
        tabHost.addTab("TAB_LOCAL", localTabLayout);
        tabHost.addTab("TAB_EMAIL", emailTabLayout);
        tabHost.addTab("TAB_FILE", fileTabLayout);
        tabHost.setCurrentTabByTag("TAB_WEB");
        tabHost.refreshTabs();
        // The listener is called once the views are ready, so it can fill fields, including the
        // file spinner whose text is read next.
        if (listener != null) {
            listener.onInitialized();
        }
        selectedFileName = fileSpinner.getText().toString();
        // Both spinners are made non-focusable, so clicking them does not take focus. Their click
        // handler instead hides the keyboard of the last focused field.
        descSpinner.setFocusable(false);
        tabSpinner.setFocusable(false);
        final View.OnClickListener o = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                hideSoftInput(focusedView);
            }
        };
        // Picking a description updates the selection, notifies the listener and puts the title
        // bar into dirty mode. It also paints the picked row's text opaque black.
        descSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                descSpinner.setSelection(position);
                if (listener != null) {
                    listener.onDescSelected(position);
                }
                titleBar.setDirtyMode(true);
                ((TextView) view).setTextColor(0xff000000);
            }
        });
        descSpinner.setOnClickListener(o);
        tabSpinner.setOnClickListener(o);
        // Each position 0 to 3 calls the matching listener method, and any other position is
        // ignored.
        tabSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        if (listener != null) {
                            listener.onWebSelected();
                        }
                        break;
                    case 1:
                        if (listener != null) {
                            listener.onLocalSelected();
                        }
                        break;
                    case 2:
                        if (listener != null) {
                            listener.onEmailSelected();
                        }
                        break;
                    case 3:
                        if (listener != null) {
                            listener.onFileSelected();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Picking an address suggestion moves focus to the subject and raises the keyboard there.
        emailAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                subjectEdit.requestFocus();
                DisplayUtil.showKeyboard(subjectEdit);
            }
        });
        // Only the first entry, the only one the adapter holds, opens the file dialog.
        fileSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    showFileDialog();
                }
            }
        });
        linkDropDown.handleDropDownButton = true;
        linkDropDown.setOnDropDownButtonListener(new EditTextDropDown.OnDropDownButtonListener() {
            public final void onDropDownButtonClick(View view) {
                // When the button is pressed while the link list is closed, the keyboard of the
                // focused view is hidden.
                if (!linkDropDown.dropDown.isDropDownShowing()) {
                    DisplayUtil.hideKeyboard(contentView.findFocus());
                }
            }
        });
        // After a link is picked, focus returns to the link box with the keyboard up.
        linkDropDown.setOnItemClickListener(new EditTextDropDown.OnItemClickListener() {
            public final void onItemClick(int position) {
                linkDropDown.editText.requestFocus();
                DisplayUtil.showKeyboard(linkDropDown.editText);
            }
        });
        textEdit.setOnFocusChangeListener(focusChangeListener);
        linkEdit.setOnFocusChangeListener(focusChangeListener);
        localEdit.setOnFocusChangeListener(focusChangeListener);
        emailAutoComplete.setOnFocusChangeListener(focusChangeListener);
        subjectEdit.setOnFocusChangeListener(focusChangeListener);
        // The orientation at creation goes through the same path as later rotations.
        willOrientationChanged(mContext.getResources().getConfiguration().orientation);
    }

    /** A dismissed dialog no longer follows the screen's orientation. */
    @Override
    protected final void onStop() {
        ((ActivityController) mContext).removeOrientationListener(this);
        super.onStop();
    }

    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the text field consumes these two actions. The email field returns false and
        // keeps default handling.
        if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) && view == textEdit) {
            // The keyboard is hidden through the last focused field, not the view that raised the
            // action.
            KeyboardUtil.hideKeyboard(focusedView);
            return true;
        }
        return false;
    }

    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press closes any open drop-down; only when none is open
        // does it go through the close button. Back is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (descSpinner.isDropDownShowing() || tabSpinner.isDropDownShowing() || fileSpinner.isDropDownShowing() || linkDropDown.dropDown.isDropDownShowing()) {
                descSpinner.dismissDropDown();
                tabSpinner.dismissDropDown();
                fileSpinner.dismissDropDown();
                linkDropDown.dropDown.dismissDropDown();
            } else {
                // When no list is open, Back acts like the close button, so onClick dismisses the
                // dialog.
                findViewById(R.id.et_hyperlink_closebtn).performClick();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The dialog calls this before a rotation, and onCreate also calls it directly. On a tablet
     * turning to landscape, each tracked view and the local target's parent take the fixed
     * landscape width, and the keyboard is kept hidden. In portrait, they take the full width
     * instead.
     */
    public final void willOrientationChanged(int orientation) {
        super.willOrientationChanged(orientation);
        // The email suggestion list is closed on every orientation change.
        emailAutoComplete.dismissDropDown();
        if (!DisplayUtil.isPhone(mContext)) {
            // Tablets use full width unless the orientation is landscape, where a fixed width
            // from resources applies and the keyboard is kept hidden.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                width = mContext.getResources().getDimensionPixelSize(R.dimen.et_hyperlink_dialog_width_landscape);
            } else {
                // Back from landscape, the window resizes for the keyboard again, as onCreate set.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            // Before onCreate the view fields are still null, so the width pass is skipped.
            if (textEdit != null) {
                for (View v : focusableViews) {
                    v.getLayoutParams().width = width;
                    // Setting the same parameters back makes the view apply its changed width.
                    v.setLayoutParams(v.getLayoutParams());
                }
                ((View) localEdit.getParent()).getLayoutParams().width = width;

            }
        } else if (webTabsPhoneLayout != null && localTabsPhoneLayout != null) {
            // On phones the extra tab containers are hidden in portrait and shown in landscape.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                webTabsPhoneLayout.setVisibility(View.GONE);
                localTabsPhoneLayout.setVisibility(View.GONE);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                webTabsPhoneLayout.setVisibility(View.VISIBLE);
                localTabsPhoneLayout.setVisibility(View.VISIBLE);
                // In landscape, any open type or description list is closed once the extra
                // containers appear.
                if (tabSpinner.isShown()) {
                    tabSpinner.dismissDropDown();
                }
                if (descSpinner.isShown()) {
                    descSpinner.dismissDropDown();
                }
            }
        }
    }

    /**
     * The dialog calls these methods from its button, spinner and tab handlers.
     */
    public interface Listener {
        /**
         * Called once near the end of onCreate, after all views and handlers are set up.
         */
        void onInitialized();

        /**
         * Decides whether the OK button may close the dialog.
         */
        boolean canDismiss();

        /**
         * Called from the insert button, and the dialog stays open.
         */
        void onInsert();

        /**
         * Called when the type spinner selects position 0, 1, 2 or 3. Those positions map in order
         * to the web, local, email and file methods.
         */
        void onWebSelected();

        void onLocalSelected();

        void onEmailSelected();

        void onFileSelected();

        /**
         * Called from the delete button, and the dialog is dismissed right after.
         */
        void delete();

        /**
         * Receives the position picked in the description spinner.
         */
        void onDescSelected(int position);
    }
}
