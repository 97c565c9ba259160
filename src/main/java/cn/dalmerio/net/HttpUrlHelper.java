/*
 * Server endpoints. Both bases serve a Service.svc path that HttpHelper appends method names to,
 * and the update package sits at the base root. The fields are static but not final.
 */
package cn.dalmerio.net;

public class HttpUrlHelper {
    public static String DALMERIO_BASE_URL = "http://203.0.113.10:60113";
    public static String DALMERIO_IMAGE_BASE_URL = "http://203.0.113.10:60101";
    public static String DALMERIO_URL = DALMERIO_BASE_URL + "/Service.svc/";
    public static String DALMERIO_IMAGE_URL = DALMERIO_IMAGE_BASE_URL + "/Service.svc/";
    public static String DALMERIO_UPDATE_URL = DALMERIO_BASE_URL + "/Update.apk";
}
