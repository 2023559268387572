package app.device.config;

/**
 * The device configuration's state, set to 1 when a configuration starts.
 */
public final class ConfigState {
    public static int state;
}
