package com.auth.core.mvp.view;

import com.ml512.mvp.MvpView;

/**
 * The SMS login screen, as its presenter drives it.
 */
public interface AuthLoginView extends MvpView {
    /** The code was sent to the phone: the code step shows. */
    void onSmsCodeSent(String phone);

    /** The login gave an authorization. */
    void onLoginSuccess();

    /** A step failed, with the cloud's message. */
    void onFailure(String message);
}
