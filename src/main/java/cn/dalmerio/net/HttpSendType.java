/*
 * Choice of request method; toString gives the digit HttpHelper switches on: GET is "0", POST is
 * "1".
 */
package cn.dalmerio.net;

public enum HttpSendType
{
    GET("0"), POST("1");

    private String type;

    HttpSendType(String type)
    {
        this.type = type;
    }

    public String toString()
    {
        return this.type;
    }
}
