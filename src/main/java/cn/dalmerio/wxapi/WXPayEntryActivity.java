package cn.dalmerio.wxapi;

/**
 * 微信支付的回调页面
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
