/*
 * Sends one JSON request to the base URL plus a method name and parses the reply with Gson into a
 * type the caller supplies. The caller gets back an HttpResult holding the status code and the
 * parsed object. It gets null when the status is not 200, and an HttpResult with nothing set when
 * any exception occurs, because the catch logs and falls through to the return.
 */
package cn.dalmerio.net;

import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpHelper
{
    /**
     * The method name is appended directly to this URL, so it must end with a slash, e.g.
     * ".../Service.svc/" + "UserLogin".
     */
    private String httpUrl;// 应用基础Url
    private String httpImageUrl;

    public HttpHelper(String url, String httpImageUrl)
    {
        httpUrl = url;
        this.httpImageUrl = httpImageUrl;
    }


    public HttpResult preExecute(HttpSendType sendType, String methodName,
                                Map<String, Object> contentMap, Type resultType)
    {

        HttpResult httpResult = new HttpResult();
        HttpURLConnection httpConn = null;
        BufferedOutputStream bos = null;
        try
        {
            Gson gson = new Gson();

            URL url = new URL(httpUrl + methodName);
            httpConn = (HttpURLConnection) url.openConnection();
            // Connecting and reading each time out after 30 seconds.
            httpConn.setConnectTimeout(30000);
            httpConn.setReadTimeout(30000);
            String jsonRequest = null;
            httpConn.setDoInput(true);
            // Dispatches on the enum's toString value ("0" or "1"), so HttpSendType.toString must
            // keep returning those digit strings.
            switch (Integer.valueOf(sendType.toString()))
            {
                case 0:
                    httpConn.setRequestMethod("GET");
                    break;
                case 1:
                    httpConn.setRequestMethod("POST");
                    httpConn.setDoOutput(true);
                    httpConn.setUseCaches(false);
                    // The whole map is serialized as one JSON object, e.g.
                    // {"userName":"a","passWord":"b"}.
                    jsonRequest = gson.toJson(contentMap, Map.class);
                    httpConn.setRequestProperty("Content-type", "application/json");
                    // The body is written here, before the response code is read below.
                    bos = new BufferedOutputStream(httpConn.getOutputStream());
                    bos.write(jsonRequest.getBytes());
                    bos.flush();
                    break;
                default:
                    throw new RuntimeException("Please choose the request type!");
            }

            Object jsonResult = null;

            Log.e("code","==="+httpConn.getResponseCode());
            int code = httpConn.getResponseCode();
            // Only status 200 goes on; any other code returns null, which Threads passes to the
            // listener as a null result.
            if (HttpURLConnection.HTTP_OK == code && httpConn.getInputStream() != null)
            {
                // With a null resultType the body is never read and the result stays null.
                if (resultType != null)
                {
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(httpConn.getInputStream()), 8 * 1024);
                    String responseData = "", readLine = null;
                    while ((readLine = bufferedReader.readLine()) != null)
                    {
                        // readLine drops line breaks, so the JSON is joined without them. Gson
                        // still parses it, because whitespace between tokens is optional.
                        responseData += readLine;
                    }
                    Log.e("Response Json ", responseData);
                    Log.e("JsonType", resultType+"");
                    jsonResult = gson.fromJson(responseData, resultType);
                    bufferedReader.close();
                }
                // GET请求没有输出流
                if (bos != null)
                {
                    // The POST stream is closed only on the 200 path.
                    bos.close();
                }
            }
            else
            {
                return null;
            }
            // Code and result are set only after parsing succeeds; any exception above skips both.
            httpResult.setCode(code);
            httpResult.setResult(jsonResult);
        } catch (Exception e)
        {
            Log.e("HttpHelper-Exception", "====" + e.toString());
        } finally
        {
            if (httpConn != null)
            {
                // disconnect runs on every path, including the early return of null.
                httpConn.disconnect();
            }
        }
        return httpResult;
    }
}
