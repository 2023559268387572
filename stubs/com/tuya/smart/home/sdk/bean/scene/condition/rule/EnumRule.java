/* Stand-in for the Tuya home SDK's EnumRule: an enum dp equal to a value. */
package com.tuya.smart.home.sdk.bean.scene.condition.rule;

public class EnumRule extends Rule {

    private EnumRule(String type, String value) {
        super(type, "==", value);
    }

    public static EnumRule newInstance(String type, String value) {
        return new EnumRule(type, value);
    }
}
