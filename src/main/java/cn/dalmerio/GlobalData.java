/*
 * Process-wide static slots for the webview and callback id of the most recent WXObject call, plus
 * its app id.
 */
package cn.dalmerio;

import io.dcloud.common.DHInterface.IWebview;

public class GlobalData {
	public static IWebview iWebview = null;// ide主程序触发回调的webview
	public static String CALLBACK_ID = "";// ide主程序触发回到时使用的id

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
