/*
 * Tests the WXObject feature's login, share and pay actions end to end inside Robolectric. send
 * installs a fake WeChat package, calls an action through Host and returns the request intent
 * started toward com.tencent.mm. assertReplyReachesCallback then launches WeChat's reply to that
 * request and checks that exactly one callback line was recorded. The share test serves a
 * generated PNG from a local HttpServer to check the thumbnail size limit and the case where the
 * image cannot be fetched.
 */
package cn.dalmerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.BaseResp;

import io.dcloud.common.util.JSUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WXObjectTest {
    private final Host host = new Host();

    private Intent send(String action, JSONObject options) throws Exception {
        Host.installWeChat();
        host.call("WXObject", action, new JSONArray().put("cb").put(options).toString());
        Intent request = Host.nextStarted(5000);
        assertEquals("com.tencent.mm", request.getPackage());
        return request;
    }

    private void assertReplyReachesCallback(Intent request, int errCode, String code, String callback) throws Exception {
        // Clearing first means only this reply's callback is compared, not callbacks from earlier
        // calls.
        host.callbacks.clear();
        Host.launch(Host.reply(request, errCode, code));
        assertEquals(Arrays.asList(callback), host.callbacks);
    }

    @Test
    public void nothingIsSentWithoutWeChat() throws Exception {
        // WeChat is not installed here, so the feature only shows the toast and starts nothing.
        host.call("WXObject", "WXLogin", "[\"cb\"]");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted(0));
    }

    @Test
    public void loginReplyReachesTheCallback() throws Exception {
        Intent request = send("WXLogin", null);
        assertEquals("snsapi_userinfo", request.getStringExtra("scope"));
        assertEquals("wechat_sdk_demo_test", request.getStringExtra("state"));
        assertReplyReachesCallback(request, BaseResp.ERR_OK, "CODE1", "cb " + JSUtil.OK + " CODE1");
        // A cancelled sign-in reports ERROR with the error code -2 in place of a code.
        assertReplyReachesCallback(request, BaseResp.ERR_USER_CANCEL, null, "cb " + JSUtil.ERROR + " -2");
    }

    private static JSONObject share(String imageUrl, int kind) throws Exception {
        return new JSONObject().put("linkUrl", "http://example.org/page").put("imageUrl", imageUrl)
                .put("title", "Title").put("description", "Text").put("kind", kind);
    }

    @Test
    public void shareGoesToChatOrMomentsWithASmallThumbnail() throws Exception {
        // Random pixels from a fixed seed make a large PNG that compresses poorly, so the 32 KB
        // check cannot pass merely because the source is small.
        BufferedImage image = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 600; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request gets the whole PNG with status 200, whatever its path.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String imageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/image.png";
        for (int kind = 0; kind <= 1; kind++) {
            Intent request = send("WXShare", share(imageUrl, kind));
            // kind 0 and kind 1 reach the request as scene directly, matching WXSceneSession and
            // WXSceneTimeline of SendMessageToWX.Req.
            assertEquals(kind, request.getIntExtra("scene", -1));
            assertEquals("http://example.org/page", request.getStringExtra("webpageUrl"));
            assertEquals("Title", request.getStringExtra("title"));
            assertEquals("Text", request.getStringExtra("description"));
            int thumbnail = request.getByteArrayExtra("thumbData").length;
            assertTrue(thumbnail > 0 && thumbnail <= 32 * 1024);
        }
        server.stop(0);
        // Nothing listens on loopback port 1 here, so the image fetch fails; the share is still
        // sent, but without thumbData.
        Intent request = send("WXShare", share("http://127.0.0.1:1/none.png", 0));
        assertNull(request.getByteArrayExtra("thumbData"));
        // A successful share is not a sign-in, so it reports OK with the error code 0 as its
        // message.
        assertReplyReachesCallback(request, BaseResp.ERR_OK, null, "cb " + JSUtil.OK + " 0");
    }

    @Test
    public void payRequestCarriesTheOptionsAndTheReplyReachesTheCallback() throws Exception {
        // Each pair maps an option key the page passes to the intent extra of the pay request that
        // must carry its value.
        String[][] fields = {{"appid", "appId"}, {"noncestr", "nonceStr"}, {"partnerid", "partnerId"},
                {"prepayid", "prepayId"}, {"package", "packageValue"}, {"timestamp", "timeStamp"}, {"sign", "sign"}};
        JSONObject options = new JSONObject();
        for (String[] field : fields) {
            // Each value is its key plus -value, so a value that lands in the wrong field fails
            // the comparison.
            options.put(field[0], field[0] + "-value");
        }
        Intent request = send("WXPay", options);
        for (String[] field : fields) {
            assertEquals(field[0] + "-value", request.getStringExtra(field[1]));
        }
        // The pay reply goes to WXPayEntryActivity, which reports just as WXEntryActivity does: OK
        // with 0.
        assertReplyReachesCallback(request, BaseResp.ERR_OK, null, "cb " + JSUtil.OK + " 0");
    }
}
