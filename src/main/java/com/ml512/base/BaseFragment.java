/*
 * Abstract fragment base that inflates the subclass layout into rootView and hands back that view.
 * Once the view exists, it calls initData with the saved state, so subclasses can look up views
 * from rootView there.
 */
package com.ml512.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * fragment基类
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;

    /**
     * 加载布局View
     *
     * @param inflater  inflater
     * @param container container
     * @return 根布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, by which time onCreateView has set rootView.
        initData(savedInstanceState);
    }

    /**
     * 绑定布局
     *
     * @return ID
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 初始化数据
     *
     * @param savedInstanceState savedInstanceState
     */
    protected abstract void initData(@Nullable Bundle savedInstanceState);

}
