/*
 * Shows short toasts on the context AppContextHolder holds, so SmartDeviceSdk.init must have
 * stored it first; show takes a string resource, showText the text itself.
 */
package com.common.lib.utils;

import android.widget.Toast;

import app.context.AppContextHolder;

/**
 * Short toasts on the app's context.
 */
public class ToastUtils {

    public static void show(int resId) {
        Toast.makeText(AppContextHolder.getInstance().getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showText(String text) {
        Toast.makeText(AppContextHolder.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
