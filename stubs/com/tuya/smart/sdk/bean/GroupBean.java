/* Stand-in for the Tuya home SDK's GroupBean: a device group shared with the user. */
package com.tuya.smart.sdk.bean;

public class GroupBean {
}
