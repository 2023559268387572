/* Stand-in for React Native's ViewManager: a native view the JS app may show. None are made here. */
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
