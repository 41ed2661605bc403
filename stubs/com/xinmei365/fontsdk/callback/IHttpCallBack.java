// Stand-in for the font SDK's HTTP callback (com.xinmei365.fontsdk); written from its callers.
package com.xinmei365.fontsdk.callback;

public interface IHttpCallBack {
    /** obj is a List of com.xinmei365.fontsdk.bean.Font. */
    void onSuccess(Object obj);

    void onErr(String msg);
}
