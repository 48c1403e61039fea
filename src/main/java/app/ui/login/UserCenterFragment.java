/*
 * Shows the logged-in account on the user-center page and steers D-pad focus among its buttons.
 * onCreateView inflates the layout, binds the views, and styles the panels with rounded state
 * drawables built from TalvoLio gradients. onShow sets dataReady and calls refreshUserInfo, which
 * fills the text views from AuthSession.authInfo. buildServiceButtons reads array "3" of
 * AppConfig.configJson, creates one Button per service entry, stores it in ServiceLists.buttons,
 * and sends its clicks and keys to the fragment returned by getInstance. onClick handles the icon,
 * the provider panel, logout and the service buttons, and onKey redirects arrow keys. Both rely on
 * static string flags and on selectedButton, which persist between calls.
 */
package app.ui.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import app.AppSettings;
import app.PrefKeys;
import app.StringDecoder;
import app.media.image.ImageLoader;
import app.session.AppConfig;
import app.session.AuthSession;
import app.session.LoginTask;
import app.session.ConfigHolder;
import app.util.Preferences;
import app.ui.BaseFragment;
import app.ui.VodFragment;
import app.ui.LiveFragment;
import app.ui.SettingFragment;
import app.ui.UserFragment;

import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.HttpParams;
import com.prime.flix.R;

import data.service.ServiceLists;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.talvolio.android.SopApplication;
import org.talvolio.android.TalvoLio;
import org.talvolio.android.beans.AuthInfo;

public class UserCenterFragment extends BaseFragment implements View.OnKeyListener, View.OnClickListener {
    /**
     * Static view references are assigned in onCreateView, and each new inflation replaces them,
     * so they always point at the most recently created layout.
     */
    public static LinearLayout providerLayout;
    public static LinearLayout accountPanel;
    public static TextView noticeText;
    public LinearLayout extraLayout;
    public LinearLayout containerLayout;
    public TextView serviceNameView;
    public TextView resellerView;
    public TextView usernameView;
    public TextView expireTimeView;
    public TextView userStatusView;
    public TextView expireNoticeView;
    public TextView phoneView;
    public TextView websiteView;
    public VideoView videoView;
    public static RelativeLayout backgroundLayout;
    public RelativeLayout servicePeriodPanel;
    public Button logoutButton;
    /**
     * Set by buildServiceButtons and checked in onKey, where DPAD_RIGHT on this button clicks it
     * instead of moving focus.
     */
    public Button lastButton;
    /**
     * The current service button. It is set by selectFirstService, by onClick and by DPAD_DOWN in
     * onKey, and it is null until one of those runs. onKey calls methods on it for the LEFT, DOWN
     * and UP keys, so a service must be selected before those keys reach a listener.
     */
    public Button selectedButton;
    public ImageView stackImageView;
    public LinearLayout option0Layout;
    public LinearLayout option1Layout;
    public LinearLayout option2Layout;
    public ImageView providerIconView;
    public LinearLayout supportOptionLayout;
    /**
     * Stays false until onShow runs, so refreshUserInfo called earlier changes nothing.
     */
    public boolean dataReady = false;
    /**
     * Holds the tag of the first service button, which is its service name. DPAD_LEFT in onKey
     * compares the focused button's tag with it.
     */
    public static Object selectedTag;
    /**
     * Set in onClick from ServiceLists.iconUrls at the index of the clicked service, and read by
     * loadProviderIcon.
     */
    public static String currentIconUrl;
    /**
     * Flag that is "0" or "1". Once it is "1", loadProviderIcon does nothing, and no code in this
     * class sets it back to "0".
     */
    public static String iconLoaded = "0";
    /**
     * Becomes "1" after DPAD_RIGHT on the last button has performed a click, which blocks a repeat
     * click. It goes back to "0" on DPAD_LEFT at the first service button, or on any ACTION_UP of
     * another key while the button container has focus.
     */
    public static String clickPending = "0";
    /**
     * Only read here, in onClick. When userStatus is "0", the provider icon loads only while this
     * is "0".
     */
    public static String serviceFlag = "0";
    /**
     * Plays the same role for DPAD_LEFT that clickPending plays for DPAD_RIGHT. It blocks a second
     * click on the first service button until it is reset to "0".
     */
    public static String focusFlag = "0";

    /**
     * ServiceLists.buttons must contain at least one entry, because get(0) throws on an empty
     * list. performClick runs onClick, which already sets selectedButton; the tag is recorded
     * after the click.
     */
    public static void selectFirstService() {
        Button button = ServiceLists.buttons.get(0);
        button.performClick();
        selectedTag = button.getTag();
        getInstance().selectedButton = button;
    }

    /**
     * Does nothing when item 0 is null or empty; otherwise it copies config items 0 to 3 into
     * AppSettings. Item 4 is parsed with Integer.parseInt, so a value that is not a number throws
     * NumberFormatException to the caller.
     */
    public static void loadConfigFromPrefs() {
        String item0 = UserLoginFragment.getConfigItem0();
        if (item0 == null || "".equals(item0)) {
            return;
        }
        AppSettings.registerUrl = UserLoginFragment.getConfigItem0();
        AppSettings.loginUrl = UserLoginFragment.getConfigItem1();
        AppSettings.usernameSuffix = UserLoginFragment.getConfigItem2();
        AppSettings.extraConfigValue = UserLoginFragment.getConfigItem3();
        UserLoginFragment.configIndex = Integer.parseInt(UserLoginFragment.getConfigItem4());
    }

    @Override
    public void onShow() {
        super.onShow();
        // Must be set before refreshUserInfo runs; otherwise that call would return at its first
        // check.
        dataReady = true;
        StringDecoder.decode("CQ4FCAtrEA9N");
        StringDecoder.decode("Cg8wBBZMDgY=");
        refreshUserInfo();
    }

    public void refreshUserInfo() {
        StringDecoder.decode("KQ4FCAtrEA9N");
        StringDecoder.decode("FgkNFjBKBhFwDFBdTR8f");
        // Returns without touching the views if onShow has not run yet, or if there is no auth
        // info or no service.
        if (!dataReady) {
            StringDecoder.decode("KQ4FCAtrEA9N");
            StringDecoder.decode("DA8LFQBdQwVYDkVXQ0NURxNDWw==");
            return;
        }
        if (AuthSession.authInfo == null || AuthSession.authInfo.service == null) {
            return;
        }

        // The colour is reset on every refresh because only the disabled-status branch turns it
        // red. Without this reset, the red would remain after the status changes.
        userStatusView.setTextColor(ContextCompat.getColor(getContext(), R.color.user_center_txt_color));

        // When there is no user, the whole user section is skipped, but the service fields below
        // are still filled.
        AuthInfo.UserBean user = AuthSession.authInfo.user;
        if (user != null) {
            String userName = user.user_name;
            if (userName != null) {
                userName = TalvoLio.formatUserName(userName);
                usernameView.setText(userName);
            }

            // Stored even when user_name is null, so TalvoLio.userName is cleared in that case
            // rather than keeping a previous value.
            TalvoLio.userName = userName;
            usernameView.setSelected(true);

            // Status mapping: -1 gives "3" (registered), 0 gives "0" (disabled, shown in red), and
            // any other value keeps "1" (enabled). onClick and onKey read TalvoLio.userStatus to
            // decide whether to load the icon and whether focus may move.
            String statusText = getResources().getString(R.string.user_status_enabled);
            TalvoLio.userStatus = "1";

            int status = AuthSession.authInfo.user.user_status;
            if (status == -1) {
                TalvoLio.userStatus = "3";
                statusText = getResources().getString(R.string.user_status_registered);
            } else if (status == 0) {
                TalvoLio.userStatus = "0";
                statusText = getResources().getString(R.string.user_status_disabled);
                userStatusView.setTextColor(0xFFFF0000);
            }
            userStatusView.setText(statusText);

            // EndTime is treated as epoch milliseconds. A value of zero or less shows the no-limit
            // text and leaves expireNoticeView as it was.
            if (AuthSession.authInfo.user.EndTime > 0) {
                SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ", Locale.getDefault());
                // This full timestamp, including the zone, is stored on TalvoLio. The short form
                // below is what the user sees.
                TalvoLio.expireDate = fullDateFormat.format(AuthSession.authInfo.user.EndTime);

                SimpleDateFormat displayDateFormat = new SimpleDateFormat("EEE, d MMM HH:mm", Locale.getDefault());
                expireTimeView.setText(displayDateFormat.format(AuthSession.authInfo.user.EndTime));

                // Preferences.timeOffset corrects the device clock. Dividing by 3600 and then by
                // 1000 turns milliseconds into whole hours, truncated toward zero. For example, 50
                // h 40 min left gives 50 hours, which is 2 days and 2 hours.
                long hoursUntilExpiry = (AuthSession.authInfo.user.EndTime - (System.currentTimeMillis() + Preferences.timeOffset)) / 3600 / 1000;
                // remaining whole days
                int days = (int) (hoursUntilExpiry / 24);
                // remaining hours within the last day
                int hours = (int) (hoursUntilExpiry % 24);

                // Expired accounts give negative values. For -5 hours, 5/24 is 0 and the remainder
                // is -5, so hours is clamped to 0. For -30 hours, days is -1 and hours is -6, and
                // both are clamped to 0.
                if (days < 0) {
                    days = 0;
                }
                if (hours < 0) {
                    hours = 0;
                }

                // With less than one day left, the notice shows hours (20 hours left gives "20").
                // Otherwise it shows whole days only, and the remaining hours are dropped.
                if (days == 0) {
                    String formatted = String.format(getString(R.string.service_expire_info_hours), hours);
                    expireNoticeView.setText(formatted);
                } else {
                    String formatted = String.format(getString(R.string.service_expire_info), days);
                    expireNoticeView.setText(formatted);
                }
            } else {
                expireTimeView.setText(getResources().getString(R.string.nolimit));
            }
        }

        // A service of type 1 overwrites whatever expiry notice was set above with the demo text
        // and forces it visible. That is why this check comes after the user section.
        if (AuthSession.authInfo.service.type == 1) {
            expireNoticeView.setVisibility(View.VISIBLE);
            expireNoticeView.setText(getResources().getString(R.string.demo_service));
        }

        serviceNameView.setVisibility(View.VISIBLE);
        // decodeJoined joins the two halves and base64-decodes the result twice to produce the
        // text that is shown.
        serviceNameView.setText(decodeJoined("", ""));

        resellerView.setVisibility(View.VISIBLE);
        resellerView.setText(decodeJoined("", ""));

        phoneView.setVisibility(View.VISIBLE);
        phoneView.setText(decodeJoined("UTI5dWRHRjBaU", "0J2SUhObGRRPT0="));

        websiteView.setVisibility(View.VISIBLE);
        websiteView.setText(decodeJoined("Y21WMlpXNWta", "V1J2Y2c9PQ=="));

        providerIconView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, layout attributes on the root of the XML are not resolved against
        // the container.
        View rootView = inflater.inflate(R.layout.userviewpager_loginsuccess, null);
        logoutButton = rootView.findViewById(R.id.logout);
        logoutButton.setOnClickListener(this);
        logoutButton.setOnKeyListener(this);
        containerLayout = rootView.findViewById(R.id.b_container);
        serviceNameView = rootView.findViewById(R.id.service_name);
        noticeText = rootView.findViewById(R.id.sawq);
        accountPanel = rootView.findViewById(R.id.stst);
        providerLayout = rootView.findViewById(R.id.hgog);
        providerLayout.setOnClickListener(this);
        providerLayout.setOnKeyListener(this);
        providerIconView = rootView.findViewById(R.id.provider_icon_up);
        videoView = rootView.findViewById(R.id.video_view2);
        stackImageView = rootView.findViewById(R.id.stackimage);
        stackImageView.setOnClickListener(this);
        stackImageView.setOnKeyListener(this);
        resellerView = rootView.findViewById(R.id.reseller);
        usernameView = rootView.findViewById(R.id.username);
        userStatusView = rootView.findViewById(R.id.user_status);
        expireTimeView = rootView.findViewById(R.id.expire_time);
        expireNoticeView = rootView.findViewById(R.id.expire_notice);
        phoneView = rootView.findViewById(R.id.phone);
        websiteView = rootView.findViewById(R.id.website);
        option1Layout = rootView.findViewById(R.id.mm1);
        option2Layout = rootView.findViewById(R.id.mm2);
        option0Layout = rootView.findViewById(R.id.mm0);
        supportOptionLayout = rootView.findViewById(R.id.supoption);
        backgroundLayout = rootView.findViewById(R.id.hjbg);
        servicePeriodPanel = rootView.findViewById(R.id.servie_period_panel);

        // The service panel and the logout button are hidden according to AppSettings. When logout
        // is hidden, serviceNameView is made focusable.
        if (!AppSettings.servicePanelEnabled) {
            servicePeriodPanel.setVisibility(View.GONE);
        }

        if (!AppSettings.logoutEnabled) {
            logoutButton.setVisibility(View.GONE);
            serviceNameView.setFocusable(true);
        }

        noticeText.setText(TalvoLio.noticeText);

        // account panel
        accountPanel.setBackground(createRoundDrawable(TalvoLio.panelGradient));

        providerLayout.setBackground(createFocusDrawable(TalvoLio.providerGradient));

        logoutButton.setBackground(createFocusDrawable(TalvoLio.logoutGradient));

        // Uses the application context rather than the fragment's context to set the background
        // bitmap.
        TalvoLio.setLayoutBackground(SopApplication.instance.getApplicationContext(),
                TalvoLio.backgroundBitmap, backgroundLayout);

        return rootView;
    }

    /**
     * Does nothing unless logout is enabled in AppSettings, or if the button is null. Visibility
     * changes only when it differs from the request: it becomes VISIBLE to show and GONE to hide.
     */
    public void setLogoutVisible(boolean visible) {
        if (AppSettings.logoutEnabled) {
            if (logoutButton != null && logoutButton.getVisibility() != View.VISIBLE && visible) {
                logoutButton.setVisibility(View.VISIBLE);
                return;
            }
        }
        if (AppSettings.logoutEnabled) {
            if (logoutButton != null && logoutButton.getVisibility() == View.VISIBLE && !visible) {
                logoutButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Expects JSON shaped like {"2": [["Label"], ["Value"]]}. The first string of entry 0 is the
     * description, and the first string of entry 1 is the value. Any exception is printed and
     * swallowed. Views already added before an error stay in place.
     */
    public static void addServiceInfoViews(Context context, String jsonData, LinearLayout container0, LinearLayout container1) {
        try {
            JSONObject json = new JSONObject(jsonData);
            JSONArray serviceInfoArray = json.getJSONArray("2");
            String description = serviceInfoArray.getJSONArray(0).getString(0);
            String value = serviceInfoArray.getJSONArray(1).getString(0);

            int width = LinearLayout.LayoutParams.WRAP_CONTENT;
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // One params object is shared by both views.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

            // description text
            TextView descTextView = new TextView(context);
            float textSize0 = 10;
            int textStyle0 = Typeface.BOLD;
            int descColor = Color.parseColor("#ffffffff");
            int maxLines0 = 2;
            Typeface typeface0 = descTextView.getTypeface();
            descTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize0);
            descTextView.setTypeface(typeface0, textStyle0);
            descTextView.setTextColor(descColor);
            descTextView.setLayoutParams(params);
            descTextView.setMaxLines(maxLines0);
            descTextView.setGravity(Gravity.CENTER);

            // value text, scrolling as a marquee
            TextView valTextView = new TextView(context);
            float textSize1 = 13;
            int textStyle1 = Typeface.BOLD;
            int valColor = Color.parseColor("#ffffffff");
            int maxLines1 = 1;
            // setMaxWidth takes pixels, so the marquee is capped at 500 px regardless of screen
            // density.
            int maxWidth = 500;
            Typeface typeface1 = valTextView.getTypeface();
            valTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize1);
            valTextView.setTypeface(typeface1, textStyle1);
            valTextView.setTextColor(valColor);
            valTextView.setLayoutParams(params);
            valTextView.setMaxLines(maxLines1);
            valTextView.setSingleLine(true);
            // A marquee scrolls only when the view is single-line and selected, so
            // setSelected(true) below is required. A repeat limit of -1 scrolls indefinitely.
            valTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            valTextView.setMarqueeRepeatLimit(-1);
            valTextView.setHorizontallyScrolling(true);
            valTextView.setFreezesText(true);
            valTextView.setSelected(true);
            valTextView.setMaxWidth(maxWidth);
            valTextView.setGravity(Gravity.CENTER);

            // If the value is empty, neither view is added and option0Layout is left as it was.
            // Otherwise option0Layout is made visible on the fragment found through getInstance,
            // since this method is static.
            if (!value.equals("")) {
                descTextView.setText(description);
                container0.addView(descTextView, params);
                valTextView.setText(value);
                container1.addView(valTextView, params);
                UserCenterFragment userCenterFragment = getInstance();
                userCenterFragment.option0Layout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Expects {"3": [["Title"], [["Name", "x", id], ...]]}. A title row is followed by a
     * horizontal scroller with one button per entry. Only JSONException is caught; other errors
     * reach the caller.
     */
    public static void buildServiceButtons(UserCenterFragment fragment, LinearLayout containerLayout) {
        Context context = fragment.getContext();
        try {
            String jsonData = AppConfig.configJson;
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObject.getJSONArray("3");
            int serviceCount = jsonArray.getJSONArray(1).length();

            LinearLayout buttonContainerLayout = new LinearLayout(context);
            HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
            buttonContainerLayout.setFocusable(false);
            buttonContainerLayout.setFocusableInTouchMode(false);
            buttonContainerLayout.setClickable(false);
            containerLayout.setClickable(false);

            TextView titleTextView = new TextView(context);
            titleTextView.setText(jsonArray.getJSONArray(0).getString(0));
            titleTextView.setTextColor(Color.parseColor("#FFFFFFFF"));
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            containerLayout.addView(titleTextView, layoutParams2);

            for (int i = 0; i < serviceCount; i++) {
                String serviceName = jsonArray.getJSONArray(1).getJSONArray(i).getString(0);
                String serviceTag = jsonArray.getJSONArray(1).getJSONArray(i).getString(1);

                Button serviceButton = new Button(context, null, android.R.attr.insetBottom);
                serviceButton.setText(serviceName);
                // The tag is the service name. onClick and getSelectedServiceId find a service by
                // comparing entry names with this tag.
                serviceButton.setTag(serviceName);
                serviceButton.setBackground(createButtonBackground(TalvoLio.serviceGradient));
                // The padding values are in pixels.
                serviceButton.setPadding(32, 8, 32, 8);
                serviceButton.setTextColor(Color.parseColor("#FFFFFFFF"));
                serviceButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                // layoutParams2 is a single object shared by the title and every button, so this
                // end margin of 8 also applies to the title added earlier.
                layoutParams2.setMarginEnd(8);
                serviceButton.setFocusable(true);
                serviceButton.setClickable(true);

                // The listeners are the fragment returned by getInstance, not the fragment
                // argument. The argument only supplies the Context.
                UserCenterFragment fragmentInstance = getInstance();
                serviceButton.setOnClickListener(fragmentInstance);
                serviceButton.setOnKeyListener(fragmentInstance);
                // i is always below serviceCount here, so lastButton ends up as the final button
                // in the row.
                if (i != serviceCount) {
                    fragmentInstance.lastButton = serviceButton;
                }

                buttonContainerLayout.addView(serviceButton, layoutParams2);
                // add(i, ...) inserts at position i, so entries already in the list are shifted to
                // later positions.
                ServiceLists.buttons.add(i, serviceButton);
            }

            horizontalScrollView.setFocusable(false);
            horizontalScrollView.setFocusableInTouchMode(false);
            horizontalScrollView.setHorizontalScrollBarEnabled(false);
            horizontalScrollView.setClickable(false);
            horizontalScrollView.addView(buttonContainerLayout, layoutParams1);

            containerLayout.addView(horizontalScrollView, layoutParams1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is set before the bitmap is loaded, so a load that fails is not attempted again.
     */
    public void loadProviderIcon() {
        // load the icon only once
        if (iconLoaded.equals("0")) {
            iconLoaded = "1";
            stackImageView.setImageBitmap(ImageLoader.loadBitmap(currentIconUrl));
        }
    }

    /**
     * Finds the entry whose name equals selectedButton's tag and returns its third element as an
     * int. For example, with [["A","x",1],["B","y",2]] and B selected, it returns 2. It returns 0
     * when there is no match, when the JSON cannot be parsed, or when selectedButton is null,
     * because the exception is caught.
     */
    public static int getSelectedServiceId() {
        int serviceId = 0;
        try {
            String jsonData = AppConfig.configJson;
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObject.getJSONArray("3");
            int serviceCount = jsonArray.getJSONArray(1).length();

            for (int i = 0; i < serviceCount; i++) {
                String serviceName = jsonArray.getJSONArray(1).getJSONArray(i).getString(0);
                if (serviceName.equals(getInstance().selectedButton.getTag())) {
                    serviceId = jsonArray.getJSONArray(1).getJSONArray(i).getInt(2);
                    break;
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        return serviceId;
    }

    /**
     * A value of 1 checks and focuses typeOneTab and then the LiveFragment entry view. A value of
     * 2 does the same with typeTwoTab and the VodFragment entry view. Any other value, including
     * 0, changes nothing.
     */
    public static void focusOptionByType(int serviceId) {
        TalvoLio mainActivity = TalvoLio.getInstance();

        if (serviceId == 0) {
            return;
        }
        if (serviceId == 1) {
            RadioButton typeOneTab = mainActivity.typeOneTab;
            typeOneTab.requestFocus();
            typeOneTab.setChecked(true);
            LiveFragment.entryView.requestFocusFromTouch();
        }
        if (serviceId == 2) {
            RadioButton typeTwoTab = mainActivity.typeTwoTab;
            typeTwoTab.requestFocus();
            typeTwoTab.setChecked(true);
            VodFragment.entryView.requestFocusFromTouch();
        }
    }

    /**
     * Goes through the activity's user fragment, so it needs TalvoLio's instance to be set up and
     * returns whatever fragment is registered there.
     */
    public static UserCenterFragment getInstance() {
        return TalvoLio.getUserFragment(TalvoLio.getInstance()).userCenterFragment;
    }

    /**
     * States are matched in the order added, so focus wins over selected or checked. The passed
     * drawable is changed in place, so every button that shares TalvoLio.serviceGradient shares its radii.
     */
    public static StateListDrawable createButtonBackground(GradientDrawable backgroundDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        // focused
        float cornerRadius = 200;
        // The eight values are the x and y radii for the four corners, in pixels.
        float[] cornerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius};
        backgroundDrawable.setCornerRadii(cornerRadii);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, backgroundDrawable);

        // selected or checked
        GradientDrawable pressedBackgroundDrawable = new GradientDrawable();
        pressedBackgroundDrawable.setColor(Color.parseColor("#40ffffff"));
        pressedBackgroundDrawable.setCornerRadii(cornerRadii);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressedBackgroundDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, pressedBackgroundDrawable);

        // neither focused nor selected
        GradientDrawable normalBackgroundDrawable = new GradientDrawable();
        normalBackgroundDrawable.setColor(Color.parseColor("#01ffffff"));
        normalBackgroundDrawable.setCornerRadii(cornerRadii);
        normalBackgroundDrawable.setStroke(3, Color.parseColor("#40ffffff"));
        // This last state matches any view that is not focused and not selected, and an earlier
        // state has already handled focused, selected and checked views. As a result, every state
        // resolves to one of these three drawables.
        stateListDrawable.addState(new int[]{-android.R.attr.state_focused, -android.R.attr.state_selected}, normalBackgroundDrawable);

        return stateListDrawable;
    }

    public static StateListDrawable createFocusDrawable(GradientDrawable drawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        // focused or selected
        float cornerRadius = 200;
        float[] cornerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius};
        // Changes the caller's drawable in place by adding the radii and a stroke. The same object
        // is used for both the focused and the selected states.
        drawable.setCornerRadii(cornerRadii);
        drawable.setStroke(3, Color.parseColor("#40ffffff"));
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, drawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawable);

        // default
        GradientDrawable normalBackgroundDrawable = new GradientDrawable();
        normalBackgroundDrawable.setColor(Color.parseColor("#40ffffff"));
        normalBackgroundDrawable.setCornerRadii(cornerRadii);
        // An empty state set matches every view, so it has to be added after the focused and
        // selected states; otherwise it would take their place.
        stateListDrawable.addState(new int[]{}, normalBackgroundDrawable);

        return stateListDrawable;
    }

    /**
     * Has a single state that matches every view, so the view always shows the given drawable with
     * rounded corners.
     */
    public static StateListDrawable createRoundDrawable(GradientDrawable drawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        float cornerRadius = 200;
        float[] cornerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius};
        drawable.setCornerRadii(cornerRadii);
        stateListDrawable.addState(new int[]{}, drawable);

        return stateListDrawable;
    }

    /**
     * The bytes from the first decode become a String in the platform charset and are decoded
     * again. Input that is not valid base64 makes Base64.decode throw IllegalArgumentException.
     */
    public static String decodeBase64Twice(String encodedString) {
        byte[] firstDecoded = Base64.decode(encodedString, Base64.DEFAULT);
        byte[] secondDecoded = Base64.decode(new String(firstDecoded), Base64.DEFAULT);
        return new String(secondDecoded);
    }

    public static String decodeJoined(String part1, String part2) {
        // The halves are joined before decoding, so the split point may fall inside a base64
        // group.
        return decodeBase64Twice(part1.concat(part2));
    }

    @Override
    public void onClick(View view) {
        // Views are matched by id first. Any other view is treated as a service button: it is cast
        // to Button, and its tag must not be null.
        int viewId = view.getId();
        if (viewId == R.id.stackimage) {
            // The id of the selected service chooses which main tab receives focus.
            focusOptionByType(getSelectedServiceId());
            return;
        }
        if (viewId == R.id.hgog) {
            // Moves to the settings page and puts focus on its player layout.
            TalvoLio.getInstance().viewPager.setCurrentItem(PrefKeys.settingPageIndex);
            SettingFragment.playerLayoutStatic.requestFocus();
            TalvoLio.getInstance().settingTab.setChecked(true);
            return;
        }
        // Clears caches, the session and stored login keys, and stores config index 0 before
        // System.exit ends the process. Later UI updates only matter up to that point.
        if (viewId == R.id.logout) {
            CacheManager.getInstance().clear();
            TalvoLio.cache.clear();
            ConfigHolder.current = null;
            AuthSession.authInfo = null;
            Preferences.remove(PrefKeys.LOGIN_TYPE);
            Preferences.remove(PrefKeys.USERNAME);
            Preferences.remove(PrefKeys.PASSWORD);
            Preferences.remove(PrefKeys.DEVICE_ID);
            Preferences.remove(PrefKeys.LOGIN_CODE);
            Preferences.apply();
            TalvoLio mainActivity = (TalvoLio) getActivity();
            // The handler message is sent before the page switch below.
            TalvoLio.handler.sendEmptyMessage(83);
            mainActivity.viewPager.setCurrentItem(PrefKeys.loginPageIndex);
            UserFragment userFragment = (UserFragment) mainActivity.pageAdapter.userPage;
            userFragment.userCenterFragment.setLogoutVisible(false);
            userFragment.loginPager.setCurrentItem(0);
            userFragment.loginFragment.updateLoginView();
            userFragment.loginFragment.passwordEdit.setText("");
            TalvoLio.setLoginState(0);
            UserLoginFragment.saveToPrefs("Y0c5emFYTjI=", String.valueOf(0));
            System.exit(0);
        }
        try {
            int selectedServiceId = 0;
            String jsonData = AppConfig.configJson;
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObject.getJSONArray("3");
            int serviceCount = jsonArray.getJSONArray(1).length();

            // Clears the selection on every service button and records the index whose name
            // matches the clicked tag. If nothing matches, the index stays 0 and entry 0's icon
            // URL is used. If a name appears twice, the later entry wins. ServiceLists.buttons
            // needs at least serviceCount entries.
            for (int i = 0; i < serviceCount; i++) {
                String serviceName = jsonArray.getJSONArray(1).getJSONArray(i).getString(0);
                ServiceLists.buttons.get(i).setSelected(false);

                Object tag = view.getTag();
                if (tag.equals(serviceName)) {
                    selectedServiceId = i;
                }
            }

            Button currentButton = (Button) view;
            this.selectedButton = currentButton;
            currentButton.requestFocus();
            currentButton.requestFocusFromTouch();
            currentButton.setSelected(true);

            currentIconUrl = ServiceLists.iconUrls.get(selectedServiceId);
            // currentIconUrl must be set before this call.
            TalvoLio.onServiceSelected(TalvoLio.getInstance());

            // Status "1" always loads the icon, subject to the one-time flag, and hides the
            // loading indicator. Status "0" loads only while serviceFlag is "0". Status "3" does
            // neither.
            if (TalvoLio.userStatus.equals("1")) {
                getInstance().loadProviderIcon();
                TalvoLio.getInstance().iconLoading.setVisibility(View.GONE);
            }

            if (TalvoLio.userStatus.equals("0")) {
                if (serviceFlag.equals("0")) {
                    getInstance().loadProviderIcon();
                }
                TalvoLio.getInstance().iconLoading.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs for both ACTION_DOWN and ACTION_UP. Most branches consume both events but act only on
     * UP, so each press moves focus once. Each check tests which view has focus, not which view
     * received the event.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // DPAD_RIGHT is consumed on the logout button and the icon, so focus stays there.
        // lastButton must be set by then, or the third check throws.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (logoutButton.hasFocus()) {
                return true;
            }
            if (stackImageView.hasFocus()) {
                return true;
            }
            // On the last button, DOWN is consumed so focus does not move right. On UP, the button
            // is clicked once, until clickPending is reset, and false is returned.
            if (lastButton.hasFocus()) {
                focusFlag = "0";
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (clickPending.equals("0")) {
                        Button buttonToClick = (Button) view;
                        buttonToClick.performClick();
                        clickPending = "1";
                    }
                    return false;
                }
                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Applies to the first service button while the container has focus. The first LEFT
            // release clicks it and sends focus to the settings tab. Once focusFlag is "1", later
            // releases go straight to the settings tab.
            if (containerLayout.hasFocus() && view.getTag().equals(selectedTag)) {
                clickPending = "0";
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (focusFlag.equals("0")) {
                        Button buttonToClick = (Button) view;
                        buttonToClick.performClick();
                        focusFlag = "1";
                        if (buttonToClick.hasFocus()) {
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                RadioButton settingTab = TalvoLio.getInstance().settingTab;
                                settingTab.requestFocus();
                                settingTab.requestFocusFromTouch();
                                return true;
                            }
                            return true;
                        }
                        return false;
                    }

                    RadioButton settingTab = TalvoLio.getInstance().settingTab;
                    settingTab.requestFocus();
                    settingTab.requestFocusFromTouch();
                    return false;

                }
                return true;
            }

            if (stackImageView.hasFocus()) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    RadioButton settingTab = TalvoLio.getInstance().settingTab;
                    settingTab.requestFocus();
                    settingTab.requestFocusFromTouch();
                    return true;
                }
                return true;
            }

            // On the logout button and the provider panel, LEFT moves focus along (logout to
            // provider, then provider to the selected service) unless the user status is "0". With
            // status "0", the key is consumed and focus stays.
            if (logoutButton.hasFocus()) {
                if (!TalvoLio.userStatus.equals("0")) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        providerLayout.requestFocus();
                        providerLayout.requestFocusFromTouch();
                        return true;
                    }
                    return true;
                }
                return true;
            }

            if (providerLayout.hasFocus()) {
                if (!TalvoLio.userStatus.equals("0")) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        selectedButton.requestFocus();
                        return true;
                    }
                    return true;
                }
                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // DOWN from the focused service button records it as selectedButton and moves focus to
            // the icon.
            if (selectedButton.hasFocus()) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    selectedButton = (Button) view;
                    stackImageView.requestFocus();
                    stackImageView.requestFocusFromTouch();
                    return true;
                }
                return true;
            }

            // Unless the user status is "0", DOWN from the logout button or the provider panel
            // returns focus to the selected service button.
            if (logoutButton.hasFocus()) {
                if (!TalvoLio.userStatus.equals("0")) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        selectedButton.requestFocus();
                        return true;
                    }
                    return true;
                }
                return true;
            }

            if (providerLayout.hasFocus()) {
                if (!TalvoLio.userStatus.equals("0")) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        selectedButton.requestFocus();
                        return true;
                    }
                    return true;
                }
                return true;
            }

            if (stackImageView.hasFocus()) return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // UP from the button row goes to the provider panel. UP on the logout button or the
            // provider panel is consumed. UP on the icon goes back to the selected service button.
            if (containerLayout.hasFocus()) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    providerLayout.requestFocus();
                    providerLayout.requestFocusFromTouch();
                    return true;
                }
                return true;
            }

            if (logoutButton.hasFocus()) {
                return true;
            }

            if (providerLayout.hasFocus()) {

                return true;
            }

            if (stackImageView.hasFocus()) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    selectedButton.requestFocus();
                    return true;
                }
                return true;
            }
        }

        // Any other key's release while the button row has focus resets both flags and clicks the
        // view. This includes OK and arrow releases that no branch above consumed.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (containerLayout.hasFocus()) {
                clickPending = "0";
                focusFlag = "0";
                Button buttonToClick = (Button) view;
                buttonToClick.performClick();
            }
        }

        return false;
    }

    /**
     * The auth request runs on a new plain thread, so LoginTask must deliver its result back to the
     * UI thread on its own.
     */
    public void startAuthRequest() {
        AuthSession session = AppConfig.authSession;
        // The params are built from the same session object that LoginTask receives.
        HttpParams params = AuthSession.getParams(session);
        new Thread(new LoginTask(session, params)).start();
    }
}
