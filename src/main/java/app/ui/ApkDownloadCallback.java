/*
 * Saves a downloaded update file under the given directory and file name. On success it dismisses
 * the dialog and hands the file to SettingFragment.requestInstall; on failure it shows a long
 * toast.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import app.widget.dialog.DialogBuilder;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.prime.flix.R;

import java.io.File;

import org.talvolio.android.TalvoLio;

public class ApkDownloadCallback extends FileCallback {
    public SettingFragment fragment;
    public DialogInterface dialog;
    public DialogBuilder builder;

    public ApkDownloadCallback(SettingFragment fragment, String destDir, String fileName, String url,
                               DialogInterface dialog, DialogBuilder builder) {
        super(destDir, fileName);
        this.fragment = fragment;
        this.dialog = dialog;
        this.builder = builder;
    }

    @Override
    public void onSuccess(Response<File> response) {
        dialog.dismiss();
        SettingFragment.requestInstall(fragment, response.body());
    }

    @Override
    public void onError(Response<File> response) {
        // Takes the string from the builder's context and leaves the dialog open.
        TalvoLio.showToast(builder.context.getString(R.string.update_download_failed), Toast.LENGTH_LONG);
    }
}
