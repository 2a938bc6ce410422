package com.bravavan.data.httpnew;

/**
 * UrlHttpUtil's answer, on the main thread: the reply's body, or the HTTP code (0 when there was
 * none) and the reason.
 */
public interface CallBackString {

    void onResponse(String response);

    void onFailure(int errorNo, String strMsg);
}
