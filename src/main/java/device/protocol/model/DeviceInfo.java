/*
 * Serializable holder for the four string fields reported about a device; all start null and are
 * filled through plain setters.
 */
package device.protocol.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape.
 */
public class DeviceInfo implements Serializable {
    private String dpin;
    private String did;
    private String extra;
    private String model;

    public String getDpin() {
        return dpin;
    }

    public void setDpin(String dpin) {
        this.dpin = dpin;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
