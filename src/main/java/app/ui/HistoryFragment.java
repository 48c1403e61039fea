package app.ui;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.PrefKeys;
import app.StringDecoder;
import app.adapter.HistoryAdapter;
import app.ui.login.UserCenterFragment;
import app.widget.ItemSpacing;

import com.prime.flix.R;

import org.talvolio.android.SopApplication;
import org.talvolio.android.TalvoLio;

public class HistoryFragment extends BaseFragment implements
        View.OnKeyListener,
        View.OnFocusChangeListener,
        View.OnClickListener, View.OnTouchListener {

    public RelativeLayout menuLayout;

    public RecyclerView liveRecycler;
    public HistoryAdapter liveAdapter;

    public RecyclerView vodRecycler;
    public HistoryAdapter vodAdapter;

    public GridLayoutManager gridManager;

    public static final String TAG = "BSHistory";

    public static PrefKeys.MediaType currentSource;

    public RelativeLayout livePlaceholder;
    public RelativeLayout vodPlaceholder;

    public RelativeLayout historyLayout;

    public View rootView;
    public boolean resumed = false;

    public static RelativeLayout historyContainer, backgroundLayout;
    public HistoryFragment(){
        new HistoryHandler(this, Looper.getMainLooper());

    }

    @Override
    public void onStart() {
        StringDecoder.decode("");
        StringDecoder.decode("");
        super.onStart();
        refreshLists();
    }

    @Override
    public void onResume() {
        StringDecoder.decode("");
        StringDecoder.decode("");
        super.onResume();
        resumed = true;
    }

    public void refreshLists() {
        StringDecoder.decode("");
        if (resumed == false) {
            StringDecoder.decode("");
            return;
        }
        if (TalvoLio.history != null) {
            if (liveRecycler != null && TalvoLio.history.getLiveHistoryList().size() > 0) {
                try {
                    liveAdapter = new HistoryAdapter(TalvoLio.history.getLiveHistoryList(),PrefKeys.MediaType.BSLIVE,getActivity());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                liveRecycler.setAdapter(liveAdapter);
                if(currentSource==null)
                    currentSource = PrefKeys.MediaType.BSLIVE;
                liveRecycler.setVisibility(View.VISIBLE);
                livePlaceholder.setVisibility(View.GONE);
            } else {
                liveRecycler.setVisibility(View.GONE);

                livePlaceholder.setVisibility(View.VISIBLE);
            }

            if (vodRecycler != null && TalvoLio.history.getVodHistoryList().size() > 0) {
                try {
                    vodAdapter = new HistoryAdapter(TalvoLio.history.getVodHistoryList(),PrefKeys.MediaType.BSVOD,getActivity());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                vodRecycler.setAdapter(vodAdapter);
                if(currentSource==null)
                    currentSource = PrefKeys.MediaType.BSVOD;
                vodRecycler.setVisibility(View.VISIBLE);
                vodPlaceholder.setVisibility(View.GONE);
            } else {
                vodRecycler.setVisibility(View.GONE);

                vodPlaceholder.setVisibility(View.VISIBLE);
            }
        } else {
            StringDecoder.decode("");
        }
    }

    public void clearAdapters() {
        StringDecoder.decode("");
        if (liveAdapter != null) {
            liveAdapter.notifyDataSetChanged();
        }
        if (vodAdapter != null) {
            vodAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        rootView = inflater.inflate(R.layout.fragment_history, null);

        menuLayout = (RelativeLayout) rootView.findViewById(R.id.history_menu);
        historyContainer = historyLayout = (RelativeLayout) rootView.findViewById(R.id.cl_his);
        backgroundLayout = (RelativeLayout)rootView.findViewById(R.id.khit);

        menuLayout.setOnKeyListener(this);

        ItemSpacing itemSpacing = new ItemSpacing(0, 0, 0, 0);
        liveRecycler = (RecyclerView) rootView. findViewById(R.id.history_live_rview);
        LinearLayoutManager layoutm = new LinearLayoutManager(getContext());
        layoutm.setOrientation(LinearLayoutManager.HORIZONTAL);
        liveRecycler.setLayoutManager(layoutm);
        liveRecycler.addItemDecoration(itemSpacing);
        liveRecycler.setOnFocusChangeListener(this);
        liveRecycler.setOnKeyListener(this);

        historyLayout.setOnKeyListener(this);
        historyLayout.setOnClickListener(this);

        vodRecycler = (RecyclerView) (rootView. findViewById(R.id.history_vod_rview) );
        layoutm = new LinearLayoutManager(getContext());
        layoutm.setOrientation(LinearLayoutManager.HORIZONTAL);
        vodRecycler.setLayoutManager(layoutm);
        itemSpacing = new ItemSpacing(0, 0, 0, 0);
        vodRecycler.addItemDecoration(itemSpacing);
        vodRecycler.setOnFocusChangeListener(this);
        vodRecycler.setOnKeyListener(this);

        livePlaceholder = (RelativeLayout) rootView.findViewById(R.id.live_history_placehold);

        vodPlaceholder = (RelativeLayout) rootView.findViewById(R.id.vod_history_placehold);
        refreshLists();


        refreshLists();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        historyContainer.setBackground(UserCenterFragment.createFocusDrawable(TalvoLio.focusGradient));

        TalvoLio.setLayoutBackground(SopApplication.instance.getApplicationContext(),TalvoLio.backgroundBitmap,backgroundLayout);

        return rootView;
    }


    public void setMenuVisibility(final int visibility) {
        if (menuLayout != null) {
            menuLayout.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if(id==historyContainer.getId()){
            SettingFragment.clearDataLayoutStatic.performClick();

            RadioButton settingsButton = TalvoLio.getInstance().settingTab;
            settingsButton.requestFocus();settingsButton.requestFocusFromTouch();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int id = view.getId();
        if (hasFocus && id == liveRecycler.getId()) {
            StringDecoder.decode("");
            liveRecycler.requestFocus();liveRecycler.requestFocusFromTouch();
        } else if (hasFocus && id == vodRecycler.getId()) {
            StringDecoder.decode("");
            vodRecycler.requestFocus();vodRecycler.requestFocusFromTouch();
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return super.onKey(view, keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_UP ){
            v.callOnClick();
        }
        return true;
    }
    public static StateListDrawable makeSelector(GradientDrawable focusDrawable) {
        StateListDrawable res = new StateListDrawable();
        float[] radii = {6, 6, 6, 6, 6, 6, 6, 6};
        focusDrawable.setCornerRadii(radii);
        res.addState(new int[]{}, focusDrawable);
        return res;
    }

}
