/*
 * Stand-in for the WeChat open SDK (a sign-in and pay service no registry serves). A request goes
 * to WeChat's package as an Intent whose extras are the request's fields, with its type and the
 * app's package; WeChat answers the app's wxapi activity with an Intent holding errCode
 * (and code for a login) and the request's type. It never pays by itself.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

class WXApi implements IWXAPI {
    static final String WX_PACKAGE = "com.tencent.mm";

    private final Context context;

    WXApi(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        // Returns true without registering anything, unlike the WeChat SDK, which registers the
        // app ID with WeChat.
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        // Only the thumbnail size is checked here, while the WeChat SDK checks each request's
        // arguments before sending and returns false when they fail.
        if (req instanceof SendMessageToWX.Req) {
            byte[] thumb = ((SendMessageToWX.Req) req).message.thumbData;
            if (thumb != null && thumb.length > 32 * 1024) {
                return false; // the SDK refuses a thumbnail over 32 KB
            }
        }
        Bundle extras = new Bundle();
        put(extras, req);
        Intent intent = new Intent("com.tencent.mm.sdk.REQUEST").setPackage(WX_PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(extras)
                .putExtra("type", req.getClass().getName())
                .putExtra("package", context.getPackageName());
        context.startActivity(intent);
        return true;
    }

    private static void put(Bundle extras, Object object) {
        for (Field field : object.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(object);
                if (value instanceof String) {
                    extras.putString(field.getName(), (String) value);
                } else if (value instanceof Integer) {
                    extras.putInt(field.getName(), (Integer) value);
                } else if (value instanceof byte[]) {
                    extras.putByteArray(field.getName(), (byte[]) value);
                } else if (value != null) {
                    put(extras, value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra("errCode")) {
            return false;
        }
        BaseResp resp = new BaseResp();
        if (SendAuth.Req.class.getName().equals(intent.getStringExtra("type"))) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra("code");
            resp = auth;
        }
        resp.errCode = intent.getIntExtra("errCode", BaseResp.ERR_USER_CANCEL);
        handler.onResp(resp);
        return true;
    }
}
