/*
 * Robolectric tests for several small React packages: notifications, WeChat pay, Alipay and the
 * settings page, each reached through a method looked up by name as the bridge would. JsPromise
 * turns a module's resolve or reject into a CompletableFuture, so tests can check at once whether
 * it is done or wait for it. The WeChat test first pays with no WeChat app present. It then
 * installs a fake WeChat package so the pay request leaves the app, and replays a response into
 * WXPayEntryActivity to settle the pending promise.
 */
package com.elrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.provider.Settings;

import com.elrivio.wxapi.WXPayEntryActivity;
import com.elrivio.wxapi.WxpayPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReactModulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A JS promise: completes with what the module resolves, or fails with its rejection. */
    static class JsPromise extends CompletableFuture<Object> implements Promise {
        @Override
        public void resolve(Object value) {
            complete(value);
        }

        @Override
        public void reject(String code, String message) {
            // The rejection becomes an exception whose message is "code message", so get() throws
            // ExecutionException instead of returning.
            completeExceptionally(new Exception(code + " " + message));
        }
    }

    /** Calls a package's module's method by name, as the JS app does through the bridge. */
    private Object call(ReactPackage reactPackage, String method, Object... args) throws Exception {
        // A new module on a fresh context is made for every call, so this overload keeps no module
        // state from one call to the next.
        return call(reactPackage.createNativeModules(new ReactApplicationContext(app)).get(0), method, args);
    }

    private static Object call(NativeModule module, String method, Object... args) throws Exception {
        // Takes the first public method with the given name; its return value is passed back,
        // which is null for void methods.
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                return m.invoke(module, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    @Test
    public void myNotifiPostsTheNotificationAtItsPosition() throws Exception {
        call(new MyNotifiPackage(), "sendNotification", "Door", "The door opened", 7);
        // The notification is looked up by 7, the position argument given to sendNotification.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("PUSH_NOTIFY_ID", notification.getChannelId());
        assertEquals("Door", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The door opened", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    /** A WeChat app signed as the SDK expects, with a pay entry, so that pay requests reach it. */
    private void installWeChat() throws Exception {
        // The SDK's expected signature constant is read by reflection, so the fake package's
        // signature matches the one the SDK compares against.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    @Test
    public void wxpayIsUnsentHereAndPayIsSettledByTheEntryActivity() throws Exception {
        WxpayPackage wxpay = new WxpayPackage();
        NativeModule module = wxpay.createNativeModules(new ReactApplicationContext(app)).get(0);
        // The app id is registered before any other call.
        call(module, "registerApp", "wx0123456789");
        JsPromise supported = new JsPromise();
        call(module, "isSupported", supported);
        // A timeout of zero only passes if the promise is already complete, so the bare app
        // answers isSupported with false straight away.
        assertEquals(false, supported.get(0, TimeUnit.SECONDS));
        String order = "{\"appid\":\"wx0123456789\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}";
        JsPromise unsent = new JsPromise();
        call(module, "pay", order, unsent);
        // With no WeChat app, pay resolves with ERR_SENT_FAILED rather than rejecting.
        assertEquals(BaseResp.ErrCode.ERR_SENT_FAILED, unsent.get(0, TimeUnit.SECONDS));

        installWeChat();
        JsPromise paid = new JsPromise();
        call(module, "pay", order, paid);
        // Now pay starts an activity in the WeChat package and leaves the promise pending.
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(!paid.isDone());

        // the WeChat app answers: cancelled
        PayResp resp = new PayResp();
        // -2 is BaseResp.ErrCode.ERR_USER_CANCEL.
        resp.errCode = -2;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // send starts the target entry activity, and the next line captures that intent.
        MMessageActV2.send(app, args);
        Intent answer = shadowOf(app).getNextStartedActivity();
        // The same token set in args is put on the intent as wx_token_key.
        answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // Creating the entry activity hands over the response: the pending pay promise resolves
        // with errCode -2 and the activity finishes.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertEquals(-2, paid.get(0, TimeUnit.SECONDS));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void alipayNeedsAnActivityAndResolvesTheSdkResultUnpaid() throws Exception {
        ReactApplicationContext reactContext = new ReactApplicationContext(app);
        NativeModule alipay = new AlipayPackage().createNativeModules(reactContext).get(0);
        String order = "app_id=2021000000000000&biz_content=%7B%7D&sign=x";
        JsPromise refused = new JsPromise();
        // With no current activity, pay rejects at once.
        call(alipay, "pay", order, refused);
        assertTrue(refused.isCompletedExceptionally());

        reactContext.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        JsPromise result = new JsPromise();
        call(alipay, "pay", order, result);
        // Waits up to 30 seconds for the SDK result map.
        WritableMap map = (WritableMap) result.get(30, TimeUnit.SECONDS);
        Object status = map.toHashMap().get("resultStatus");
        assertTrue(map.toString(), status != null);
        // A resultStatus must be present and differ from 9000, the outcome the test name calls
        // unpaid.
        assertNotEquals("9000", status);
    }

    @Test
    public void openSettingOpensTheAppDetailsPage() throws Exception {
        call(new OpenSettingPackage(), "openSetting");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The data names the app's own package, com.elrivio.
        assertEquals("package:com.elrivio", intent.getDataString());
    }
}
