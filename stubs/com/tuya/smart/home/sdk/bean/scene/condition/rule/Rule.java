/* Stand-in for the Tuya home SDK's Rule: a scene condition's comparison, as [dp, operator, value]. */
package com.tuya.smart.home.sdk.bean.scene.condition.rule;

import java.util.Arrays;
import java.util.List;

public class Rule {
    public List<Object> expr;

    Rule(String type, String operator, Object value) {
        expr = Arrays.asList("$" + type, operator, value);
    }
}
