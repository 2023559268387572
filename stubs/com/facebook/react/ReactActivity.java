/*
 * Stand-in for React Native's ReactActivity: on create it asks for the main component, as React
 * Native does when it loads the app, and becomes the React context's current activity.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public abstract class ReactActivity extends Activity {
    private String mainComponentName;

    protected String getMainComponentName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainComponentName = getMainComponentName();
        reactContext().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (reactContext().getCurrentActivity() == this) {
            reactContext().setCurrentActivity(null);
        }
        super.onDestroy();
    }

    /** The component this activity shows. */
    public String getLoadedComponentName() {
        return mainComponentName;
    }

    private com.facebook.react.bridge.ReactContext reactContext() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }
}
