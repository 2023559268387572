/* Stand-in for the Tuya home SDK's BoolRule: a bool dp equal to a value. */
package com.tuya.smart.home.sdk.bean.scene.condition.rule;

public class BoolRule extends Rule {

    private BoolRule(String type, boolean value) {
        super(type, "==", value);
    }

    public static BoolRule newInstance(String type, boolean value) {
        return new BoolRule(type, value);
    }
}
