/*
 * Base fragment whose onCreateView drives subclass setup and keeps the root view, so subclasses
 * can look up children and send clicks to their own onClick.
 */
package com.jaltarix.mio.activity.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：inflate(getResource()) 之后依次 beforeInitView、initView、initData
 */
public abstract class MyBaseFragment extends Fragment implements View.OnClickListener {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getResource(), container, false);
        beforeInitView();
        initView(rootView);
        initData();
        return rootView;
    }

    protected abstract int getResource();

    protected abstract void beforeInitView();

    protected abstract void initView(View rootView);

    protected abstract void initData();

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewByIdNoCast(int id) {
        // rootView is only set in onCreateView, so an earlier call throws NullPointerException; a
        // wrong T fails with ClassCastException at the caller's assignment.
        return (T) rootView.findViewById(id);
    }

    public void setOnClick(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }
}
