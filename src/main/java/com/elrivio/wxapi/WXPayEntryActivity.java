/*
 * Routes WeChat's callback intents, first and later ones alike, to onResp, which ends the payment.
 */
package com.elrivio.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The activity WeChat starts with the pay result. It settles the promise that WxpayModule.pay
 * kept with WeChat's result code, then finishes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api built with WxpayModule.APP_ID hands the starting intent to handleIntent, which
        // calls back onReq or onResp here.
        api = WXAPIFactory.createWXAPI(this, WxpayModule.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest result when WeChat reaches this
        // activity again while it is alive.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses settle the promise, and only once: the field is cleared after
        // resolve, so a later response finds null.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && WxpayModule.promise != null) {
            WxpayModule.promise.resolve(resp.errCode);
            WxpayModule.promise = null;
        }
        finish();
    }
}
