package app.session;

import android.content.Context;
import android.os.Build;

import app.AppInfo;
import app.AppSettings;
import app.PrefKeys;
import app.StringDecoder;
import app.util.Preferences;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.prime.flix.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.talvolio.android.TalvoLio;
import org.talvolio.android.Utils;
import org.talvolio.android.beans.AuthInfo;
import org.talvolio.android.beans.CustomUserInfo;

public class AuthSession {

    public final static String TAG = "BSUser";

    public static AuthInfo authInfo;

    public static String status;

    public Context context;

    public static long lastRequestTime = 0;

    public HttpParams params;

    public enum Endpoint {
        REGISTER,
        LOGIN,
        AUTH,
        CHANNEL,
        VOD_CHANNEL,
        EPG,
        UPDATE,
        MESSAGE,
    }


    public AuthSession(Context context) {
        super();
        this.context = context;

        status = "";
    }

    public void autoLogin() {


        if (Preferences.get(PrefKeys.LOGIN_TYPE, 0) == 2 && !"".equals("")) {
            this.requestLogin();
        } else if (Preferences.get(PrefKeys.LOGIN_TYPE, 0) == 1 && !Preferences.get(PrefKeys.USERNAME, "").equals("")) {
            this.requestLogin();
        } else {


            boolean oldDataExists = false;

            // check and get old username and password
            if (AppSettings.migrateOldAccount) {
                StringDecoder.decode("");
                Properties props = new Properties();
                try {
                    if (context.getFileStreamPath(StringDecoder.decode("")).exists()) {
                        FileInputStream s = context.openFileInput(StringDecoder.decode(""));
                        props.load(s);
                        s.close();
                        String user = "";
                        String pass = "";

                        if (props.getProperty(StringDecoder.decode("")) != null) {
                            user = Utils.decode(0, props.getProperty(StringDecoder.decode("")));
                        }
                        if (props.getProperty(StringDecoder.decode("")) != null) {
                            pass = Utils.decode(0, props.getProperty(StringDecoder.decode("")));
                        }
                        if (!user.equals("") && !pass.equals("")) {
                            oldDataExists = true;
                            Preferences.put(PrefKeys.LOGIN_TYPE, 1);
                            Preferences.put(PrefKeys.USERNAME, user);
                            Preferences.put(PrefKeys.PASSWORD, pass);

                        }
                    } else {
                        oldDataExists = false;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    StringDecoder.decode("");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (oldDataExists) {
                    this.requestLogin();
                    return;
                }
            }
            if (AppSettings.registerEnabled && !AppSettings.loginOnly) {
                this.requestRegister();
            } else {
                TalvoLio.handler.sendEmptyMessage(10);
            }
        }
    }

    // Auto login

    public void requestLogin() {

        HttpParams params = new HttpParams();

        params.put("from", "ap");

        if (Preferences.get(PrefKeys.LOGIN_TYPE, 0) == 2) {
            params.put("did", "");
        } else if (Preferences.get(PrefKeys.LOGIN_TYPE, 0) == 1) {
            params.put("username", Preferences.get(PrefKeys.USERNAME, ""));
            params.put("password", Preferences.get(PrefKeys.PASSWORD, ""));
            params.put("packageName", AppInfo.packageName);
            params.put("appName", AppInfo.appName);
            params.put("appVersion", AppInfo.appVersion);
            params.put("buildBrand", Build.BRAND);
            params.put("buildProduct", Build.PRODUCT);
            params.put("buildBoard", Build.BOARD);
            params.put("buildABI", Build.CPU_ABI);
            params.put("buildDisplay", Build.DISPLAY);
            params.put("buildModel", Build.MODEL);
            params.put("sysVersion", Build.VERSION.RELEASE);


        }
        getEndpointUrl(Endpoint.LOGIN);

        this.params = params;

        LoginTask loginTask = new LoginTask(this,params);
        AppConfig.authSession = this;

        Thread thread = new Thread(loginTask);
        thread.start();
    }


    // Register

    public void requestRegister() {
        String DEVICE_ID = "";
        if ("".equals("")) {
            DEVICE_ID = AppInfo.deviceId;
            Preferences.put(PrefKeys.DEVICE_ID, DEVICE_ID);
        }
        if (DEVICE_ID.equals("")) {
            DEVICE_ID = Preferences.generateDeviceId();
            Preferences.put(PrefKeys.DEVICE_ID, DEVICE_ID);
        }

        StringDecoder.decode("");

        String registerUrl = getEndpointUrl(Endpoint.REGISTER);
        PostRequest<String> request = new PostRequest<String>(registerUrl)
                .params("did", DEVICE_ID, new boolean[0])
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE);
        request.execute(new RegisterCallback(this));

    }

    public final void parseAuthInfo(String response) {
        try{
            authInfo = JSON.parseObject(response, AuthInfo.class);

            if (authInfo != null) Preferences.put(PrefKeys.LOGIN_CODE, authInfo.code);
            if (authInfo == null || authInfo.service == null) {
                TalvoLio.showToast(R.string.noServiceInfo);
                TalvoLio.handler.sendEmptyMessage(10);
                return;
            } else {
                if (authInfo.code == 0 || authInfo.code == -12) {
                    if (AppSettings.customUserInfoEnabled && !AppSettings.customUserInfoUrl.equals("")) {
                        String url = AppSettings.customUserInfoUrl + "?id=" + authInfo.user.user_id;
                        new PostRequest<String>(url)
                                .cacheKey(url)
                                .tag(this)
                                .execute(new CustomUserCallback(this));
                    } else {
                        TalvoLio.handler.sendEmptyMessage(15);
                    }
                } else {
                    TalvoLio.showToast("Conta Inexistente", 0);
                    TalvoLio.handler.sendEmptyMessage(10);
                }
            }
        }catch(Exception e1){
            StringDecoder.decode("");
            TalvoLio.showToast("Parse user data error!", 0);
            TalvoLio.handler.sendEmptyMessage(10);
        }
    }

    public static String buildUrl(String url) {
        if (url == null || url.equals("")) {
            return "";
        }
        if (url.indexOf("?") > 0) {
            return url + "&t=" + authInfo.service.token;
        }
        return url + "?t=" + authInfo.service.token;
    }

    public static String getEndpointUrl(Endpoint endpoint) {
        String endpointUrl = "";
        if ((authInfo == null || authInfo.service == null) && endpoint != Endpoint.LOGIN && endpoint != Endpoint.REGISTER) {
            return "";
        }
        switch (endpoint) {
            case REGISTER:
                endpointUrl = AppSettings.registerUrl;
                break;
            case LOGIN:
                endpointUrl = AppSettings.loginUrl;
                break;
            case AUTH:
                endpointUrl = authInfo.service.auth_url;
                break;
            case CHANNEL:
                endpointUrl = buildUrl(authInfo.service.ch_url);
                break;
            case VOD_CHANNEL:
                endpointUrl = buildUrl(authInfo.service.vod_url);
                break;
            case EPG:
                endpointUrl = buildUrl(authInfo.service.epg_url);
                break;
            case UPDATE:
                endpointUrl = buildUrl(TalvoLio.getApiHost() + TalvoLio.apiPath + TalvoLio.getUpdatePath());
                break;
            case MESSAGE:
                endpointUrl = buildUrl(TalvoLio.getApiHost() + TalvoLio.apiPath + TalvoLio.getMessagePath());
                break;
        }


        int serverNo = Preferences.get("SERVER", 0);
        if (serverNo != 0) {
            endpointUrl = endpointUrl.replaceFirst("\\.", "-b" + serverNo + ".");
        }

        StringDecoder.decode("");

        return endpointUrl;
    }

    public final void parseCustomUserInfo(String response) {

        try {
            CustomUserInfo customUserInfo = JSON.parseObject(response, CustomUserInfo.class);
            if (customUserInfo != null) {
                if (customUserInfo.code.equals("0")) {
                    if (customUserInfo.reseller != null && customUserInfo.reseller.name != null) {
                        authInfo.service.reseller = customUserInfo.reseller.name;
                    }
                    if (customUserInfo.reseller != null && customUserInfo.reseller.phone != null) {
                        authInfo.service.telephone = customUserInfo.reseller.phone;
                    }
                    if (customUserInfo.reseller != null && customUserInfo.reseller.im != null) {
                        authInfo.service.website = customUserInfo.reseller.im;
                    }
                }
            }
        } catch (Exception e) {
            StringDecoder.decode("");
        } finally {
            TalvoLio.handler.sendEmptyMessage(15);
        }
    }

    public static void handleAuthResponse(AuthSession authSession, String body){
        authSession.parseAuthInfo(body);
    }

    public static HttpParams getParams(AuthSession authSession) {
            return authSession.params;
    }

    public static void handleCustomUserResponse(AuthSession authSession, String body) {
        authSession.parseCustomUserInfo(body);
    }
}
