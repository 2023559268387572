package com.elrivio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The JS console example. Robolectric is the Android host: it starts the app as Android does (the
 * manifest's MainApplication, then MainActivity), then this plays the JS app, calling the native
 * modules the host registered, by name, for each line of the script named by the system property
 * js.script, read as it arrives (a named pipe can feed it): {@code Module.method arg …}, the args
 * written as JSON values (arrays become a ReadableArray, objects a ReadableMap). Promises and
 * callbacks print what they get; lines starting with # are comments. The main looper's clock runs
 * with real time from the host's start. See README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class JsConsole {
    /** How long a call may take to answer before the next line runs. */
    private static final long SETTLE_MILLIS = 10000;

    @Test
    public void run() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactInstanceManager host = app.getReactNativeHost().getReactInstanceManager();
        String script = System.getProperty("js.script");
        if (script == null) {
            System.out.println("no script: set -Djs.script=FILE");
            return;
        }
        BufferedReader lines = Files.newBufferedReader(Paths.get(script), StandardCharsets.UTF_8);
        for (String line; (line = lines.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            keepTime();
            System.out.println("> " + line);
            try {
                call(host, line.trim());
            } catch (Exception e) {
                System.out.println("  error: " + (e.getCause() != null ? e.getCause() : e));
            }
            for (Intent started : new Intent[]{shadowOf(app).getNextStartedActivity(), shadowOf(activity).getNextStartedActivity()}) {
                if (started != null) {
                    System.out.println("  started activity: " + started);
                }
            }
        }
    }

    private static void call(ReactInstanceManager host, String line) throws Exception {
        String[] head = line.split("\\s+", 2);
        String[] name = head[0].split("\\.", 2);
        List<Object> args = arguments(head.length > 1 ? head[1] : "");
        NativeModule module = host.getNativeModules().stream().filter(m -> m.getName().equals(name[0])).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no module " + name[0]));
        Method method = Arrays.stream(module.getClass().getMethods())
                .filter(m -> m.getName().equals(name[1]) && m.isAnnotationPresent(ReactMethod.class)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no method " + head[0]));
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        AtomicBoolean settled = new AtomicBoolean(true);
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Promise.class || types[i] == Callback.class) {
                settled.set(false);
                values[i] = printer("  " + method.getName() + " → ", settled);
            } else {
                values[i] = convert(args.get(i), types[i]);
            }
        }
        method.invoke(module, values);
        if (settled.get()) {
            System.out.println("  " + method.getName() + " → done");
        }
        for (long waited = 0; !settled.get() && waited < SETTLE_MILLIS; waited += 50) {
            keepTime();
            Thread.sleep(50);
        }
        keepTime();
    }

    /** Runs the main looper's clock on to the real time since the host started, and what falls due. */
    private static void keepTime() {
        long behind = ManagementFactory.getRuntimeMXBean().getUptime() - SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, behind)));
    }

    /** A Promise and Callback that prints what it gets. */
    private static Object printer(String prefix, AtomicBoolean settled) {
        class Printer implements Promise, Callback {
            @Override
            public void resolve(Object value) {
                System.out.println(prefix + "resolve " + value);
                settled.set(true);
            }

            @Override
            public void reject(String code, String message) {
                System.out.println(prefix + "reject " + code + " " + message);
                settled.set(true);
            }

            @Override
            public void invoke(Object... args) {
                System.out.println(prefix + "callback " + Arrays.toString(args));
                settled.set(true);
            }
        }
        return new Printer();
    }

    /** The JSON values of the rest of the line, separated by white space. */
    private static List<Object> arguments(String text) {
        List<Object> values = new ArrayList<>();
        int depth = 0;
        int start = -1;
        boolean quoted = false;
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : ' ';
            if (quoted) {
                quoted = !(c == '"' && text.charAt(i - 1) != '\\');
            } else if (Character.isWhitespace(c) && depth == 0) {
                if (start >= 0) {
                    values.add(JSON.parse(text.substring(start, i)));
                    start = -1;
                }
            } else {
                start = start < 0 ? i : start;
                quoted = c == '"';
                depth += c == '[' || c == '{' ? 1 : c == ']' || c == '}' ? -1 : 0;
            }
        }
        return values;
    }

    private static Object convert(Object value, Class<?> type) {
        if (type == ReadableArray.class) {
            return new ReadableArray((JSONArray) value);
        } else if (type == ReadableMap.class) {
            return new ReadableMap((JSONObject) value);
        } else if (type == String.class) {
            return value == null ? null : value.toString();
        } else if (type == int.class) {
            return ((Number) value).intValue();
        } else if (type == long.class) {
            return ((Number) value).longValue();
        } else if (type == double.class) {
            return ((Number) value).doubleValue();
        }
        return value;
    }
}
