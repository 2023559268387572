/* Stand-in for the Tuya home SDK's RoomBean: a room of a home. */
package com.tuya.smart.home.sdk.bean;

public class RoomBean {
    public long roomId;
    public String name;
}
