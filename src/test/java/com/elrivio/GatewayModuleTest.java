/*
 * Runs the GateWay module's bindGateWay end to end: with a WifiDevice answering, the callback gets
 * 1 and the gateway's mac and ip as JSON; with none, it gets 0 and a timeout message.
 */
package com.elrivio;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.WifiDevice;

@RunWith(RobolectricTestRunner.class)
public class GatewayModuleTest {

    private Object[] bind() throws Exception {
        // The module under test is the first one GatewayPackage creates, built on a fresh React
        // context.
        NativeModule module = new GatewayPackage().createNativeModules(new ReactApplicationContext(RuntimeEnvironment.getApplication())).get(0);
        CompletableFuture<Object[]> answer = new CompletableFuture<>();
        module.getClass().getMethod("bindGateWay", String.class, String.class, Callback.class)
                .invoke(module, "pass1234", "HomeWiFi", (Callback) answer::complete);
        // The callback completes the future with its arguments; the 60-second cap covers the
        // linker's passes and its answer wait.
        return answer.get(60, TimeUnit.SECONDS);
    }

    @Test
    public void aGatewayAnswersTheSmartlinkSequence() throws Exception {
        WifiDevice gateway = new WifiDevice("GW1", "gateway");
        gateway.start();
        try {
            Object[] answer = bind();
            assertEquals(1, answer[0]);
            JSONObject device = JSONObject.parseObject((String) answer[1]);
            assertEquals(gateway.mac(), device.getString("mac"));
            assertEquals("127.0.0.1", device.getString("ip"));
        } finally {
            // Stopped in finally so a failed check still releases the device.
            gateway.stop();
        }
    }

    @Test
    public void withoutAGatewayTheBindTimesOut() throws Exception {
        Object[] answer = bind();
        assertEquals(0, answer[0]);
        assertEquals("绑定超时", answer[1]);
    }
}
