package data.service;

import android.widget.Button;

import app.session.AppConfig;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The service buttons of the user centre, and the icon address of each service of the config's section "3".
public class ServiceLists {
    public static List<Button> buttons = new ArrayList<>();

    public static List<String> iconUrls = new AbstractList<String>() {
        @Override
        public String get(int index) {
            return readIconUrls().get(index);
        }

        @Override
        public int size() {
            return readIconUrls().size();
        }
    };

    public static List<String> readIconUrls() {
        List<String> urls = new ArrayList<>();
        if (AppConfig.configJson == null) {
            return urls;
        }
        try {
            JSONArray services = new JSONObject(AppConfig.configJson).getJSONArray("3").getJSONArray(1);
            for (int i = 0; i < services.length(); i++) {
                urls.add(services.getJSONArray(i).getString(3));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return urls;
    }
}
