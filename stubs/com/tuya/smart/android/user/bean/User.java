/* Stand-in for the Tuya home SDK's User: a signed-in account. */
package com.tuya.smart.android.user.bean;

public class User {
    public String uid;
    public String username;
    public String email;
    public String phoneCode;
    public String sid;
}
