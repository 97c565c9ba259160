/*
 * Carries a status code and a parsed result object; the code has a setter here but no getter.
 */
package cn.dalmerio.net;

/**
 * 请求结果：状态码和解析后的结果
 */
public class HttpResult {
    private int code;
    private Object result;

    public void setCode(int code) {
        this.code = code;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
