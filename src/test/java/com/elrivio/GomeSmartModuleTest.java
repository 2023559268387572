/*
 * Robolectric tests that drive the Gome smart native module the way the JS bridge would: each
 * module method is found by name through reflection, and its callbacks record their arguments into
 * lists. Methods that need a login start AuthLoginActivity, and the tests then build that activity
 * and work it through its views. setUp clears the static AuthSdk.authInfo so each test starts
 * unauthorized. authorize() runs the whole SMS flow for tests that need a session. Device
 * discovery runs against a started WifiDevice, and bind and unbind run against DeviceCloud.
 */
package com.elrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.auth.core.AuthSdk;
import com.auth.core.module.R;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.smart.gome.auth.ui.activity.AuthLoginActivity;
import com.smart.gome.auth.ui.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.context.AppInfo;
import smart.device.cloud.DeviceCloud;
import smart.device.sdk.SmartDeviceSdk;
import standin.WifiDevice;

@RunWith(RobolectricTestRunner.class)
public class GomeSmartModuleTest {
    /**
     * An 11-digit number; DeviceCloud.smsCodeFor derives the expected SMS code from it.
     */
    private static final String PHONE = "13800138000";
    private final Application app = RuntimeEnvironment.getApplication();
    private NativeModule module;

    @Before
    public void setUp() {
        // This field is static and shared by every test, so clearing it keeps a login from one
        // test out of the next.
        AuthSdk.authInfo = null;
        // A new ReactApplicationContext is made for each test, and the package's first module is
        // the one under test.
        module = new GomeSmartSDKPackage().createNativeModules(new ReactApplicationContext(app)).get(0);
    }

    /** Calls the module as JS does; callback arguments are recorded, each call's in one list. */
    private void call(String method, Object... args) throws Exception {
        // Takes the first public method with that name, so overloads are not told apart. The
        // arguments go in as given, so their count and types must fit or invoke throws.
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.invoke(module, args);
                return;
            }
        }
        throw new NoSuchMethodException(method);
    }

    private static Callback into(List<Object> answers) {
        // A callback with one argument is stored as that value. Any other call is stored as a list
        // of all its arguments, so callback(-1, msg) becomes List.of(-1, msg).
        return args -> answers.add(args.length == 1 ? args[0] : List.of(args));
    }

    private AuthLoginActivity openLogin(List<Object> answers) throws Exception {
        call("gomeLogin", into(answers));
        // gomeLogin answers by starting an activity rather than calling back; the intent comes
        // from the app shadow's queue of started activities.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthLoginActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built with the captured intent so it sees the same extras; setup() runs
        // it through create, start and resume.
        return Robolectric.buildActivity(AuthLoginActivity.class, intent).setup().get();
    }

    private static void sendCode(AuthLoginActivity login) {
        ((TextView) login.findViewById(R.id.et_phone)).setText(PHONE);
        login.findViewById(R.id.tv_login).performClick();
        // Idling the main looper runs the posted work, such as the view switch and the countdown
        // text, before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void typeCode(AuthLoginActivity login, String code) {
        ((TextView) login.findViewById(R.id.et_check_code)).setText(code);
    }

    private void authorize() throws Exception {
        AuthLoginActivity login = openLogin(new ArrayList<>());
        sendCode(login);
        // No button is pressed: typing the valid code is enough for the activity to finish.
        typeCode(login, DeviceCloud.smsCodeFor(PHONE));
        assertTrue(login.isFinishing());
    }

    @Test
    public void smsLoginAuthorizesAndClearing() throws Exception {
        List<Object> answers = new ArrayList<>();
        AuthLoginActivity login = openLogin(answers);
        TextView phone = login.findViewById(R.id.et_phone);
        // Ten digits, one short of PHONE, so the login button stays disabled.
        phone.setText("1380013800");
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());

        sendCode(login);
        assertEquals(View.GONE, login.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_check_code).getVisibility());
        assertEquals(PHONE, ((TextView) login.findViewById(R.id.tv_send_phone)).getText().toString());
        // The countdown text shows 59 seconds right after the code is sent.
        assertEquals("59秒后重新发送", ((TextView) login.findViewById(R.id.tv_timer)).getText().toString());

        String code = DeviceCloud.smsCodeFor(PHONE);
        // Only the first digit changes, '9' to '0' and any other digit to '9', so the code always
        // differs; for example 123456 becomes 923456.
        typeCode(login, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(SmartDeviceSdk.isAuthorized());

        // With the app name blanked, the correct code gives the init-error toast instead of
        // logging in; SmartDeviceSdk.init then lets the same code succeed.
        AppInfo.appName = "";
        typeCode(login, code);
        assertEquals(app.getString(R.string.text_init_error), ShadowToast.getTextOfLatestToast());
        SmartDeviceSdk.init(app);
        typeCode(login, code);
        assertTrue(login.isFinishing());

        // A successful login added nothing to answers, so index 0 is the auth info JSON.
        call("gomeGetAuthInfo", into(answers));
        assertEquals(PHONE, JSONObject.parseObject((String) answers.get(0)).getString("phone"));
        call("gomeClearAuth", into(answers));
        call("gomeClearAuth", into(answers));
        // The first clear reports success and the second reports that there is no authorization;
        // they sit at indices 1 and 2.
        assertEquals(List.of("取消授权成功", "您还未授权"), answers.subList(1, 3));
    }

    @Test
    public void backCancelsTheLogin() throws Exception {
        List<Object> answers = new ArrayList<>();
        // Back sends one callback with two arguments, the code -1 and a message, so it is recorded
        // as a single list.
        openLogin(answers).findViewById(R.id.iv_back).performClick();
        assertEquals(List.of(List.of(-1, "取消授权")), answers);
    }

    @Test
    public void eachAgreementSpanOpensItsPage() throws Exception {
        AuthLoginActivity login = openLogin(new ArrayList<>());
        TextView agreement = login.findViewById(R.id.tv_agreement);
        Spanned text = (Spanned) agreement.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(3, spans.length);
        List<String> urls = new ArrayList<>();
        for (ClickableSpan span : spans) {
            span.onClick(agreement);
            // Each span's click starts WebViewActivity from the login activity, with the page
            // address in the url extra.
            Intent page = shadowOf(login).getNextStartedActivity();
            urls.add(page.getStringExtra("url"));
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
            android.webkit.WebView view = web.findViewById(R.id.web_view);
            assertEquals(page.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        }
        // All three spans lead to different addresses.
        assertEquals(3, urls.stream().distinct().count());

        // Built without an intent, so there is no url, which gives the error toast.
        Robolectric.buildActivity(WebViewActivity.class).setup();
        assertEquals(app.getString(R.string.text_web_url_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startConfigFindsTheDeviceOnceAuthorized() throws Exception {
        List<Object> refused = new ArrayList<>();
        // Both callbacks share one list, so the assertion holds whichever of them gets the
        // refusal.
        call("gomeStartConfig", "HomeWiFi", "pass1234", into(refused), into(refused));
        assertEquals(List.of("您未授权"), refused);

        authorize();
        WifiDevice device = new WifiDevice("D200", "M9");
        device.start();
        try {
            CompletableFuture<Object[]> found = new CompletableFuture<>();
            // The success callback completes the future with its whole argument array; the test
            // waits up to 15 seconds for discovery.
            call("gomeStartConfig", "HomeWiFi", "pass1234", (Callback) found::complete, into(refused));
            Object[] answer = found.get(15, TimeUnit.SECONDS);
            assertEquals("发现设备成功", answer[0]);
            JSONObject json = JSONObject.parseObject((String) answer[1]);
            assertEquals("D200", json.getString("did"));
            assertEquals("M9", json.getString("model"));
        } finally {
            // Stopping discovery and the device in finally keeps them from running on into later
            // tests, even when the assertions fail.
            call("gomeStopFindDevice");
            device.stop();
        }
    }

    @Test
    public void bindAndUnbindThroughTheCloud() throws Exception {
        authorize();
        List<Object> answers = new ArrayList<>();
        List<Object> errors = new ArrayList<>();
        // On success the first callback gets (0, device JSON), which is recorded as a list.
        call("gomeBindDevice", "{\"did\":\"D200\",\"dpin\":\"k\",\"model\":\"M9\"}", into(answers), into(errors));
        List<?> bind = (List<?>) answers.get(0);
        assertEquals(0, bind.get(0));
        JSONObject device = JSONObject.parseObject((String) bind.get(1));
        assertEquals("D200", device.getString("deviceId"));

        // The homeId comes from the bind result. The first unbind answers with the device JSON at
        // index 1, and the repeat goes to the error callback.
        call("gomeUnBindDevice", "D200", device.getString("homeId"), into(answers), into(errors));
        assertEquals("M9", JSONObject.parseObject((String) answers.get(1)).getString("model"));
        call("gomeUnBindDevice", "D200", device.getString("homeId"), into(answers), into(errors));
        // errors holds exactly one entry, so the bind and the first unbind reported no error.
        assertEquals(List.of(DeviceCloud.NOT_FOUND), errors);
    }
}
