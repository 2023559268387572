package device.protocol.model;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so changing the fields changes the default one
 * and older serialized forms no longer read.
 */
public class DeviceInfo implements Serializable {
    private String address;
    private String ssid;
    private String type;
    private String password;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
