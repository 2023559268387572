package com.ml512.mvp;

/**
 * MVP P层接口
 *
 * @param <V> View
 */
public interface MvpPresenter<V extends MvpView> {
    void attachView(V view);//V层绑定

    /**
     * Fragments pass getRetainInstance() and activities pass false.
     */
    void detachView(boolean retainInstance);//V层解绑
}
