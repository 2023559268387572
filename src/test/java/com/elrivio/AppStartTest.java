/*
 * Robolectric checks of the app's start: the React host's seven native modules and bundle,
 * MainActivity's component and its place as current activity, and two Bluetooth calls of the
 * TuYaSDK module made reflectively with a collecting callback.
 */
package com.elrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static ReactInstanceManager host() {
        return ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Test
    public void theAppRegistersItsSevenModulesAndLoadsQkrn() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // Names are compared as a set, so order does not matter; the size check then rules out two
        // modules with the same name.
        Set<String> names = host().getNativeModules().stream().map(NativeModule::getName).collect(Collectors.toSet());
        assertEquals(Set.of("GomeSmart", "GateWay", "MyNotifi", "Alipay", "Wxpay", "OpenSetting", "TuYaSDK"), names);
        assertEquals(7, host().getNativeModules().size());
        assertEquals("assets://index.android.bundle", host().getJSBundleFile());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("qkrn", activity.getLoadedComponentName());
        // MainActivity must store itself statically and be the React context's current activity
        // once setup has run.
        assertSame(activity, MainActivity.getReactActivity());
        assertSame(activity, host().getCurrentReactContext().getCurrentActivity());
    }

    private static List<Object> callTuya(String method) throws Exception {
        NativeModule tuya = host().getNativeModules().stream().filter(m -> m.getName().equals("TuYaSDK")).findFirst().get();
        List<Object> answer = new ArrayList<>();
        // The callback copies its arguments into the list, which is read as soon as invoke
        // returns, so the module must call back before returning.
        tuya.getClass().getMethod(method, Callback.class).invoke(tuya, (Callback) args -> answer.addAll(List.of(args)));
        return answer;
    }

    @Test
    public void blePermissionIsAskedOfMainActivity() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the location permission denied, the call answers -1 with a message and asks
        // MainActivity, not the application, for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(List.of(-1, "未申请权限"), callTuya("checkBlePermission"));
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Once granted, the same call answers 0; both codes are Integers, so the list comparison
        // needs them as such.
        assertEquals(List.of(0, "已经申请权限"), callTuya("checkBlePermission"));
    }

    @Test
    public void bluetoothOffIsSwitchedOnAndTheEnableRequestStarts() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BluetoothAdapter adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(false);
        // Here the code is the String "0", not an Integer, and the Bluetooth adapter is on again
        // after the call.
        assertEquals(List.of("0", "蓝牙已打开"), callTuya("checkBleDevice"));
        assertTrue(adapter.isEnabled());
        // Switching on also leaves an ACTION_REQUEST_ENABLE activity start queued on MainActivity.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
    }
}
