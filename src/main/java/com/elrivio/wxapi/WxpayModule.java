package com.elrivio.wxapi;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * React Native module registered under the name "Wxpay"; each instance owns its own WeChat API
 * object from WXAPIFactory.
 */
public class WxpayModule extends ReactContextBaseJavaModule {

    private static ReactApplicationContext reactContext;
    private IWXAPI api;
    static Promise promise;
    static String APP_ID = "";

    public WxpayModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.api = WXAPIFactory.createWXAPI(reactContext, null);
    }

    @Override
    public String getName() {
        return "Wxpay";
    }

    @ReactMethod
    public void isSupported(Promise promise) {
        promise.resolve(api.isWXAppInstalled());
    }
    @ReactMethod
    public void pay(String data, Promise promise){
        // Only the latest call's promise is kept, in a static field; a second pay call replaces
        // the first. WXPayEntryActivity settles it, or this method when the request is not sent.
        this.promise = promise;

        PayReq req = new PayReq();

        Map<String,String> result = JSON.parseObject(data,HashMap.class);
        Log.e("WXPAY",result.get("appid"));

        req.appId = result.get("appid");

        req.partnerId = result.get("partnerid");
        req.prepayId = result.get("prepayid");
        // packageValue is fixed here and not read from the incoming JSON.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = result.get("noncestr");
        req.timeStamp = result.get("timestamp");
        req.sign = result.get("sign");

        // When sendReq fails (no WeChat app, say), no answer will come, so the promise is settled
        // here.
        final boolean sent = api.sendReq(req);
        Log.e("WXPAY::::","appid:"+req.appId+
                ",partnerId:,"+ req.partnerId+",prepayId:"+ req.prepayId+",packageValue:"+
                req.packageValue+",nonceStr:"+ req.nonceStr+",timeStamp:"+req.timeStamp+",sign:"+req.sign);
        Log.e("WXPAY","PAY的返回值"+sent);
        if (!sent) {
            WxpayModule.promise = null;
            promise.resolve(BaseResp.ErrCode.ERR_SENT_FAILED);
        }
    }

    @ReactMethod
    public void registerApp(String appId) {
        // The app id is kept in a static field as well as registered with the SDK.
        WxpayModule.APP_ID = appId;
        api.registerApp(appId);
    }

}
