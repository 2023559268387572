/*
 * Hands out increasing longs for header addresses, seeded from the current time in milliseconds on
 * first use and then incremented by one per call.
 */
package device.protocol.util;

import java.util.Date;

public final class SequenceGenerator {

    private long lastValue = 0;

    private static SequenceGenerator instance;

    public static SequenceGenerator getInstance() {
        if (instance == null) {
            instance = new SequenceGenerator();
        }
        return instance;
    }
    public final long next(){
        // Zero marks the unseeded state, so the first call returns the current millis plus 1.
        if(lastValue == 0) {
            lastValue = (new Date()).getTime();
        }
        return ++lastValue;
    }
}
