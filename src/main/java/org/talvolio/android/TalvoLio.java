/*
 * Main activity of the app and a hub of static state. onCreate loads the app config, disk cache
 * and history, builds shared drawables and bitmaps, and binds a tab bar to a view pager, tab i to
 * page i. It then starts auto sign-in once the pager has laid out its pages. A main-looper handler
 * passes each numeric message to onHandlerMessage: 9 registers, 13 logs in, 10 shows the login
 * page, 15 shows the user centre and ends sign-in, 83 closes. The static fields and helpers are
 * set in onCreate, so other classes need it to have run first.
 */
package org.talvolio.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.AppInfo;
import app.AppSettings;
import app.PrefKeys;
import app.adapter.MainPagerAdapter;
import app.session.AppConfig;
import app.session.AuthSession;
import app.session.CacheStore;
import app.session.ConfigHolder;
import app.session.HistoryStore;
import app.session.UpdateChecker;
import app.ui.HistoryHandler;
import app.ui.LiveFragment;
import app.ui.SettingFragment;
import app.ui.UserFragment;
import app.ui.VodFragment;
import app.ui.login.UserCenterFragment;
import app.ui.login.UserLoginFragment;
import app.util.DiskCache;
import app.util.Preferences;

import com.prime.flix.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.talvolio.android.view.MyViewPager;

public class TalvoLio extends FragmentActivity {
    public static TalvoLio instance;
    /**
     * Built on the main looper, so every message, including those sent from other threads, runs
     * onHandlerMessage on the UI thread with msg.what as the code.
     */
    public static Handler handler;
    public static Dialog errorDialog;

    public static String apiPath = "/api";
    public static String qrPath = "/qr";
    /**
     * userStatus and noticeText start empty; userName and expireDate start null.
     */
    public static String userName, userStatus = "", expireDate, noticeText = "";
    public static String loginFormHidden = "0";
    /**
     * 0 until message 15 sets it to 1 through setLoginState; the tests wait on this value to know
     * sign-in has ended.
     */
    public static int loginState = 0;
    /**
     * Index of the chosen player, read from the SP_PLAYER preference by reloadPlayer; SettingsTest
     * expects 1 after ExoPlayer is picked.
     */
    public static int player = 0;

    public static HistoryStore history;
    public static DiskCache cache;

    /**
     * Each one comes from its own gradient call, so drawables sharing a colour are still separate
     * objects and a change to one leaves the others alone.
     */
    public static GradientDrawable tabGradient, serviceGradient, panelGradient, logoutGradient, submitFocusGradient, submitGradient, providerGradient, playerGradient, updateGradient, focusGradient;
    public static Bitmap backgroundBitmap, bannerBitmap, footerBitmap, menuBitmap;
    public static LinearLayout menuPanel;
    public static View startLoading, iconLoading;

    public MainPagerAdapter pageAdapter;
    public MyViewPager viewPager;
    public RadioGroup menuView;
    public RadioButton thirdTab, fourthTab, typeOneTab, typeTwoTab, settingTab;
    public RadioButton[] tabs;
    /**
     * Guards the one-time build of the service buttons in message 15, so a later sign-in in the
     * same activity does not add them twice.
     */
    public boolean servicesShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onHandlerMessage(msg.what);
            }
        };
        AppInfo.init(this);
        // Must run before anything touches ServiceLists, whose static block parses
        // AppConfig.configJson the first time the class is used.
        AppConfig.load(this);
        // Same directory the tests open to read or seed liveHistory and vodHistory.
        cache = new DiskCache(new File(getCacheDir(), "data"));
        history = new HistoryStore();
        reloadPlayer();

        tabGradient = gradient(R.color.tab_bg);
        serviceGradient = gradient(R.color.focus_bg);
        panelGradient = gradient(R.color.panel_bg);
        logoutGradient = gradient(R.color.focus_bg);
        submitFocusGradient = gradient(R.color.focus_bg);
        submitGradient = gradient(R.color.button_bg);
        providerGradient = gradient(R.color.focus_bg);
        playerGradient = gradient(R.color.focus_bg);
        updateGradient = gradient(R.color.focus_bg);
        focusGradient = gradient(R.color.focus_bg);
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_main);
        bannerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_banner);
        footerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_footer);
        menuBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_menu);

        // Built once and kept; the OK button has no listener, so pressing it only dismisses the
        // dialog.
        errorDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.error_title)
                .setMessage(R.string.no_server_accepted)
                .setPositiveButton(R.string.ok, null)
                .create();

        setContentView(R.layout.activity_main);
        menuPanel = findViewById(R.id.menu_panel);
        startLoading = findViewById(R.id.start_loading);
        iconLoading = findViewById(R.id.icon_loading);
        menuView = findViewById(R.id.menu_view);
        typeOneTab = findViewById(R.id.tab_live);
        typeTwoTab = findViewById(R.id.tab_vod);
        thirdTab = findViewById(R.id.tab_history);
        RadioButton appsTab = findViewById(R.id.tab_apps);
        fourthTab = findViewById(R.id.tab_user);
        settingTab = findViewById(R.id.tab_settings);
        // The array order is the page order: the check listener moves the pager to the tab's
        // index, and onPageShown checks tabs[position]. The apps tab is index 3 and the user tab
        // index 4, so a change here must match MainPagerAdapter.
        tabs = new RadioButton[]{typeOneTab, typeTwoTab, thirdTab, appsTab, fourthTab, settingTab};
        // A ColorStateList picks the first matching entry, so a focused tab takes the focused
        // colour even when checked, and the empty set is the fallback.
        ColorStateList tabText = new ColorStateList(
                new int[][]{{android.R.attr.state_focused}, {android.R.attr.state_checked}, {}},
                new int[]{ContextCompat.getColor(this, R.color.tab_text_focused),
                        ContextCompat.getColor(this, R.color.tab_text_checked),
                        ContextCompat.getColor(this, R.color.text_primary)});
        for (RadioButton tab : tabs) {
            tab.setTextColor(tabText);
        }

        viewPager = findViewById(R.id.view_pager);
        pageAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // A limit of count − 1 keeps every page alive. The static handlers and views of the
        // fragments stay valid while other tabs are shown.
        viewPager.setOffscreenPageLimit(pageAdapter.getCount() - 1);
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }
        });
        // This listener and the page listener drive each other. They stop once tab and page agree,
        // because re-checking a checked button or re-selecting the current page raises no new
        // event.
        menuView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < tabs.length; i++) {
                    if (tabs[i].getId() == checkedId) {
                        viewPager.setCurrentItem(i, false);
                    }
                }
            }
        });
        viewPager.setCurrentItem(PrefKeys.loginPageIndex, false);
        // Checking the user tab fires the listener above, which moves the pager to index 4, the
        // user page.
        fourthTab.setChecked(true);
        // the pages are made at the pager's first layout; this runs after it
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                startSession();
            }
        });
    }

    /**
     * Loads the stored config before auto sign-in, so the sign-in uses the saved choice.
     */
    public void startSession() {
        UserCenterFragment.loadConfigFromPrefs();
        new AuthSession(this).autoLogin();
    }

    /**
     * Keeps the tab bar in step when the pager is swiped. Live and VOD fetch only while their data
     * is null. For example, ConfigHolder.current == null on page 0 sends message 1, and later
     * visits send nothing until the data is cleared. History asks its handler to redraw on every
     * visit.
     */
    public void onPageShown(int position) {
        tabs[position].setChecked(true);
        if (position == 0 && ConfigHolder.current == null) {
            LiveFragment.handler.sendEmptyMessage(1);
        } else if (position == 1 && CacheStore.vodGroups == null) {
            VodFragment.handler.sendEmptyMessage(1);
        } else if (position == 2 && HistoryHandler.instance != null) {
            HistoryHandler.instance.sendEmptyMessage(0);
        }
    }

    public void onHandlerMessage(int what) {
        // Looked up for every message, so the pager adapter must already exist when any code is
        // handled.
        UserFragment userFragment = getUserFragment(this);
        switch (what) {
            case 9:
                new AuthSession(this).requestRegister();
                break;
            case 13:
                new AuthSession(this).requestLogin();
                break;
            case 10:
                // USER_PAGES[0] is the login page and USER_PAGES[1], used by message 15, is the
                // user centre.
                userFragment.loginPager.setCurrentItem(PrefKeys.USER_PAGES[0]);
                userFragment.loginFragment.handleLoginResult();
                break;
            case 15:
                UserCenterFragment fragment = userFragment.userCenterFragment;
                userFragment.loginPager.setCurrentItem(PrefKeys.USER_PAGES[1]);
                fragment.onShow();
                // Only the first successful sign-in builds the buttons, info views and first
                // selection. SessionTest signs in three times in one activity.
                if (!servicesShown) {
                    servicesShown = true;
                    UserCenterFragment.buildServiceButtons(fragment, fragment.containerLayout);
                    UserCenterFragment.addServiceInfoViews(this, AppConfig.configJson, fragment.option1Layout, fragment.option2Layout);
                    UserCenterFragment.selectFirstService();
                }
                fragment.setLogoutVisible(true);
                // Runs in the same message as the saves and the update check below. Because the
                // handler is single-threaded, code that sees loginState become 1 also sees the
                // saves and the start of the check done.
                setLoginState(1);
                UserLoginFragment.saveConfigItem0();
                UserLoginFragment.saveConfigItem1();
                UserLoginFragment.saveConfigItem2();
                UserLoginFragment.saveConfigItem3();
                UserLoginFragment.saveConfigItem4();
                // The update check reports to the settings page, so that page must be a
                // SettingFragment.
                new UpdateChecker((SettingFragment) pageAdapter.settingPage).check();
                break;
            case 83:
                finish();
                break;
        }
    }

    /**
     * A plain drawable filled with a resource colour, with no corners or stroke set.
     */
    public GradientDrawable gradient(int colorId) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(this, colorId));
        return drawable;
    }

    public static TalvoLio getInstance() {
        return instance;
    }

    public static UserFragment getUserFragment(TalvoLio activity) {
        return (UserFragment) activity.pageAdapter.userPage;
    }

    /**
     * Reads entry i of section "0" of the config JSON and copies its first four strings, in order,
     * to registerUrl, loginUrl, usernameSuffix and extraConfigValue. A JSON error is only printed.
     * Fields assigned before the failing read keep their new values, and the rest keep their old
     * ones.
     */
    public static void setConfigIndex(int i) {
        try {
            JSONArray entry = new JSONObject(AppConfig.configJson).getJSONArray("0").getJSONArray(i);
            AppSettings.registerUrl = entry.getString(0);
            AppSettings.loginUrl = entry.getString(1);
            AppSettings.usernameSuffix = entry.getString(2);
            AppSettings.extraConfigValue = entry.getString(3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a new auth request through the user-centre page of the running activity.
     */
    public static void retryLogin(UserLoginFragment fragment) {
        getUserFragment(instance).userCenterFragment.startAuthRequest();
    }

    /**
     * Needs instance, so it works only after onCreate.
     */
    public static void showToast(String text, int duration) {
        Toast.makeText(instance, text, duration).show();
    }

    public static void showToast(int resId) {
        Toast.makeText(instance, resId, Toast.LENGTH_SHORT).show();
    }

    public static String getApiHost() {
        return SopApplication.getAppContext().getString(R.string.api_host);
    }

    public static String getUpdatePath() {
        return "/update";
    }

    public static String getMessagePath() {
        return "/message";
    }

    /**
     * Appended to paths such as qrPath. PagesTest expects host + "/qr" + this string as the QR
     * page URL.
     */
    public static String getDeviceQuery() {
        return "?did=" + AppInfo.deviceId;
    }

    public static String formatUserName(String name) {
        return name.replace(AppSettings.usernameSuffix, "");
    }

    public static void setLoginState(int state) {
        loginState = state;
    }

    /**
     * Only shows the icon spinner; something else must hide it again.
     */
    public static void onServiceSelected(TalvoLio activity) {
        iconLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Passing the context's resources lets the drawable scale the bitmap for the screen density.
     */
    public static void setLayoutBackground(Context context, Bitmap bitmap, ViewGroup view) {
        view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
    }

    /**
     * Falls back to AppSettings.defaultPlayer when SP_PLAYER was never stored. onCreate calls it,
     * so a new start picks up the last choice.
     */
    public static void reloadPlayer() {
        player = Preferences.getInt("SP_PLAYER", AppSettings.defaultPlayer);
    }
}
