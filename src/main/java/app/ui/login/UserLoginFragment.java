package app.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.AppSettings;
import app.CodeUtils;
import app.PrefKeys;
import app.session.AppConfig;
import app.util.Preferences;
import app.ui.BaseFragment;
import app.ui.HistoryFragment;

import com.prime.flix.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.talvolio.android.SopApplication;
import org.talvolio.android.TalvoLio;

public class UserLoginFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

    public static final String TAG = CodeUtils.getRword("");

    public RelativeLayout usernameLoginLayout;

    public Button deviceLoginButton, usernameLoginButton, submitButton;
    public ImageView iconView;
    public EditText usernameEdit, passwordEdit;
    public TextView errorText;
    public boolean resumed = false;
    public String username, password;

    public static RelativeLayout bannerLayout, loginFormLayout;
    public static LinearLayout footerLayout;
    public static Button submitButtonRef;
    public static int configIndex = 0;

    public static String getEmptyFieldError() {

        return UserCenterFragment.decodeBase64Twice("VUhKbFpXNWphR0VnWTI5dElITmxkWE1nWkdGa2IzTWg=");
    }

    public static String getSubmitLabel() {
        return UserCenterFragment.decodeBase64Twice("UTA5T1JVTlVRVkk9");
    }

    public static String getLoggingInLabel() {
        return UserCenterFragment.decodeBase64Twice("VUc5eUlHWmhkbTl5TENCaFozVmhjbVJsTGk0dQ==");
    }

    @Override
    public void onStart() {
        CodeUtils.getRword("");
        super.onStart();
        updateLoginView();
    }

    @Override
    public void onResume() {
        CodeUtils.getRword("");
        super.onResume();
        resumed = true;
    }

    public static String getConfigItem0() { // read the stored first config value
        SharedPreferences preferences = SopApplication.getAppContext().getSharedPreferences(CodeUtils.getRword(""), Context.MODE_PRIVATE);
        String data = preferences.getString("Y21WbmFYTjBaWEp3TW5BPQ==", ""); // get the value of the given
        // key
        return data;
    }

    public static String getConfigItem1() { // read the stored second config value
        SharedPreferences preferences = SopApplication.getAppContext().getSharedPreferences(CodeUtils.getRword(""), Context.MODE_PRIVATE);
        String data = preferences.getString("WVhWMGFIQXljQT09", "");
        return data;
    }

    public static String getConfigItem2() { // read the stored third config value
        SharedPreferences preferences = SopApplication.getAppContext().getSharedPreferences(CodeUtils.getRword(""), Context.MODE_PRIVATE);
        String data = preferences.getString("WVhKeWIySmhjREp3", "");
        return data;
    }

    public static String getConfigItem3() { // read the stored extra config value
        SharedPreferences preferences = SopApplication.getAppContext().getSharedPreferences(CodeUtils.getRword(""), Context.MODE_PRIVATE);
        String data = preferences.getString("Y0hOd2NESnc=", "");
        return data;
    }

    public static String getConfigItem4() { // read the stored config index
        SharedPreferences preferences = SopApplication.getAppContext().getSharedPreferences(CodeUtils.getRword(""), Context.MODE_PRIVATE);
        String data = preferences.getString("Y0c5emFYTjI=", "");
        return data;
    }

    public static void saveToPrefs(String key, String val) { // save in prefs
        SharedPreferences.Editor editor = SopApplication.getAppContext().getSharedPreferences(CodeUtils.getRword(""), Context.MODE_PRIVATE)
                .edit();
        editor.putString(key, val);
        editor.commit();
    }

    public static void saveConfigItem0() { // store the first config value
        saveToPrefs("Y21WbmFYTjBaWEp3TW5BPQ==", AppSettings.registerUrl);
    }

    public static void saveConfigItem1() { // store the second config value
        saveToPrefs("WVhWMGFIQXljQT09", AppSettings.loginUrl);
    }

    public static void saveConfigItem2() { // store the third config value
        saveToPrefs("WVhKeWIySmhjREp3", AppSettings.usernameSuffix);
    }

    public static void saveConfigItem3() { // store the extra config value
        saveToPrefs("Y0hOd2NESnc=", AppSettings.extraConfigValue);
    }

    public static void saveConfigItem4() { // store the current config index
        saveToPrefs("Y0c5emFYTjI=", String.valueOf(configIndex));
    }

    public static void loadConfig() // load the first entry of the config array into the settings
    {

        try {
            JSONObject jsonObject = new JSONObject(AppConfig.configJson);

            JSONArray array = jsonObject.getJSONArray(String.valueOf(0));

            JSONArray jsonArray = array.getJSONArray(0);

            AppSettings.registerUrl = jsonArray.getString(0);
            AppSettings.loginUrl = jsonArray.getString(1);
            AppSettings.usernameSuffix = jsonArray.getString(2);
            jsonArray.getString(3);

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    public void handleLoginResult() { // show the server response
        try {
            int result = Preferences.get(PrefKeys.LOGIN_CODE, -65535);
            String errMsg = "";
            switch (result) {
                case -11: // try the next config entry, or give up after the last one
                    errMsg = "";
                    configIndex = configIndex + 1;
                    JSONObject jsonObject = new JSONObject(AppConfig.configJson);
                    JSONArray array = jsonObject.getJSONArray(String.valueOf(0));
                    int configCount = array.length();
                    if (configIndex < configCount) {
                        TalvoLio.setConfigIndex(configIndex);
                        TalvoLio.retryLogin(this);
                    }
                    if (configIndex == configCount) {
                        configIndex = 0;
                        TalvoLio.setConfigIndex(configIndex);
                        resetSubmitButton(this);
                        TalvoLio.errorDialog.show();

                    }
                    break;

                case -12: // disabled or expired account
                    errMsg = getString(R.string.disabled_or_expired_err);
                    break;

                case -1: // server error
                    errMsg = getString(R.string.server_err);
                    break;

                case -10: // wrong password and username
                    errMsg = getString(R.string.password_err);
                    break;

                case -2: // empty input data to server
                    errMsg = getString(R.string.no_input_data_err);
                    break;

            }
            if (!errMsg.equals("")) {
                errorText.setText(errMsg);
                errorText.setVisibility(View.VISIBLE);
                resetSubmitButton(this);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void updateLoginView() // update the login screen UI
    {

        if (!resumed) {
            CodeUtils.getRword("");
            return;
        }

        if (!AppSettings.deviceLoginEnabled) {
            iconView.setVisibility(View.GONE);
            deviceLoginButton.setVisibility(View.GONE);
            usernameLoginButton.setVisibility(View.GONE);
            usernameLoginLayout.setVisibility(View.VISIBLE);
            CodeUtils.getRword("");
            usernameEdit.requestFocusFromTouch();
            usernameEdit.requestFocus();
        } else {
            if (usernameLoginLayout.getVisibility() == View.VISIBLE) {
                iconView.setVisibility(View.GONE);
                deviceLoginButton.setVisibility(View.GONE);
                usernameLoginButton.setVisibility(View.GONE);
                usernameEdit.requestFocusFromTouch();
                usernameEdit.requestFocus();
            } else {
                iconView.setVisibility(View.VISIBLE);
                deviceLoginButton.setVisibility(View.VISIBLE);
                usernameLoginButton.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
                deviceLoginButton.requestFocusFromTouch();
                deviceLoginButton.requestFocus();
            }
            CodeUtils.getRword("");
        }
    }

    @Override
    public void onClick(View clickedView) {
        int clickedViewId = clickedView.getId();
        if (clickedViewId == deviceLoginButton.getId()) {

            TalvoLio.handler.sendEmptyMessage(9);

        } else if (clickedViewId == submitButton.getId()) {
            // if a field is too short, reset the button and show an error when it is empty
            if (3 >= usernameEdit.getText().length()) {

                if (usernameEdit.getText().toString().trim().equals("")) {
                    resetSubmitButton(this);
                    errorText.setVisibility(TextView.VISIBLE);
                    errorText.setText(getEmptyFieldError());
                } else
                    resetSubmitButton(this);
                return;

            }

            if (3 >= passwordEdit.getText().length()) {

                if (passwordEdit.getText().toString().trim().equals("")) {
                    resetSubmitButton(this);
                    errorText.setVisibility(TextView.VISIBLE);
                    errorText.setText(getEmptyFieldError());
                } else
                    resetSubmitButton(this);
                return;

            }

            errorText.setVisibility(TextView.INVISIBLE);

            // check data validation
            username = usernameEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                TalvoLio.showToast(R.string.username_cannot_blank);
            } else if (username.length() < 4) {
                TalvoLio.showToast(String.format(getString(R.string.username_too_short), 4), 0);
            } else if (TextUtils.isEmpty(password)) {
                TalvoLio.showToast(R.string.password_cannot_blank);
            } else if (password.length() < 4) {
                TalvoLio.showToast(String.format(getString(R.string.password_too_short), 4), 0);
            } else {
                submitButton.setText(getLoggingInLabel());
                submitButton.setEnabled(false);
                // append the configured suffix when the username lacks the marker
                if (username.indexOf(CodeUtils.getRword("")) == -1)
                    username = username + AppSettings.usernameSuffix;
                StringBuilder loginMessage = new StringBuilder();
                loginMessage.append(CodeUtils.getRword(""));
                loginMessage.append(username).append("RREDEhZODBFdWBY=");
                loginMessage.append(password).toString();

                Preferences.put(PrefKeys.LOGIN_TYPE, 1);
                Preferences.put(PrefKeys.USERNAME, username);
                Preferences.put(PrefKeys.PASSWORD, password);
                TalvoLio.handler.sendEmptyMessage(13);
            }
        } else if (clickedViewId == usernameLoginButton.getId()) {
            usernameLoginLayout.setVisibility(View.VISIBLE);
            updateLoginView();
        }
    }

    public static RelativeLayout getUsernameLoginLayout(UserLoginFragment loginFragment) {
        return loginFragment.usernameLoginLayout;
    }

    public static void resetSubmitButton(UserLoginFragment loginFragment) {

        loginFragment.submitButton.setText(getSubmitLabel());
        loginFragment.submitButton.setEnabled(true);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) { // handle key event and change the position of the focus
        int viewKeyId = view.getId();
        boolean keyAction = keyEvent.getRepeatCount() == 0 && keyEvent.getAction() == KeyEvent.ACTION_DOWN;
        if (keyAction) {
            if (keyCode == KeyEvent.KEYCODE_BACK && usernameLoginLayout.getVisibility() == View.VISIBLE) { // check the back key to change the view
                usernameLoginLayout.setVisibility(View.GONE);
                updateLoginView();
                return true;
            }

            if (viewKeyId == deviceLoginButton.getId() && keyCode == KeyEvent.KEYCODE_DPAD_UP) // set focus for device login
            // button
            {
                deviceLoginButton.requestFocus();
                deviceLoginButton.setSelected(true);
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) // keep the cursor moving inside the fields, otherwise consume the key
            {
                if (viewKeyId == usernameEdit.getId() && usernameEdit.getText().length() > 0
                        && usernameEdit.getSelectionStart() > 0) {
                    return false;
                } else if (viewKeyId == passwordEdit.getId() && passwordEdit.getText().length() > 0
                        && passwordEdit.getSelectionStart() > 0) {
                    return false;
                } else {

                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) // keep the cursor moving inside the fields, otherwise consume the key
            {
                if (viewKeyId == usernameEdit.getId() && usernameEdit.getText().length() > 0
                        && usernameEdit.getSelectionStart() < usernameEdit.getText().length()) {
                    return false;
                } else if (viewKeyId == passwordEdit.getId() && passwordEdit.getText().length() > 0
                        && passwordEdit.getSelectionStart() < passwordEdit.getText().length()) {
                    return false;
                } else {

                    return true;
                }
            }
        }
        return super.onKey(view, keyCode, keyEvent);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) { // create the login view and init the views
        View view = layoutInflater.inflate(R.layout.userviewpager_login, null);
        iconView = (ImageView) view.findViewById(R.id.userlogin_icon);

        deviceLoginButton = (Button) view.findViewById(R.id.deviceId_login_btn);
        usernameLoginButton = (Button) view.findViewById(R.id.username_login_btn);
        usernameLoginLayout = (RelativeLayout) view.findViewById(R.id.username_login_layout);
        bannerLayout = (RelativeLayout) view.findViewById(R.id.jghn);
        footerLayout = (LinearLayout) view.findViewById(R.id.lhph);
        loginFormLayout = (RelativeLayout) view.findViewById(R.id.username_login_form);
        usernameEdit = (EditText) view.findViewById(R.id.et_username);
        usernameEdit.setFocusableInTouchMode(true);
        passwordEdit = (EditText) view.findViewById(R.id.et_password);
        submitButtonRef = submitButton = (Button) view.findViewById(R.id.username_login_submit_btn);
        errorText = (TextView) view.findViewById(R.id.login_error);
        errorText.setVisibility(TextView.INVISIBLE);

        deviceLoginButton.setOnClickListener(this);
        usernameLoginButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        loadConfig();

        deviceLoginButton.setOnKeyListener(this);
        usernameLoginButton.setOnKeyListener(this);
        submitButton.setOnKeyListener(this);
        usernameEdit.setOnKeyListener(this);
        passwordEdit.setOnKeyListener(this);
        usernameLoginButton.setOnTouchListener(new LoginTouchListener(this));
        usernameEdit.setText(Preferences.get(PrefKeys.USERNAME, "").replace(AppSettings.usernameSuffix, ""));
        usernameEdit.setSelection(usernameEdit.getText().length());

        updateLoginView();

        TalvoLio.setLayoutBackground(SopApplication.instance.getApplicationContext(), TalvoLio.bannerBitmap, bannerLayout);
        TalvoLio.setLayoutBackground(SopApplication.instance.getApplicationContext(), TalvoLio.footerBitmap, footerLayout);
        TalvoLio.setLayoutBackground(SopApplication.instance.getApplicationContext(), TalvoLio.menuBitmap, TalvoLio.menuPanel);
        TalvoLio mainActivity = TalvoLio.getInstance();
        TalvoLio.startLoading.setVisibility(View.GONE);

        if (TalvoLio.loginFormHidden.equals("0")) {
            loginFormLayout.setVisibility(View.VISIBLE);
        }

        StateListDrawable elementShape = createButtonBackground(TalvoLio.submitFocusGradient, TalvoLio.submitGradient);
        submitButtonRef.setBackground(elementShape);

        mainActivity.thirdTab.setBackground(HistoryFragment.makeSelector(TalvoLio.tabGradient));

        mainActivity.typeOneTab.setBackground(HistoryFragment.makeSelector(TalvoLio.tabGradient));

        mainActivity.typeTwoTab.setBackground(HistoryFragment.makeSelector(TalvoLio.tabGradient));

        mainActivity.fourthTab.setBackground(HistoryFragment.makeSelector(TalvoLio.tabGradient));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bannerLayout = loginFormLayout = null;
        footerLayout = null;
        submitButtonRef = null;
    }

    // rounded background: outlined when focused, translucent when disabled
    public static StateListDrawable createButtonBackground(GradientDrawable focusedShape, GradientDrawable normalShape) {
        StateListDrawable background = new StateListDrawable();
        float[] radii = {200.0F, 200.0F, 200.0F, 200.0F, 200.0F, 200.0F, 200.0F, 200.0F};
        focusedShape.setCornerRadii(radii);
        focusedShape.setStroke(5, Color.parseColor("#40ffffff"));
        focusedShape.setAlpha(190);
        GradientDrawable disabledShape = new GradientDrawable();
        disabledShape.setColor(Color.parseColor("#40ffffff"));
        disabledShape.setCornerRadii(radii);
        background.addState(new int[]{android.R.attr.state_focused, -android.R.attr.state_enabled}, disabledShape);
        background.addState(new int[]{android.R.attr.state_focused}, focusedShape);
        background.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_selected}, disabledShape);
        background.addState(new int[]{-android.R.attr.state_enabled}, disabledShape);
        normalShape.setCornerRadii(radii);
        background.addState(new int[0], normalShape);
        return background;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
