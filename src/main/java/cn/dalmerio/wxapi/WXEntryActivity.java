/*
 * Receives WeChat's reply intent, passes it through the SDK's handleIntent to onResp and finishes
 * straight away. onResp reports to the JavaScript callback kept in GlobalData. A successful
 * sign-in reports OK with its code, any other success reports OK with the error code 0, and a
 * failure reports ERROR with the error code.
 */
package cn.dalmerio.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.dalmerio.GlobalData;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.dcloud.common.util.JSUtil;

/**
 * 微信登录、分享的回调页面，把结果交给页面的回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, GlobalData.APP_ID, true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        boolean ok = resp.errCode == BaseResp.ERR_OK;
        // 登录成功时返回授权码，其他情况返回错误码
        String message = ok && resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : String.valueOf(resp.errCode);
        JSUtil.execCallback(GlobalData.iWebview, GlobalData.CALLBACK_ID, message, ok ? JSUtil.OK : JSUtil.ERROR, false);
    }
}
