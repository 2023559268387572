/*
 * Hosts the React Native component "qkrn" and shows the splash screen when that name is requested.
 * It stores itself in onCreate so getReactActivity returns it, or null before then.
 */
package com.elrivio;

import android.os.Bundle;

import com.facebook.react.ReactActivity;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {
    private static ReactActivity reactActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reactActivity = this;
    }

    @Override
    protected String getMainComponentName() {
        SplashScreen.show(this);
        return "qkrn";
    }

    public static ReactActivity getReactActivity(){
        return reactActivity;
    }


}
