/*
 * Activity base that creates its presenter once and attaches the activity before
 * BaseActivity.onCreate runs. Because of that order, initData already sees a bound presenter. The
 * presenter is detached on destroy.
 */
package com.ml512.mvp;

import android.os.Bundle;

import com.ml512.base.BaseActivity;

/**
 * MVP Activity基类
 *
 * @param <V> MvpView
 * @param <P> MvpPresenter
 */
public abstract class MvpActivity<V extends MvpView, P extends MvpPresenter> extends BaseActivity implements MvpView {

    protected P presenter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (presenter == null) {//保证持有的P的存在
            presenter = createPresenter();//初始化P层
        }
        presenter.attachView(this);//连接V和P层

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView(false);
    }

}
