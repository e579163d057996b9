/*
 * Inflates the about layout and hands its views to an ActivationHelper, one bind call per area,
 * then sets the licence line from whether the stored licence is activated. One link-format string
 * feeds both the privacy links and the agreement.
 */
package cn.norvavio.moffice.documentmanager;

import android.os.Bundle;
import android.widget.TextView;

import cn.norvavio.R;
import cn.norvavio.moffice.common.beans.ActivityController;
import unnamed.ActivationHelper;
import unnamed.AppState;

/** The about screen: version, licence, statistics and the edition's links, bound by ActivationHelper. */
public class AboutActivity extends ActivityController {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.documents_about);
        ActivationHelper helper = new ActivationHelper(this);
        String linkFormat = getString(R.string.documentmanager_version_link);
        // Each result is cast to TextView, so the views under these ids must be TextViews or the
        // screen fails on start. about_cdkey alone is passed as a plain View.
        helper.bindVersionText((TextView) findViewById(R.id.about_version), (TextView) findViewById(R.id.about_version_name));
        helper.bindCdKeyView(findViewById(R.id.about_cdkey), (TextView) findViewById(R.id.about_cdkey_key),
                (TextView) findViewById(R.id.about_cdkey_period), (TextView) findViewById(R.id.about_cdkey_upgrade));
        // This screen passes views for only the first two of the helper's four slots.
        helper.bindStatisticsButtons((TextView) findViewById(R.id.about_activation_statistics),
                (TextView) findViewById(R.id.about_usage_statistics), null, null);
        helper.bindPrivacyLinks((TextView) findViewById(R.id.about_privacy), (TextView) findViewById(R.id.about_license), linkFormat);
        helper.bindKddiAgreement(linkFormat, (TextView) findViewById(R.id.about_agreement));
        ((TextView) findViewById(R.id.about_license_state)).setText(AppState.getLicense().isActivated()
                ? R.string.documentmanager_license_activated : R.string.documentmanager_license_none);
    }
}
