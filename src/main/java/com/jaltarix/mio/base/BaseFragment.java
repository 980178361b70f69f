package com.jaltarix.mio.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * A base Fragment that runs view injection in one of two places. By default it happens while the
 * view is created from the annotated layout. For a subclass that overrides onCreateView and
 * inflates its own view, the flag stays false, and injection runs on the finished view in
 * onViewCreated.
 */
public class BaseFragment extends Fragment {
    private boolean injected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //子类自己 inflate 布局时在这里注入
        if (!injected) {
            x.view().inject(this, view);
        }
    }
}
