/*
 * Fragment base whose presenter is created lazily, in whichever of onViewCreated or onStart runs
 * first. It is attached in onViewCreated before BaseFragment calls initData and detached in
 * onDestroyView. Later views reuse the same presenter.
 */
package com.ml512.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ml512.base.BaseFragment;

/**
 * MVP Fragment基类
 *
 * @param <V> MvpView
 * @param <P> MvpPresenter
 */
public abstract class MvpFragment<V extends MvpView, P extends MvpPresenter> extends BaseFragment implements MvpView {

    protected P presenter;

    protected abstract P createPresenter();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView(getRetainInstance());//解绑V层
    }

    @Override
    public void onStart() {

        // Only creates the presenter when it is still null. It does not attach it; attaching
        // happens in onViewCreated.
        if (presenter == null) {//保证持有的P的存在
            presenter = createPresenter();//初始化P层
        }

        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        if (presenter == null) {//保证持有的P的存在
            presenter = createPresenter();//初始化P层
        }

        presenter.attachView(this);//连接V和P层

        // Runs after the attach, so the initData call made from BaseFragment finds the presenter
        // bound to this view.
        super.onViewCreated(view, savedInstanceState);
    }

}
