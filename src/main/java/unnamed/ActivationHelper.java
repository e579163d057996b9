/*
 * Fills views passed in by the caller with licence, statistics, privacy-link and version content
 * for the given activity, choosing what to show from AppState flags. bindCdKeyView shows either a
 * CD key title with its period or, on Japan builds, the licence key with its period. It hides both
 * when the licence is expired and locked. The other bind methods build link text with
 * PathUtil.format and attach click handlers. The static licenseHelper is created lazily and shared
 * by every instance. hasLicenseLink creates it as a side effect, and the privacy click handlers
 * depend on that.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.norvavio.R;
import cn.norvavio.moffice.OfficeApp;

public final class ActivationHelper {
    /**
     * Shared by all instances and null until getLicenseHelper first runs. The privacy click
     * listeners read this field directly, so it must be set before they fire.
     */
    static PrivacyPolicyDialog licenseHelper;
    Activity activity;

    public ActivationHelper(Activity paramActivity) {
        this.activity = paramActivity;
    }

    /**
     * True only when the privacy dialog flag is on. In that case it also creates licenseHelper,
     * and because getLicenseHelper always returns a constructed object, the result equals the
     * flag.
     */
    public static boolean hasLicenseLink() {
        if (AppState.getInstance().isPrivacyDialogEnabled()) {
            getLicenseHelper();
            if (licenseHelper != null) return true;
        }
        return false;
    }

    /**
     * Creates the shared dialog on the first call and returns that same object on every later
     * call.
     */
    public static PrivacyPolicyDialog getLicenseHelper() {
        if (licenseHelper == null) {
            licenseHelper = new PrivacyPolicyDialog();
        }
        return licenseHelper;
    }

    /**
     * paramView is the row container, paramTextView1 gets the title or key, paramTextView2 the
     * period line, and paramTextView3 the upgrade view. Nothing is touched unless isCdKeyShown, so
     * views otherwise keep the visibility the layout gave them.
     */
    public final void bindCdKeyView(View paramView, TextView paramTextView1,
                                    TextView paramTextView2, TextView paramTextView3) {
        if (AppState.getInstance().isCdKeyShown()) {
            String str1 = AppState.getInstance().getChannel();
            if (AppState.getInstance().usesCdKeyLicense()) {
                if (LicenseManager.get(this.activity).hasCdKey()) {
                    // Stays empty when the store has no key. It becomes null only if getTitle
                    // returns null, which the check further down guards against.
                    String cdKeyInfo = "";

                    CdKeyInfo cdKeyInfo1 = LicenseManager.get(this.activity).cdKeyStore.getCdKey();
                    if (cdKeyInfo1 != null) {
                        cdKeyInfo = cdKeyInfo1.getTitle();
                    }

                    LicenseManager licenseManager = LicenseManager.get(this.activity);
                    // The key is read again from the same store, this time to build the period
                    // text.
                    cdKeyInfo1 = licenseManager.cdKeyStore.getCdKey();

                    String str2 = null;
                    if (cdKeyInfo1 != null) {
                        // Period text: an invalid key gives the expire string, an unlimited key
                        // gives the no-limit string, and any other key gives its own period. With
                        // no key it stays null and the views are left alone.
                        if (!cdKeyInfo1.isValid())
                            str2 = licenseManager.mContext.getString(
                                    R.string.public_pay_cdkey_expire);
                        else if (cdKeyInfo1.isUnlimited())
                            str2 = licenseManager.mContext.getString(
                                    R.string.public_pay_cdkey_nolimit);
                        else {
                            str2 = cdKeyInfo1.getPeriod();
                        }
                    }

                    if ((cdKeyInfo != null) && (str2 != null)) {
                        paramView.setVisibility(View.VISIBLE);
                        paramTextView2.setVisibility(View.VISIBLE);
                        paramTextView1.setText(cdKeyInfo);
                        // Expiry here comes from the manager's isExpired, not from the key's
                        // isValid checked above.
                        if (LicenseManager.get(this.activity).isExpired()) {
                            paramTextView2.setText(this.activity.getString(
                                    R.string.public_pay_cdkey_period) + this.activity.getString(
                                    R.string.public_pay_cdkey_expired));
                            // An expired and locked licence hides the row and the period line
                            // again, right after they were made visible.
                            if (OfficeApp.getInstance().isLicenseLocked()) {
                                paramView.setVisibility(View.GONE);
                                paramTextView2.setVisibility(View.GONE);
                            }
                        } else {
                            paramTextView2.setText(this.activity.getString(
                                    R.string.public_pay_cdkey_period) + str2);
                        }
                    }
                }
            } else if (AppState.isJapanVersion()) {
                if (OfficeApp.getInstance().hasLicense()) {
                    String str2 = OfficeApp.getInstance().getLicense().getKey();
                    String str3 = OfficeApp.getInstance().getLicense().getPeriod();

                    if ((str2 != null) && (str3 != null)) {
                        // The container is shown only when there is no serial number; the period
                        // line is shown either way.
                        if (AppState.getInstance().getSerialNumber() == null)
                            paramView.setVisibility(View.VISIBLE);

                        paramTextView2.setVisibility(View.VISIBLE);

                        String str4;
                        if (AppState.isJapanVersion()) {
                            str4 = str2;
                            // Unless the full key is to be shown, the first seven characters are
                            // cut off. For example, a 10-character key shows its last 3. Keys of 7
                            // characters or fewer are shown whole.
                            if (!AppState.getInstance().showsFullKey()) {
                                str4 = str2;
                                if (str2.length() > 7)
                                    str4 = str2.substring(7);
                            }
                        } else {
                            str4 = str2;
                        }

                        paramTextView1.setText(str4);
                        if (OfficeApp.getInstance().getLicense().isExpired()) {
                            paramTextView2.setText(this.activity.getString(
                                    R.string.public_pay_cdkey_period) + this.activity.getString(
                                    R.string.public_pay_cdkey_expired));
                            if (OfficeApp.getInstance().isLicenseLocked()) {
                                paramView.setVisibility(View.GONE);
                                paramTextView2.setVisibility(View.GONE);
                            }
                        } else {
                            paramTextView2.setText(this.activity.getString(
                                    R.string.public_pay_cdkey_period) + str3);
                        }
                    }
                }

                if (("gmarket".equals(str1)) && (OfficeApp.getInstance().getLicense().canUpgrade())) {
                    paramTextView3.setVisibility(View.VISIBLE);
                    paramTextView3.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public final void onClick(View paramView1) {
                            String pkg = ActivationHelper.this.activity.getPackageName();
                            Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + pkg));

                            // If no app handles the intent, the exception is caught and the tap
                            // does nothing.
                            try {
                                ActivationHelper.this.activity.startActivity(marketIntent);
                                return;
                            } catch (ActivityNotFoundException e) {
                            }
                        }
                    });
                }

                // A locked licence shows the upgrade view even outside that channel. In that case
                // it has no click listener unless the branch above ran.
                if (OfficeApp.getInstance().isLicenseLocked())
                    paramTextView3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * On Japan builds the statistics controls are hidden: the two container views when both are
     * given, otherwise the two text views. On other builds each text view gets its label, logs an
     * event and opens the statistics dialog, passing true for activation and false for usage.
     */
    public final void bindStatisticsButtons(TextView paramTextView1,
                                            TextView paramTextView2, View paramView1, View paramView2) {
        if (AppState.isJapanVersion())
            if ((paramView1 != null) && (paramView2 != null)) {
                paramView1.setVisibility(View.GONE);
                paramView2.setVisibility(View.GONE);
                return;
            } else {
                paramTextView1.setVisibility(View.GONE);
                paramTextView2.setVisibility(View.GONE);
                return;
            }
        paramTextView1.setText(PathUtil.format(this.activity.getString(
                R.string.documentmanager_activation_statistics)));
        paramTextView2.setText(PathUtil.format(this.activity.getString(
                R.string.documentmanager_usage_statistics)));
        paramTextView1.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View paramView3) {
                OfficeApp.getInstance().logEvent("public_activating_statistics");
                DialogFactory.showStatistics(ActivationHelper.this.activity, true);
            }
        });

        paramTextView2.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View paramView3) {
                OfficeApp.getInstance().logEvent("public_usage_statistics");
                DialogFactory.showStatistics(ActivationHelper.this.activity, false);
            }
        });
    }


    /**
     * Japan builds only. paramString is the link format given to PathUtil.format. A Japanese UI
     * gets Japanese labels; every other language gets the English ones.
     */
    public final void bindPrivacyLinks(TextView paramTextView1, TextView paramTextView2, String paramString) {
        if (AppState.isJapanVersion()) {
            String privacyText;
            String licenseText;
            if (AppConfig.uiLanguage == UiLanguage.UILanguage_japan) {
                privacyText = activity.getString(R.string.jp_version_privacy_c82t);
                licenseText = activity.getString(R.string.jp_version_product_license);
            } else {
                privacyText = activity.getString(R.string.jp_version_privacy_en);
                licenseText = activity.getString(R.string.jp_version_product_license_en);
            }
            // The link HTML is made by formatting paramString with the URL and then the label, and
            // is parsed with Html.fromHtml.
            paramTextView1.setText(Html.fromHtml(PathUtil
                    .format(paramString,
                            activity.getString(R.string.jp_version_privacy_url), privacyText)));
            paramTextView1.setVisibility(View.VISIBLE);
            paramTextView2
                    .setText(Html.fromHtml(PathUtil
                            .format(paramString,
                                    activity.getString(R.string.jp_version_product_license_url),
                                    licenseText))); // 設定「使用許諾契約書」
            // Without the dialog, taps follow the HTML links. With it, taps open the dialog
            // instead: page 0 for the licence text and page 1 for the privacy text. hasLicenseLink
            // has just created licenseHelper, so the listeners can read the field.
            if (!hasLicenseLink()) {
                paramTextView2.setMovementMethod(LinkMovementMethod.getInstance());
                paramTextView1.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                paramTextView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        licenseHelper.showPolicyDialog(activity, 0);
                    }
                });
                paramTextView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        licenseHelper.showPolicyDialog(activity, 1);
                    }
                });
            }
            // The licence view becomes visible only here, after its handlers are set; the privacy
            // view was shown earlier.
            paramTextView2.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Only when isKddiVersion is set: shows an agreement link built from paramString with its URL
     * and label. The link opens by tapping through LinkMovementMethod.
     */
    public final void bindKddiAgreement(String paramString, TextView paramTextView) {
        if (AppState.getInstance().isKddiVersion()) {
            paramTextView.setVisibility(View.VISIBLE);
            paramTextView.setText(Html.fromHtml(PathUtil
                    .format(
                            paramString,
                            activity.getString(R.string.jp_kddi_user_agreemenet_link_au),
                            activity.getString(R.string.jp_kddi_user_agreemenet_au))));
            paramTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public final void bindVersionText(TextView paramTextView1, TextView paramTextView2) {
        // Appends ".", the app_svn string, "-" and the build number to the view's current text, so
        // each further call appends again.
        paramTextView1.setText(paramTextView1.getText() + "." + activity.getString(R.string.app_svn) + "-" + OfficeApp.getInstance().getBuildNumber());
        // OEM and Japan builds hide the second view. Elsewhere it shows the version name styled as
        // a link, and a tap starts a web search for that name. The search is ignored if no app
        // handles it.
        if (AppState.isOemVersion() || AppState.isJapanVersion()) {
            paramTextView2.setVisibility(View.GONE);
            return;
        }
        paramTextView2.setText(Html
                .fromHtml(PathUtil.format("<a href=\"%s\">%s</a>", ""
                        , activity.getResources().getString(R.string.app_version_name))));
        paramTextView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String query = activity.getResources().getString(R.string.app_version_name);
                Intent searchIntent = new Intent(Intent.ACTION_WEB_SEARCH);
                searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                searchIntent.putExtra("query", query);
                try {
                    activity.startActivity(searchIntent);
                } catch (ActivityNotFoundException e1) {
                }
            }
        });

    }
}
