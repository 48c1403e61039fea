package data.service;

import android.widget.Button;

import app.session.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The service buttons of the user centre, and the icon address of each service of the config's section "3".
public class ServiceLists {
    public static List<Button> buttons = new ArrayList<>();

    public static List<String> iconUrls = new ArrayList<>();

    static {
        try {
            // The static block runs once, at the first use of this class, so AppConfig must be
            // loaded before then. Section "3" is an array whose element 1 lists the services, and
            // element 3 of each service is its icon address.
            JSONArray services = new JSONObject(AppConfig.configJson).getJSONArray("3").getJSONArray(1);
            for (int i = 0; i < services.length(); i++) {
                iconUrls.add(services.getJSONArray(i).getString(3));
            }
        } catch (JSONException e) {
            // On malformed JSON, iconUrls keeps only the icons read before the failure, possibly
            // none.
            e.printStackTrace();
        }
    }
}
