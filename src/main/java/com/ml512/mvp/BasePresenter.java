package com.ml512.mvp;

import java.lang.ref.WeakReference;

/**
 * 基本Presenter实现
 *
 * @param <V> 对应的View
 */
public class BasePresenter<V extends MvpView> implements MvpPresenter<V> {

    /**
     * Weak, so a presenter that outlives its view does not keep that view in memory.
     */
    private WeakReference<V> view;//持有V层弱引用

    @Override
    public void attachView(V view) {
        this.view = new WeakReference<>(view);//绑定V层
    }

    /**
     * The attached view, or null when none is attached.
     */
    protected V getView() {
        return view == null ? null : view.get();
    }

    @Override
    public void detachView(boolean retainInstance) {
        // Clears the reference whatever retainInstance is. A second call does nothing.
        if (view != null) {
            view.clear();
            view = null;
        }
    }

}
