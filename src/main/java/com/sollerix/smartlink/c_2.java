package com.sollerix.smartlink;

/**
 * Hears how a smartlink run ends: a(gateway) when a gateway answers, then c() (done); b() when
 * every pass was sent and no gateway answered (timeout).
 */
public interface c_2 {
    void a(e_2 gateway);

    void b();

    void c();
}
