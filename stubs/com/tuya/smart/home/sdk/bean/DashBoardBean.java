/* Stand-in for the Tuya home SDK's DashBoardBean: one entry of a home's weather detail. */
package com.tuya.smart.home.sdk.bean;

public class DashBoardBean {
    public String fieldName;
    public String name;
    public String value;
    public String unit;
}
