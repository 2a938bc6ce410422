/*
 * An immutable copy of an order reply, read once with optString, so a missing key becomes "".
 * GouxlSDK.payment is used for orders whose otype is not "1".
 */
package com.jalrirel.model;

import org.json.JSONObject;

/**
 * The server's reply to an order, filled from its keys of the same names.
 */
public class PayData {

    private final String code;
    private final String message;
    private final String otype;
    private final String orderid;
    private final String ext;

    public PayData(JSONObject reply) {
        code = reply.optString("code");
        message = reply.optString("message");
        otype = reply.optString("otype");
        orderid = reply.optString("orderid");
        ext = reply.optString("ext");
    }

    public String getCode() { return code; }
    public String getMessage() { return message; }
    public String getOtype() { return otype; }
    public String getOrderid() { return orderid; }
    public String getExt() { return ext; }

    @Override
    public String toString() {
        // Prints all five fields.
        return "PayData{code=" + code + ", message=" + message + ", otype=" + otype + ", orderid=" + orderid + ", ext=" + ext + "}";
    }
}
