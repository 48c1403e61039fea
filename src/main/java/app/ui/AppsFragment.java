package app.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppSettings;
import app.StringDecoder;
import app.adapter.AppGridAdapter;
import app.data.AppItem;
import app.data.AppListLoader;
import app.widget.ItemSpacing;

import com.prime.flix.R;

import java.util.ArrayList;

public class AppsFragment extends BaseFragment implements
        View.OnKeyListener,
        View.OnFocusChangeListener, LoaderManager.LoaderCallbacks<ArrayList<AppItem>> {

    public static final String TAG = "BSApps";

    public RelativeLayout menuLayout;
    public ProgressBar loadingProgress;

    public RecyclerView appsRecycler;
    public AppGridAdapter adapter;

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        rootView = inflater.inflate(R.layout.fragment_apps, null);


        StringDecoder.decode("");

        menuLayout = (RelativeLayout) rootView.findViewById(R.id.apps_menu);
        menuLayout.setOnKeyListener(this);

        loadingProgress = (ProgressBar) rootView.findViewById(R.id.loading_progress);

        ItemSpacing itemSpacing = new ItemSpacing(0, 0, 0, 0);
        appsRecycler = (RecyclerView) rootView.findViewById(R.id.apps_rview);
        GridLayoutManager layoutm = new GridLayoutManager(getContext(),AppSettings.appGridSpanCount,GridLayoutManager.VERTICAL,false);
        appsRecycler.addItemDecoration(itemSpacing);
        appsRecycler.setLayoutManager(layoutm);
        appsRecycler.setOnFocusChangeListener(this);
        appsRecycler.setOnKeyListener(this);

        try {
            adapter = new AppGridAdapter(getContext());

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        appsRecycler.setAdapter(adapter);
        if (appsRecycler.getVisibility() == View.GONE) {
            appsRecycler.setVisibility(View.VISIBLE);
        }


        if(AppSettings.loadAppList){
            StringDecoder.decode("");
            LoaderManager.getInstance(this).initLoader(0, null, this);
        }

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        return rootView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return super.onKey(view, keyCode, event);
    }

    @Override
    public Loader<ArrayList<AppItem>> onCreateLoader(int id, Bundle args) {
        StringDecoder.decode("");
        return new AppListLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<AppItem>> loader, ArrayList<AppItem> data) {
        adapter.setItems(data);
        loadingProgress.setVisibility(View.GONE);

    }

    @Override
    public void onLoaderReset(Loader<ArrayList<AppItem>> loader) {

    }
}
