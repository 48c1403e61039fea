/*
 * Dismisses the dialog it is attached to and takes no other action.
 */
package app.ui;

import android.content.DialogInterface;

public class UpdateLaterListener implements DialogInterface.OnClickListener {
    public SettingFragment fragment;

    public UpdateLaterListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
