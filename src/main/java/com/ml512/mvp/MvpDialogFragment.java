/*
 * Dialog fragment base that creates its presenter on the first onViewCreated and attaches itself
 * before the superclass call. The presenter is detached when the view is destroyed. The field
 * persists, so a recreated view reattaches to the same presenter.
 */
package com.ml512.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ml512.base.BaseDialogFragment;

/**
 * MVP DialogFragment基类
 *
 * @param <V> MvpView
 * @param <P> MvpPresenter
 */
public abstract class MvpDialogFragment<V extends MvpView, P extends MvpPresenter> extends BaseDialogFragment implements MvpView {

    protected P presenter;

    protected abstract P createPresenter();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passes whether the fragment instance is being retained, letting the presenter tell a
        // kept fragment from a discarded one.
        presenter.detachView(getRetainInstance());//解绑V层
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        if (presenter == null) {//保证持有的P的存在
            presenter = createPresenter();//初始化P层
        }
        presenter.attachView(this);//连接V和P层

        super.onViewCreated(view, savedInstanceState);
    }

}
