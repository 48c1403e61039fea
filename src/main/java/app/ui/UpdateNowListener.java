/*
 * Starts the update download through SettingFragment.requestDownload with the builder, the clicked
 * dialog and the release URL from UpdateChecker's static updateInfo. A successful check must have
 * set updateInfo first.
 */
package app.ui;

import android.content.DialogInterface;

import app.session.UpdateChecker;
import app.widget.dialog.DialogBuilder;

public class UpdateNowListener implements DialogInterface.OnClickListener {
    public SettingFragment fragment;
    public DialogBuilder builder;

    public UpdateNowListener(SettingFragment fragment, DialogBuilder builder) {
        this.fragment = fragment;
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingFragment.requestDownload(fragment, UpdateChecker.updateInfo.release.url, builder, dialog);
    }
}
