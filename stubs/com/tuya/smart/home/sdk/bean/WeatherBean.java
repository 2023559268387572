/* Stand-in for the Tuya home SDK's WeatherBean: the weather sketch of a place: where it is; no readings are known here. */
package com.tuya.smart.home.sdk.bean;

public class WeatherBean {
    public String city;
    public double lon;
    public double lat;
}
