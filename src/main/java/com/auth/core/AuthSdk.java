package com.auth.core;

import smart.device.cloud.DeviceCloud;
import smart.device.sdk.auth.AuthorizationListener;

/**
 * The login module's state: who hears a cancelled login, and the authorization a login gave.
 */
public class AuthSdk {
    public static AuthorizationListener authCallback;
    public static DeviceCloud.Authorization authInfo;
}
