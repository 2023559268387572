/* Stand-in for the Tuya home SDK's ValueRule: a value dp compared with a number by an operator (<, ==, >). */
package com.tuya.smart.home.sdk.bean.scene.condition.rule;

public class ValueRule extends Rule {

    private ValueRule(String type, String operator, int value) {
        super(type, operator, value);
    }

    public static ValueRule newInstance(String type, String operator, int value) {
        return new ValueRule(type, operator, value);
    }
}
