/*
 * Supplies the six main tabs in a fixed order: live, VOD, history, apps, user and setting. It
 * keeps userPage and settingPage pointing at the fragments the pager actually shows, so other code
 * can reach those two pages directly.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.PrefKeys;
import app.ui.AppsFragment;
import app.ui.HistoryFragment;
import app.ui.LiveFragment;
import app.ui.SettingFragment;
import app.ui.UserFragment;
import app.ui.VodFragment;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> pages = new ArrayList<>();
    public Fragment userPage;
    public Fragment settingPage;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        pages.add(new LiveFragment());
        pages.add(new VodFragment());
        pages.add(new HistoryFragment());
        pages.add(new AppsFragment());
        pages.add(new UserFragment());
        pages.add(new SettingFragment());
        // Relies on PrefKeys indexes 4 and 5 matching the insertion order above.
        userPage = pages.get(PrefKeys.loginPageIndex);
        settingPage = pages.get(PrefKeys.settingPageIndex);
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter can return a fragment that the FragmentManager restored instead of
        // calling getItem. The list and the two fields are therefore refreshed with whatever
        // instance it returns.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages.set(position, fragment);
        if (position == PrefKeys.loginPageIndex) {
            userPage = fragment;
        } else if (position == PrefKeys.settingPageIndex) {
            settingPage = fragment;
        }
        return fragment;
    }
}
