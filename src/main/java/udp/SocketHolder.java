/*
 * Holds the one static UDP socket shared by the broadcast, scan and listening code.
 */
package udp;

import java.net.DatagramSocket;

public final class SocketHolder {
    private static SocketHolder instance = new SocketHolder();
    DatagramSocket socket = null;

    public static synchronized SocketHolder getInstance() {
        if (instance == null) instance = new SocketHolder();
        return instance;
    }
}
