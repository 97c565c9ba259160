/*
 * Exposes WeChat login, share and pay to script calls. Each entry point stores the calling webview
 * and the callback id (argument 0) in GlobalData, overwriting those of any earlier call. It then
 * gets an API handle from initApi, which returns null and shows a toast when the client is not
 * installed, so every request is skipped in that case. Sharing runs on a new thread because it
 * downloads the thumbnail over HTTP with decodeUriAsBitmapFromNet and shrinks it with
 * compressImage before sending. Only pay reports errors back, through its callback id.
 */
package cn.dalmerio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXObject extends StandardFeature {
    @Override
    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {

    }

    /**
     * 初始化api
     */
    public IWXAPI initApi() {
        // A fresh API object is created and registered on every call. A null return means the
        // caller must not send a request.
        IWXAPI msgApi = null;
        if (GlobalData.APP_ID == null) {
            Toast.makeText(getDPluginContext(), "WeiChatHelper的APP_ID未初始化", Toast.LENGTH_SHORT).show();
        } else {
            msgApi = WXAPIFactory.createWXAPI(mApplicationContext, GlobalData.APP_ID, true);
            msgApi.registerApp(GlobalData.APP_ID);
            // 判断是否已安装微信
            if (!msgApi.isWXAppInstalled()) {
                Toast.makeText(getDPluginContext(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                // Returning null makes every caller skip its request, so this toast is the only
                // feedback the user gets.
                msgApi = null;
            }
        }
        return msgApi;
    }

    /**
     * 微信登录
     */
    public void WXLogin(IWebview pWebview, JSONArray array) {
        GlobalData.iWebview = pWebview;
        // Argument 0 is the callback id. optString returns a default instead of throwing when it
        // is absent.
        String cbId = array.optString(0);
        GlobalData.CALLBACK_ID = cbId;
        IWXAPI msgApi = initApi();
        if (null != msgApi) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            // sendReq only hands the request over; this method sends no callback to the webview
            // itself.
            msgApi.sendReq(req);
        }
    }

    /**
     * 微信分享
     *  参数（HBuilder 端复制即可）
     *  JSONObject options = {
     *     linkUrl: '',//URL
     *     imageUrl: '',//IMAGE
     *     title: '',//标题
     *     description: '',//分享的内容
     *     kind: 0||1 //0发送给朋友 1分享到朋友圈
     *   }
     */
    public void WXShare(IWebview pWebview, JSONArray array) {
        GlobalData.iWebview = pWebview;
        String cbId = array.optString(0);
        GlobalData.CALLBACK_ID = cbId;
        JSONObject jsonObject = array.optJSONObject(1);
        String url = "";
        String imageUrl = "";
        String title = "";
        String description = "";
        int kind = 0;
        try {
            url = jsonObject.optString("linkUrl");
            imageUrl = jsonObject.optString("imageUrl");
            title = jsonObject.optString("title");
            description = jsonObject.optString("description");
            // getInt is read last, so if kind is missing the JSONException is caught after the
            // four strings are already read. kind then stays 0, which means sending to a friend.
            kind = jsonObject.getInt("kind");
        } catch (JSONException e) {
        }

        IWXAPI msgApi = initApi();
        if (null != msgApi) {
            Log.e("url",imageUrl);
            // Effectively-final copies let the anonymous Runnable capture the values.
            String finalUrl = url;
            String finalTitle = title;
            String finalDescription = description;
            int finalKind = kind;
            String finalImageUrl = imageUrl;
            // Runs off the calling thread because the thumbnail download blocks on network I/O.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = decodeUriAsBitmapFromNet(finalImageUrl);
                    //初始化WXMediaMessage对象，填写标题、描述
                    WXWebpageObject webpageObject = new WXWebpageObject();
                    webpageObject.webpageUrl = finalUrl;
                    WXMediaMessage msg = new WXMediaMessage(webpageObject);
                    msg.title = finalTitle;
                    msg.description = finalDescription;
                    // 缩略图加载失败时不设置缩略图
                    if (bitmap != null) {
                        // The thumbnail is shrunk until its PNG encoding is at most 32 KB.
                        msg.setThumbImage(compressImage(bitmap, 32, Bitmap.CompressFormat.PNG));
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The timestamp suffix gives each request its own transaction string.
                    req.transaction = "webpage" + System.currentTimeMillis();
                    req.message = msg;
                    // A kind other than 0 or 1 leaves scene at the Req class default.
                    if (finalKind == 0) {
                        //分享到好友会话
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    } else if (finalKind == 1) {
                        //分享到朋友圈
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    }
                    msgApi.sendReq(req);
                }
            }).start();
        }
    }

    /**
     * 微信支付
     * 参数（HBuilder 端复制即可）
     * JSONObject options = {
     * appid: '',//APPID
     * noncestr: '',//随机字符串
     * partnerid: '',//商户号
     * prepayid: '',//预支付交易会话ID
     * package: '',//扩展字段
     * timestamp: '',//时间戳
     * sign: '',//签名
     * }
     */
    public void WXPay(IWebview pWebview, JSONArray array) {
        GlobalData.iWebview = pWebview;
        String cbId = array.optString(0);
        GlobalData.CALLBACK_ID = cbId;
        JSONObject jsonObject = array.optJSONObject(1);
        IWXAPI msgApi = initApi();
        if (null != msgApi) {
            try {
                PayReq request = new PayReq();
                // Every field uses getString, so any missing key throws before sendReq and no
                // partial request is sent.
                request.appId = jsonObject.getString("appid");
                request.nonceStr = jsonObject.getString("noncestr");
                request.partnerId = jsonObject.getString("partnerid");
                request.prepayId = jsonObject.getString("prepayid");
                request.packageValue = jsonObject.getString("package");
                request.timeStamp = jsonObject.getString("timestamp");
                request.sign = jsonObject.getString("sign");
                msgApi.sendReq(request);
            } catch (JSONException e) {
                // Reports the exception message as an error callback, with keep-alive false, on
                // this call's webview and id.
                JSUtil.execCallback(pWebview, cbId, e.getMessage(), JSUtil.ERROR, false);
            }
        }
    }

    /**
     * Returns null for a malformed URL, an I/O failure, or data that BitmapFactory cannot decode.
     * The connection is disconnected in finally on every path.
     */
    private Bitmap decodeUriAsBitmapFromNet(String path) {
        Bitmap bitmap = null;
        URL url = null;
        try {
            url = new URL(path);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null) {
            return bitmap;
        }
        HttpURLConnection urlConn = null;
        try {
            // 使用HttpURLConnection打开连接
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setDoInput(true);
            urlConn.connect();
            // 将得到的数据转化成InputStream
            InputStream is = urlConn.getInputStream();
            // 将InputStream转换成bitmap
            bitmap = BitmapFactory.decodeStream(is);
            // close is reached only on success; on an exception, the disconnect in finally ends
            // the connection.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return bitmap;
    }


    /**
     * 压缩图片，直到其大小不超过maxSizeKb KB
     */
    private Bitmap compressImage(Bitmap actualOutBitmap, int maxSizeKb, Bitmap.CompressFormat compressFormat) {
        // The first pass estimates a scale. Encoded size grows roughly with pixel count, so each
        // side is multiplied by sqrt(target / actual).
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        actualOutBitmap.compress(compressFormat, 85, baos);

        // Example: a 128 KB encoding with a 32 KB target gives sqrt(32768 / 131072) = 0.5, which
        // halves width and height. A scale above 1 enlarges the bitmap instead.
        float scale = (float) Math.sqrt((float) (maxSizeKb * 1024) / baos.toByteArray().length);

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);

        Bitmap bitmap = Bitmap.createBitmap(actualOutBitmap, 0, 0,
                actualOutBitmap.getWidth(), actualOutBitmap.getHeight(), matrix, true);

        baos.reset();
        bitmap.compress(compressFormat, 85, baos);

        int size = baos.toByteArray().length;
        // Each further pass shrinks both sides by 10% and re-encodes, until the encoded size fits.
        // Quality 85 has no effect on PNG, so only the pixel size changes the result.
        while (size > maxSizeKb * 1024) {
            // setScale replaces the earlier scale, so each pass applies 0.9 to the current bitmap
            // rather than to the original.
            matrix.setScale(0.9f, 0.9f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);

            baos.reset();
            bitmap.compress(compressFormat, 85, baos);
            size = baos.toByteArray().length;
        }
        return bitmap;
    }
}
