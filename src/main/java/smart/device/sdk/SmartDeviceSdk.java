/*
 * Front for the host app: authorization lives in the static AuthSdk.authInfo, which login sets,
 * clearAuthorization empties, and bind and unbind pass to the cloud; configuration goes through
 * SmartConfigManager, whose device and error callbacks are turned into the listener's map or
 * message and code. init must run first, since authorize and startConfig read the context it
 * stores.
 */
package smart.device.sdk;

import android.content.Context;
import android.content.Intent;

import com.auth.core.AuthSdk;
import com.smart.gome.auth.ui.activity.AuthLoginActivity;

import java.util.HashMap;

import app.context.AppContextHolder;
import app.context.AppInfo;
import app.service.ServiceLocator;
import device.config.DeviceFoundCallback;
import device.config.SmartConfigManager;
import device.protocol.model.ConfigParams;
import device.protocol.model.DeviceInfo;
import smart.device.cloud.DeviceCloud;
import smart.device.sdk.auth.AuthorizationListener;
import smart.device.sdk.listener.BindListener;
import smart.device.sdk.listener.ConfigListener;
import smart.device.sdk.listener.UnbindListener;
import udp.ProtocolVersion;

/**
 * The device SDK: SMS authorization, Wi-Fi device configuration, and binding devices to the
 * authorized account through the cloud.
 */
public class SmartDeviceSdk {

    /** Gives the SDK the app's context and name; the app calls it once, on create. */
    public static void init(Context context) {
        // Only the application context is kept, so the holder never pins an activity; the app's
        // label becomes AppInfo.appName.
        AppContextHolder.getInstance().setContext(context.getApplicationContext());
        AppInfo.appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static boolean isAuthorized() {
        return AuthSdk.authInfo != null;
    }

    /** Opens the login screen; the listener hears a cancel. */
    public static void authorize(AuthorizationListener listener) {
        AuthSdk.authCallback = listener;
        Context context = AppContextHolder.getInstance().getContext();
        Intent intent = new Intent(context, AuthLoginActivity.class);
        // The intent starts from the application context, not an activity, so it needs a task of
        // its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static DeviceCloud.Authorization getAuthInfo() {
        return AuthSdk.authInfo;
    }

    public static void clearAuthorization() {
        AuthSdk.authInfo = null;
    }

    /** Finds a device in configuration mode and hands it the Wi-Fi network (protocol version 2). */
    public static void startConfig(String ssid, String password, final ConfigListener listener) {
        ConfigParams params = new ConfigParams();
        params.setSsid(ssid);
        params.setPassword(password);
        SmartConfigManager.getInstance().startConfig(ProtocolVersion.VERSION_2, AppContextHolder.getInstance().getContext(), params, new DeviceFoundCallback() {
            @Override
            public void onDeviceFound(ProtocolVersion version, DeviceInfo deviceInfo) {
                // The device's fields are copied to a map under did, dpin, model and extra, the
                // form ConfigListener takes.
                HashMap<String, String> device = new HashMap<>();
                device.put("did", deviceInfo.getDid());
                device.put("dpin", deviceInfo.getDpin());
                device.put("model", deviceInfo.getModel());
                device.put("extra", deviceInfo.getExtra());
                listener.onSuccess(device);
            }

            @Override
            public void onError(String code, String message) {
                // The order flips here: the callback gives code then message, the listener takes
                // message then code.
                listener.onError(message, code);
            }
        });
    }

    public static void stopFindDevice() {
        SmartConfigManager.getInstance().stop();
    }

    public static void bindDevice(HashMap device, BindListener listener) {
        try {
            // Uses whatever authorization AuthSdk holds at call time; the cloud's result map goes
            // to the listener as is, on the calling thread.
            listener.onSuccess(cloud().bindDevice(AuthSdk.authInfo, device));
        } catch (DeviceCloud.CloudException e) {
            // The numeric error code is turned to text for the listener.
            listener.onError(e.getMessage(), String.valueOf(e.code));
        }
    }

    public static void unbindDevice(String deviceId, String homeId, UnbindListener listener) {
        try {
            listener.onSuccess(cloud().unbindDevice(AuthSdk.authInfo, deviceId, homeId));
        } catch (DeviceCloud.CloudException e) {
            listener.onError(e.getMessage(), String.valueOf(e.code));
        }
    }

    /**
     * Looked up on each call rather than cached.
     */
    private static DeviceCloud cloud() {
        return ServiceLocator.getInstance().getService(DeviceCloud.class);
    }
}
