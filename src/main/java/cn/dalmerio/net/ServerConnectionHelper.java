/*
 * Wraps the server's POST endpoints in asynchronous calls. Each method builds a parameter map and
 * runs HttpHelper.preExecute on the Threads pool. The listener then receives an
 * ExecuteResult<String> on the main thread, or null when the request failed, the status was not
 * 200 or the body was missing. getInstance creates a new helper each time, so callers share no
 * connection state; they share only the static pool inside Threads.
 */
package cn.dalmerio.net;

import android.content.Context;

import cn.dalmerio.update.ExecuteResult;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class ServerConnectionHelper {
    private Threads threads;
    private Context context;
    private HttpHelper httpUtil;

    public ServerConnectionHelper(Context context) {
        this.context = context;
        httpUtil = new HttpHelper(HttpUrlHelper.DALMERIO_URL, HttpUrlHelper.DALMERIO_IMAGE_URL);
        // Keeps the context so Threads can reach the main looper for callbacks.
        threads = Threads.getInstance(context);
    }

    public static ServerConnectionHelper getInstance(Context context) {
        return new ServerConnectionHelper(context);
    }

    /**
     * Called on the main thread; the argument may be null, so implementations must check it before
     * use.
     */
    public interface OnResultListener {
        void getResult(ExecuteResult<String> result);
    }

    //登录验证
    public void userLogin(final LoginInfo loginInfo, OnResultListener onResultListener) {
        threads.invokeAsync(new DoInBackground() {
            @Override
            public HttpResult doInBackground() {
                Map<String, Object> innerMap = new HashMap<String, Object>();
                // The key "loginInfo" becomes the top-level JSON property that holds the
                // serialized LoginInfo.
                innerMap.put("loginInfo", loginInfo);
                HttpResult result = null;
                try {
                    // The anonymous TypeToken subclass keeps the generic argument, so Gson is
                    // given the full ExecuteResult<String> type.
                    result = httpUtil.preExecute(HttpSendType.POST, "UserLogin", innerMap, new TypeToken<ExecuteResult<String>>() {
                    }.getType());
                } catch (Exception e) {
                }
                // A null from here, from the HTTP layer or from a caught exception all reach the
                // listener as null.
                return result;
            }
        }, onResultListener);
    }

    //注册
    public void userRegister(final String userName, final String passWord, OnResultListener onResultListener) {
        threads.invokeAsync(new DoInBackground() {
            @Override
            public HttpResult doInBackground() {
                Map<String, Object> innerMap = new HashMap<String, Object>();
                innerMap.put("userName", userName);
                // Sent as two top-level properties, e.g. {"userName":"a","passWord":"b"}.
                innerMap.put("passWord", passWord);
                HttpResult result = null;
                try {
                    result = httpUtil.preExecute(HttpSendType.POST, "UserRegister", innerMap, new TypeToken<ExecuteResult<String>>() {
                    }.getType());
                } catch (Exception e) {
                }
                return result;
            }
        }, onResultListener);
    }

    //客户端验证
    public void verifyClient( OnResultListener onResultListener) {
        threads.invokeAsync(new DoInBackground() {
            @Override
            public HttpResult doInBackground() {
                Map<String, Object> innerMap = new HashMap<String, Object>();
                // Sends only a fixed clientPlatform value; no caller input goes into this request.
                innerMap.put("clientPlatform",2);
                HttpResult result = null;
                try {
                    result = httpUtil.preExecute(HttpSendType.POST, "VerifyClient", innerMap, new TypeToken<ExecuteResult<String>>() {
                    }.getType());
                } catch (Exception e) {
                }
                return result;
            }
        }, onResultListener);
    }
}
