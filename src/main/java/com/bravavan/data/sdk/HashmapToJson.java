/*
 * Builds the two encodings that the report request needs from one parameter map. One is a flat
 * JSON object whose values are all strings. The other is a sign over the sorted, URL-encoded pairs
 * plus a timestamp.
 */
package com.bravavan.data.sdk;

import com.jalrirel.utils.SecurityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 参数encode
 */
public class HashmapToJson {

    /**
     * Each entry becomes "key":"value", and null values become "". For example, {a=1} yields
     * {"a":"1"}.
     */
    private String hashMapToJson(HashMap<String, ?> map) {
        String string = "{";
        for (Iterator<? extends Map.Entry<String, ?>> it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, ?> e = it.next();
            string += "\"" + e.getKey() + "\"";
            string += ":";

            String value = e.getValue() == null ? "" : e.getValue().toString();
            // Quotes, backslashes and line breaks are escaped, so a value may itself hold JSON.
            value = value.replace("\\", "\\\\").replace("\"", "\\\"")
                    .replace("\n", "\\n").replace("\r", "\\r");
            //因为要提交的数据可能是整型。所以强行转换成String
            try {
                string += "\"" + value + "\"" + ",";
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
        // Cuts off the trailing comma. An empty map has no comma, so lastIndexOf returns -1 and
        // substring throws.
        string = string.substring(0, string.lastIndexOf(","));
        string += "}";
        return string;
    }

    public String toJson(HashMap<String, ?> param) {
        return hashMapToJson(param);
    }

    public String getSign(HashMap<String, String> param, String timeStamp) {
        Object[] keys = param.keySet().toArray();
        // Sorting the keys in natural String order makes the sign independent of HashMap iteration
        // order.
        Arrays.sort(keys);
        StringBuilder urlBuilderData = new StringBuilder();

        for (Object key : keys) {
            String value = param.get(key) == null ? "" : param.get(key);
            try {
                urlBuilderData.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // With agreement=1, log_type=2, package_campaign=a and timestamp=100, the text is
        // agreement=1&log_type=2&package_campaign=a&timestamp=100&100.
        urlBuilderData.append(timeStamp);

        // Lowercasing happens after encoding, so %XX hex digits and uppercase letters in values
        // are lowered as well; the receiver must hash the same lowercased text.
        return SecurityUtils.getMD5Str(urlBuilderData.toString().toLowerCase());
    }
}
