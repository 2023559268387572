package com.sollerix.smartlink;

/**
 * Hears how a smartlink run ends: onLinked(gateway) when a gateway answers, then onCompleted();
 * onTimeout() when every pass was sent and no gateway answered.
 */
public interface SmartLinkListener {
    void onLinked(LinkedGateway gateway);

    void onTimeout();

    void onCompleted();
}
