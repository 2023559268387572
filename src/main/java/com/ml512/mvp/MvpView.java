package com.ml512.mvp;

/**
 * MVP V层接口
 *
 */
public interface MvpView {
}
