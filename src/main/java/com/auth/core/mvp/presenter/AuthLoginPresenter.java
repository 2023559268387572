/*
 * Runs the two steps of the SMS login against the cloud service that ServiceLocator gives, on the
 * calling thread, and reports each outcome to the view only while one is attached.
 */
package com.auth.core.mvp.presenter;

import com.auth.core.AuthSdk;
import com.auth.core.mvp.view.AuthLoginView;

import app.presenter.ViewPresenter;
import app.service.ServiceLocator;
import smart.device.cloud.DeviceCloud;

/**
 * Sends the SMS code and logs in through the cloud, keeping the authorization in AuthSdk.
 */
public class AuthLoginPresenter extends ViewPresenter<AuthLoginView> {

    private DeviceCloud cloud() {
        return ServiceLocator.getInstance().getService(DeviceCloud.class);
    }

    public void sendSmsCode(String phone) {
        try {
            cloud().sendSmsCode(phone);
            if (getView() != null) {
                getView().onSmsCodeSent(phone);
            }
        } catch (DeviceCloud.CloudException e) {
            fail(e);
        }
    }

    public void login(String phone, String code, String appName) {
        try {
            // The authorization is stored before the view hears of success, so
            // SmartDeviceSdk.isAuthorized is already true when onLoginSuccess runs.
            AuthSdk.authInfo = cloud().login(phone, code, appName);
            if (getView() != null) {
                getView().onLoginSuccess();
            }
        } catch (DeviceCloud.CloudException e) {
            fail(e);
        }
    }

    /**
     * Both steps share this: a CloudException becomes onFailure with its message.
     */
    private void fail(DeviceCloud.CloudException e) {
        if (getView() != null) {
            getView().onFailure(e.getMessage());
        }
    }
}
