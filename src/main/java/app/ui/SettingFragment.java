/*
 * Builds a remote-driven settings screen in which each row is a focusable RelativeLayout with this
 * fragment registered as its click, key and focus listener. onCreateView fills each row's label
 * list, reads the stored choice from Preferences and shows the matching label. Clicking a row
 * cycles its value and writes it back; the clear-data row instead wipes caches and history and
 * signals the live and VOD fragments through their handlers. checkUpdate, downloadApk and
 * installApk form the update path: a dialog built from UpdateChecker.updateInfo, an OkGo file
 * download, then an install intent. Three static view fields are set in onCreateView and nulled in
 * onDestroy.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.prime.flix.R;

import app.AppInfo;
import app.AppSettings;
import app.StringDecoder;
import app.util.FixedSizeList;
import app.util.Preferences;
import app.session.CacheStore;
import app.session.ConfigHolder;
import app.session.HistoryStore;
import app.session.UpdateChecker;
import app.ui.login.UserCenterFragment;
import app.widget.dialog.DialogBuilder;

import com.alibaba.fastjson.util.IOUtils;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.talvolio.android.SopApplication;
import org.talvolio.android.TalvoLio;

public class SettingFragment extends BaseFragment implements View.OnKeyListener, View.OnClickListener, View.OnFocusChangeListener {
    public static final String TAG = "BSSetting";
    public View rootView;

    public RelativeLayout autoStartLayout;
    public TextView autoStartText;
    public ArrayList<String> autoStartNames;
    public ImageView autoStartLeftArrow;
    public ImageView autoStartRightArrow;

    /**
     * Static so other code can reach it without an instance; it is null before onCreateView runs
     * and after onDestroy.
     */
    public static RelativeLayout bannerLayout;

    public RelativeLayout mediaTypeLayout;
    public TextView mediaTypeText;
    public ArrayList<String> mediaTypeNames;
    public ImageView vodConnTypeLeftArrow;

    public RelativeLayout vodConnTypeLayout;
    public TextView vodConnTypeText;
    public ArrayList<String> vodConnTypeNames;
    public ImageView vodConnTypeRightArrow;


    public RelativeLayout playerLayout;
    public TextView playerText;
    public ArrayList<String> playerNames;
    public ImageView playerLeftArrow;
    public ImageView playerRightArrow;
    public static RelativeLayout playerLayoutStatic;

    public RelativeLayout serverLayout;
    public TextView serverText;
    public ArrayList<String> serverNames;
    public ImageView serverLeftArrow;
    public ImageView serverRightArrow;

    public RelativeLayout clearDataLayout;
    public static RelativeLayout clearDataLayoutStatic;

    public RelativeLayout updateLayout;
    public TextView updateText;

    public RelativeLayout aboutUsLayout;

    public RelativeLayout firstFocusLayout;

    /**
     * Positions in the matching name lists; playerIndex only grows and is reduced modulo the list
     * size at each use, while the other three are wrapped back into range on every click.
     */
    public int playerIndex = 0;
    public int mediaTypeIndex = 0;
    public int vodConnTypeIndex = 0;
    public int serverIndex = 0;

    /**
     * Mirrors the stored SP_IS_AUTO_START flag and is flipped on each click of the auto-start row.
     */
    public boolean autoStart = false;
    public UpdateChecker updateChecker;

    /**
     * Static forwarder to downloadApk that takes the fragment explicitly and adds no logic of its
     * own.
     */
    public static void requestDownload(SettingFragment fragment, String url, DialogBuilder builder, DialogInterface dialogInterface) {
        fragment.downloadApk(url, builder, dialogInterface);
    }

    /**
     * Static forwarder to installApk with the same shape as requestDownload.
     */
    public static void requestInstall(SettingFragment fragment, File file) {
        fragment.installApk(file);
    }

    /**
     * Every row is set up the same way: label list, view lookups, listener registration, stored
     * index, label. Labels are shown with list.get(index), so a stored index outside a list's
     * bounds throws IndexOutOfBoundsException here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_setting, null);

        // Order matters: index 0 is the on label and index 1 the off label, which onClick relies
        // on when it picks a label with 1 ^ position.
        autoStartNames = new ArrayList<>();
        autoStartNames.add(getString(R.string.auto_start_on));
        autoStartNames.add(getString(R.string.auto_start_off));
        autoStartLayout = (RelativeLayout) rootView.findViewById(R.id.auto_start_bg);
        autoStartText = (TextView) rootView.findViewById(R.id.poweron_text);
        autoStartLeftArrow = (ImageView) rootView.findViewById(R.id.poweron_left);
        autoStartRightArrow = (ImageView) rootView.findViewById(R.id.poweron_right);
        bannerLayout = (RelativeLayout) rootView.findViewById(R.id.sjgh);
        autoStartLayout.setOnClickListener(this);
        autoStartLayout.setOnKeyListener(this);
        autoStartLayout.setOnFocusChangeListener(this);
        // Falls back to AppSettings.defaultAutoStart when no value has been stored yet.
        autoStart = Preferences.getBoolean("SP_IS_AUTO_START", AppSettings.defaultAutoStart);
        Log.d(TAG, "isAutoStart:" + autoStart);
        if (autoStart) {
            autoStartText.setText(R.string.auto_start_on);
        } else {
            autoStartText.setText(R.string.auto_start_off);
        }

        // Three entries, so the stored SERVER index must be 0, 1 or 2; entry 0 is the main server
        // and entries 1 and 2 are backups with a numeric suffix.
        serverNames = new ArrayList<>();
        serverNames.add(getString(R.string.server_main));
        serverNames.add(getString(R.string.server_bk) + " " + "1");
        serverNames.add(getString(R.string.server_bk) + " " + "2");

        serverLayout = (RelativeLayout) rootView.findViewById(R.id.server_bg);
        serverText = (TextView) rootView.findViewById(R.id.server_text);
        serverLeftArrow = (ImageView) rootView.findViewById(R.id.server_left);
        serverRightArrow = (ImageView) rootView.findViewById(R.id.server_right);
        serverLayout.setOnClickListener(this);
        serverLayout.setOnKeyListener(this);
        serverLayout.setOnFocusChangeListener(this);
        serverIndex = Preferences.getInt("SERVER", 0);
        Log.d(TAG, "serverIndex:" + serverIndex);
        serverText.setText(serverNames.get(serverIndex));
        // The row is still wired and its label set even when hidden, so the stored index is read
        // either way.
        if (!AppSettings.serverSelectable) {
            serverLayout.setVisibility(View.GONE);
        }

        // This row is set to GONE unconditionally below, yet it still reads VOD_MEDIA_TYPE and
        // shows the stored label.
        mediaTypeNames = new ArrayList<>();
        mediaTypeNames.add("M3U8");
        mediaTypeNames.add("TS");

        mediaTypeLayout = (RelativeLayout) rootView.findViewById(R.id.media_type_bg);
        mediaTypeText = (TextView) rootView.findViewById(R.id.media_type_text);
        ImageView mediaTypeLeftArrow = (ImageView) rootView.findViewById(R.id.media_type_left);
        ImageView mediaTypeRightArrow = (ImageView) rootView.findViewById(R.id.media_type_right);
        mediaTypeLayout.setOnClickListener(this);
        mediaTypeLayout.setOnKeyListener(this);
        mediaTypeLayout.setOnFocusChangeListener(this);
        mediaTypeIndex = Preferences.getInt("VOD_MEDIA_TYPE", 0);
        Log.d(TAG, "mediaTypeIndex:" + mediaTypeIndex);
        mediaTypeText.setText(mediaTypeNames.get(mediaTypeIndex));
        mediaTypeLayout.setVisibility(View.GONE);

        // Like the media type row, this row is set to GONE right after setup regardless of
        // AppSettings.
        vodConnTypeNames = new ArrayList<>();
        vodConnTypeNames.add(getString(R.string.vod_conn_type_auto));
        vodConnTypeNames.add(getString(R.string.vod_conn_type_tcp));
        vodConnTypeNames.add(getString(R.string.vod_conn_type_udp));

        vodConnTypeLayout = (RelativeLayout) rootView.findViewById(R.id.vod_conn_type_bg);
        vodConnTypeText = (TextView) rootView.findViewById(R.id.vod_conn_type_text);
        vodConnTypeLeftArrow = (ImageView) rootView.findViewById(R.id.vod_conn_type_left);
        vodConnTypeRightArrow = (ImageView) rootView.findViewById(R.id.vod_conn_type_right);
        vodConnTypeLayout.setOnClickListener(this);
        vodConnTypeLayout.setOnKeyListener(this);
        vodConnTypeLayout.setOnFocusChangeListener(this);
        vodConnTypeIndex = Preferences.getInt("VOD_CONN_TYPE", 0);
        Log.d(TAG, "vodConnTypeIndex:" + vodConnTypeIndex);
        vodConnTypeText.setText(vodConnTypeNames.get(vodConnTypeIndex));
        vodConnTypeLayout.setVisibility(View.GONE);

        playerNames = new ArrayList<>();
        playerNames.add(getString(R.string.player_system));
        playerNames.add(getString(R.string.player_exo));

        // The chained assignment stores the same view in the instance field and the static field
        // that onDestroy clears.
        playerLayoutStatic = playerLayout = (RelativeLayout) rootView.findViewById(R.id.player_bg);
        playerText = (TextView) rootView.findViewById(R.id.player_text);
        playerLeftArrow = (ImageView) rootView.findViewById(R.id.player_left);
        playerRightArrow = (ImageView) rootView.findViewById(R.id.player_right);
        playerLayout.setOnClickListener(this);
        playerLayout.setOnKeyListener(this);
        playerLayout.setOnFocusChangeListener(this);
        // Index 0 is the system player and 1 the Exo player; the default comes from
        // AppSettings.defaultPlayer.
        playerIndex = Preferences.getInt("SP_PLAYER", AppSettings.defaultPlayer);
        Log.d(TAG, "playerIndex:" + playerIndex);
        playerText.setText(playerNames.get(playerIndex));

        clearDataLayoutStatic = clearDataLayout = (RelativeLayout) rootView.findViewById(R.id.clear_data_bg);
        clearDataLayout.setOnKeyListener(this);
        clearDataLayout.setOnClickListener(this);
        clearDataLayout.setOnFocusChangeListener(this);

        updateLayout = (RelativeLayout) rootView.findViewById(R.id.update_bg);
        updateText = (TextView) rootView.findViewById(R.id.update_text);
        // Builds "<current_version label>:<versionName>"; for example a label "Version" and
        // versionName "2.1" give "Version:2.1".
        String nowVersion = getContext().getResources().getString(R.string.current_version);
        StringBuilder stringBuilder = new StringBuilder(nowVersion);
        stringBuilder.append(":");
        stringBuilder.append(AppInfo.versionName);
        updateText.setText(stringBuilder.toString());
        updateLayout.setOnKeyListener(this);
        updateLayout.setOnClickListener(this);
        updateLayout.setOnFocusChangeListener(this);

        aboutUsLayout = (RelativeLayout) rootView.findViewById(R.id.aboutus_bg);
        aboutUsLayout.setOnKeyListener(this);
        aboutUsLayout.setOnClickListener(this);
        aboutUsLayout.setOnFocusChangeListener(this);
        // Hidden by default; the check below makes it visible only when AppSettings.showAboutUs is
        // set.
        aboutUsLayout.setVisibility(View.GONE);


        // onKey swallows DPAD_UP on this row, so focus cannot move upward past the top row.
        firstFocusLayout = autoStartLayout;
        if (!AppSettings.vodConnTypeEnabled) {
            vodConnTypeLayout.setVisibility(View.GONE);
        }
        if (AppSettings.showAboutUs) {
            aboutUsLayout.setVisibility(View.VISIBLE);
        }
        // Row backgrounds come from gradients held statically on TalvoLio, and the banner image is
        // applied with the application context.
        playerLayout.setBackground(UserCenterFragment.createFocusDrawable(TalvoLio.playerGradient));
        updateLayout.setBackground(UserCenterFragment.createFocusDrawable(TalvoLio.updateGradient));
        TalvoLio.setLayoutBackground(SopApplication.instance.getApplicationContext(), TalvoLio.bannerBitmap, bannerLayout);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static fields stops them from holding views of a destroyed fragment.
        bannerLayout = playerLayoutStatic = clearDataLayoutStatic = null;
    }

    /**
     * Requires UpdateChecker.updateInfo and its release to be populated, or this throws
     * NullPointerException. The message is "<latest_version label>: <versionName>", a newline,
     * then the change log.
     */
    public void checkUpdate() {
        DialogBuilder builder = new DialogBuilder(getContext());
        StringBuilder sb = new StringBuilder();
        sb.append(getResources().getString(R.string.latest_version));
        sb.append(": " + UpdateChecker.updateInfo.release.versionName + "\n");
        sb.append(UpdateChecker.updateInfo.release.changeLog);
        builder.message = sb.toString();
        builder.setTitle(R.string.update_info);
        // the "later" button is offered only while the installed version is still compatible
        if (AppInfo.versionCode > UpdateChecker.updateInfo.incompatibleVersion) {
            // Example: installed versionCode 30 against incompatibleVersion 25 adds the later
            // button, while versionCode 25 leaves only update-now, so the dialog cannot be put
            // off.
            UpdateLaterListener laterListener = new UpdateLaterListener(this);
            builder.negativeText = getResources().getString(R.string.update_later);
            builder.negativeListener = laterListener;
        }
        UpdateNowListener nowListener = new UpdateNowListener(this, builder);
        builder.positiveText = getResources().getString(R.string.update_now);
        builder.positiveListener = nowListener;
        builder.create().show();
        // Focus goes to the update-now button after the dialog is shown, so the remote's OK key
        // selects it first.
        builder.positiveButton.requestFocus();
    }

    /**
     * Dispatches by comparing the clicked view's id with each row's id in turn; the first match
     * wins.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == playerLayout.getId()) {
            // Example with two players: playerIndex 1 becomes 2, and 2 % 2 = 0 stores and shows
            // the system player; reloadPlayer then applies the new choice.
            playerIndex++;
            playerText.setText(playerNames.get(playerIndex % playerNames.size()));
            Log.d(TAG, "save BinStream.SP_PLAYER " + playerIndex % playerNames.size());
            Preferences.putInt("SP_PLAYER", playerIndex % playerNames.size());
            TalvoLio.reloadPlayer();

        } else if (id == autoStartLayout.getId()) {
            // position is 1 when auto start is now on, and 1 ^ 1 = 0 selects the on label at index
            // 0; turning it off gives 1 ^ 0 = 1, the off label.
            autoStart = !autoStart;
            Log.d(TAG, "save BinStream.SP_IS_AUTO_START " + autoStart);
            int position = autoStart ? 1 : 0;
            autoStartText.setText(autoStartNames.get(1 ^ position));
            Preferences.putBoolean("SP_IS_AUTO_START", autoStart);

        } else if (id == mediaTypeLayout.getId()) {
            // Wrapped immediately, so index 1 becomes 2 % 2 = 0, which is M3U8.
            mediaTypeIndex++;
            mediaTypeIndex %= mediaTypeNames.size();
            mediaTypeText.setText(mediaTypeNames.get(mediaTypeIndex));
            Log.d(TAG, "save BinStream.SP_MEDIA_TYPE " + mediaTypeIndex);
            Preferences.putInt("VOD_MEDIA_TYPE", mediaTypeIndex);

        } else if (id == serverLayout.getId()) {
            // Example: backup 2 at index 2 becomes 3 % 3 = 0, the main server.
            serverIndex++;
            serverIndex %= serverNames.size();
            serverText.setText(serverNames.get(serverIndex));
            Log.d(TAG, "save BinStream.SP_SERVER " + serverIndex);
            Preferences.putInt("SERVER", serverIndex);

        } else if (id == clearDataLayout.getId()) {
            // Order of the reset: clear the OkGo request cache, replace both history lists with
            // new empty FixedSizeLists built with 100 and 1000, write them to TalvoLio.cache and
            // flush so the stored copies are emptied too, then reset ConfigHolder.
            CacheManager.getInstance().clear();
            Log.d(HistoryStore.TAG, StringDecoder.decode("Bg0HABcZCwpKFllAGhEfHUg="));
            HistoryStore.liveHistory = new FixedSizeList<>(100);
            HistoryStore.vodHistory = new FixedSizeList<>(1000);
            TalvoLio.cache.put("liveHistory", HistoryStore.liveHistory, 315360000);
            TalvoLio.cache.put("vodHistory", HistoryStore.vodHistory, 315360000);
            TalvoLio.cache.flush();
            ConfigHolder.reset();
            Log.d(LiveFragment.TAG, StringDecoder.decode("FgQMBSlWAgd+EFlHE3RHVghF"));
            // what = 1 is the code sent to both LiveFragment.handler and VodFragment.handler; both
            // static handlers must be non-null here or this throws.
            Message message = new Message();
            message.what = 1;
            LiveFragment.handler.sendMessage(message);
            CacheStore.clear();
            Log.d(VodFragment.TAG, StringDecoder.decode("FgQMBSlWAgd+EFlHE3RHVghF"));
            // A second Message is built because an Android Message already queued on one handler
            // cannot be sent again while in use.
            Message message1 = new Message();
            message1.what = 1;
            VodFragment.handler.sendMessage(message1);
            // All steps above run synchronously on the click, so the toast appears only after
            // every store has been cleared.
            TalvoLio.showToast(R.string.done);
        } else if (id == updateLayout.getId()) {
            // the update entry has no click action
        } else if (id == aboutUsLayout.getId()) {
            // Shows the about text with an info icon and a single close button that receives
            // focus.
            DialogBuilder builder = new DialogBuilder(getContext());
            builder.setTitle(R.string.about_us);
            builder.message = (String) builder.context.getText(R.string.about_us_text);
            builder.icon = R.mipmap.info_l;
            AboutCloseListener closeListener = new AboutCloseListener(this);
            builder.positiveText = getResources().getString(R.string.close);
            builder.positiveListener = closeListener;
            builder.create().show();
            builder.positiveButton.requestFocus();
        }
    }

    /**
     * Arrows become VISIBLE on focus and INVISIBLE on blur, so they keep their layout space; the
     * media type, clear-data, update and about rows have no branch and no arrow change.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int vid = view.getId();
        Log.d(TAG, "onFocusChange: hasFocus " + hasFocus + " id:" + vid);
        if (vid == playerLayout.getId()) {
            if (hasFocus) {
                playerLeftArrow.setVisibility(View.VISIBLE);
                playerRightArrow.setVisibility(View.VISIBLE);
            } else {
                playerLeftArrow.setVisibility(View.INVISIBLE);
                playerRightArrow.setVisibility(View.INVISIBLE);
            }
        } else if (vid == autoStartLayout.getId()) {
            if (hasFocus) {
                autoStartLeftArrow.setVisibility(View.VISIBLE);
                autoStartRightArrow.setVisibility(View.VISIBLE);
            } else {
                autoStartLeftArrow.setVisibility(View.INVISIBLE);
                autoStartRightArrow.setVisibility(View.INVISIBLE);
            }
        } else if (vid == vodConnTypeLayout.getId()) {
            if (hasFocus) {
                vodConnTypeLeftArrow.setVisibility(View.VISIBLE);
                vodConnTypeRightArrow.setVisibility(View.VISIBLE);
            } else {
                vodConnTypeLeftArrow.setVisibility(View.INVISIBLE);
                vodConnTypeRightArrow.setVisibility(View.INVISIBLE);
            }
        } else if (vid == serverLayout.getId()) {
            Log.d(TAG, "onFocusChange serverLayout : hasFocus " + hasFocus + StringDecoder.decode("RQgGWw==") + vid);
            if (hasFocus) {
                serverLeftArrow.setVisibility(View.VISIBLE);
                serverRightArrow.setVisibility(View.VISIBLE);
            } else {
                serverLeftArrow.setVisibility(View.INVISIBLE);
                serverRightArrow.setVisibility(View.INVISIBLE);
            }
        }
    }


    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        int id = view.getId();
        // DPAD_LEFT on any row hands focus back to the activity's menu view and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            TalvoLio activity = (TalvoLio) getActivity();
            activity.menuView.requestFocus();
            return true;

        }
        // Consuming DPAD_UP on the top row and DPAD_DOWN on the update row keeps focus from moving
        // past those rows.
        if (id == firstFocusLayout.getId() && keyCode == KeyEvent.KEYCODE_DPAD_UP) {

            return true;
        } else if (id == updateLayout.getId() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

            return true;
        } else if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
            return super.onKey(view, keyCode, event);
        } else {
            Log.d(TAG, "onKey: keyCode " + keyCode + " return true");
            return true;
        }

    }

    /**
     * Downloads with NO_CACHE into the external storage root; the file name is the text after the
     * last '/', so "a/b/app.apk" gives "app.apk", and a URL with no '/' gives lastIndexOf -1 + 1 =
     * 0, the whole URL.
     */
    public final void downloadApk(String url, DialogBuilder builder, DialogInterface dialogInterface) {
        GetRequest<File> request = new GetRequest<File>(url).cacheMode(CacheMode.NO_CACHE);
        request.execute(new ApkDownloadCallback(this,
                Environment.getExternalStorageDirectory().getAbsolutePath(),
                url.substring(url.lastIndexOf("/") + 1),
                url, dialogInterface, builder));
    }

    public final void installApk(File file) {
        Uri data;
        Uri fromFile = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = fromFile;
        } else {
            data = FileProvider.getUriForFile(getActivity(), AppInfo.packageName + ".provider", file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, data);
        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
        // setDataAndType attaches the APK MIME type along with the URI, so the package installer
        // can resolve the intent.
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        // setFlags replaces all earlier flags, so it must come before addFlags or the read-URI
        // grant would be lost.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getActivity().startActivity(intent);
    }
}
