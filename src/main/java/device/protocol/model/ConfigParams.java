/*
 * Holds a configuration's inputs as plain mutable strings, each null until set;
 * SmartDeviceSdk.startConfig fills only ssid and password before handing the object to
 * SmartConfigManager.
 */
package device.protocol.model;

/**
 * What a device configuration is started with: the Wi-Fi network's ssid and password and the
 * filters and settings of the bind.
 */
public class ConfigParams {
    /**
     * The network name the device is given, as the caller passed it.
     */
    private String ssid;
    /**
     * The network's password, kept beside the ssid as given.
     */
    private String password;
    private String typeId;
    private String bindType;
    private String extra;
    private String env;
    private String gid;
    private String server;
    private String debug;
    /**
     * Filled through setQrCode; like the other fields it carries no check on its text.
     */
    private String qrCode;
    /**
     * Kept as text rather than a boolean, so null, not false, marks it as never set.
     */
    private String isStrictMode;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getEnv() {
        return env;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getServer() {
        return server;
    }

    public String getDebug() {
        return debug;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getIsStrictMode() {
        return isStrictMode;
    }

    public void setIsStrictMode(String isStrictMode) {
        this.isStrictMode = isStrictMode;
    }
}
