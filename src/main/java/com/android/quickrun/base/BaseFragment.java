/*
 * Base fragment that inflates the layout named by getContentView, then hands the view to initView
 * and the saved state to initMap, in that order, before returning it. PULL_TO_REFRESH and
 * PULL_TO_LOADMORE hold the string names of the pull-to-refresh modes.
 */
package com.android.quickrun.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 基類
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public static final String PULL_TO_REFRESH = PullToRefreshBase.Mode.PULL_FROM_START
            .toString();
    public static final String PULL_TO_LOADMORE = PullToRefreshBase.Mode.PULL_FROM_END
            .toString();

    @Override
    public void onClick(View v) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(getContentView(), null);
        initView(view);
        initMap(savedInstanceState);
        return view;
    }

    public abstract int getContentView();

    public abstract void initView(View view);

    public void initMap(Bundle savedInstanceState) {
    }

    /**
     * Unchecked cast: a wrong T shows up as a ClassCastException where the result is assigned.
     */
    protected <T extends View> T getView(View view, int id) {
        return (T) view.findViewById(id);
    }
}
