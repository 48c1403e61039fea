package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class BaseFragment extends Fragment {

    public Context k() {
        return getContext();
    }

    public FragmentActivity g() {
        return getActivity();
    }

    public FragmentManager j() {
        return getChildFragmentManager();
    }

    public Resources r() {
        return getResources();
    }

    @Override
    public void onStart() {
        super.onStart();
        C();
    }

    @Override
    public void onResume() {
        super.onResume();
        D();
    }

    @Override
    public void onPause() {
        x();
        super.onPause();
    }

    @Override
    public void onStop() {
        A();
        super.onStop();
    }

    public void C() {
    }

    public void D() {
    }

    public void x() {
    }

    public void A() {
    }

    public void onShow() {
    }

    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }
}
