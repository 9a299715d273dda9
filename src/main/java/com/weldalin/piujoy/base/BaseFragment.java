/*
 * Runs a fixed setup sequence when the fragment's view is created, keeping the host activity as
 * context and the layout root for findView. The whole sequence runs again each time onCreateView
 * is called, such as when the fragment's view is destroyed and then rebuilt.
 */
package com.weldalin.piujoy.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the tab and page fragments. onCreateView takes the root from initLayout(), then calls
 * init(), initView(), initListener() and initValue(), once each and in that order.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context context;
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Taken from the host activity, which is attached whenever onCreateView runs.
        context = getActivity();
        rootView = initLayout(inflater, container, savedInstanceState);
        init();
        initView();
        initListener();
        initValue();
        return rootView;
    }

    /**
     * Returns null unless it is overridden; findView then throws, because it searches rootView.
     */
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void init() {
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initValue() {
    }

    public void callNoNetWork() {
    }

    public void callNetAvailable() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        // Searches only this fragment's root, not the whole activity.
        return (T) rootView.findViewById(id);
    }

    public FragmentActivity getBaseActivity() {
        return getActivity();
    }

    @Override
    public void onClick(View v) {
    }
}
