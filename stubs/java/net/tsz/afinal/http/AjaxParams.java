// Stand-in for afinal's AjaxParams (afinal is not served): request parameters, as form text.
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    /**
     * Unlike afinal's AjaxParams, whose put skips a null key or value, this stub stores them.
     */
    public void put(String key, String value) {
        params.put(key, value);
    }

    /** The parameters as application/x-www-form-urlencoded text. */
    @Override
    public String toString() {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form.toString();
    }
}
