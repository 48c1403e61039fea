/*
 * Hosts a pager with a login page and a user-center page, and opens on the center page when the
 * stored LOGIN_CODE is 0 or -12, otherwise on the login page. Page positions come from
 * PrefKeys.USER_PAGES. If no code is stored, the -65535 default matches neither value, so the
 * login page opens.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prime.flix.R;

import app.PrefKeys;
import app.util.Preferences;
import app.adapter.UserPagerAdapter;
import app.ui.login.UserLoginFragment;
import app.ui.login.UserCenterFragment;

import java.util.ArrayList;
import java.util.List;

import org.talvolio.android.view.MyViewPager;

public class UserFragment extends BaseFragment implements View.OnTouchListener {
    public static final String TAG = "BSUserFra";
    public MyViewPager loginPager;
    public List<Fragment> fragments;
    public UserPagerAdapter pagerAdapter;
    public UserLoginFragment loginFragment;
    public UserCenterFragment userCenterFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user, null);
        loginPager = (MyViewPager) rootView.findViewById(R.id.page_login);
        loginFragment = new UserLoginFragment();
        userCenterFragment = new UserCenterFragment();
        fragments = new ArrayList<>();
        // List.add(index, element) needs index ≤ current size, so USER_PAGES[0] must be 0 and
        // USER_PAGES[1] 0 or 1; with 0 and 1 the list is [login, center].
        fragments.add(PrefKeys.USER_PAGES[0].intValue(), loginFragment);
        fragments.add(PrefKeys.USER_PAGES[1].intValue(), userCenterFragment);
        pagerAdapter = new UserPagerAdapter(getChildFragmentManager(), fragments);
        loginPager.setAdapter(pagerAdapter);
        // A limit of 2 covers both pages, so neither child fragment is torn down when the other is
        // shown.
        loginPager.setOffscreenPageLimit(2);
        Log.d(TAG, "onCreateView login code " + Preferences.getInt(PrefKeys.LOGIN_CODE, -65535));
        if (Preferences.getInt(PrefKeys.LOGIN_CODE, -65535) == 0 || Preferences.getInt(PrefKeys.LOGIN_CODE, -65535) == -12) {
            loginPager.setCurrentItem(PrefKeys.USER_PAGES[1]);
        } else {
            loginPager.setCurrentItem(PrefKeys.USER_PAGES[0]);
        }
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
