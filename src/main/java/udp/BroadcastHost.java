package udp;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Where datagrams for the code's fixed addresses (broadcast, multicast groups) go: the host named
 * by the system property device.broadcast.host when it is set, else the address itself.
 */
public final class BroadcastHost {

    public static InetAddress resolve(String address) throws UnknownHostException {
        return InetAddress.getByName(System.getProperty("device.broadcast.host", address));
    }
}
