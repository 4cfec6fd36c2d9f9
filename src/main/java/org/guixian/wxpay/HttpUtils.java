/*
 * Sends a string as a UTF-8 plain-text POST and reads the reply through Util.readAll, turning
 * every failure into an empty string.
 */
package org.guixian.wxpay;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {

    /**
     * POSTs the body to the url and returns the response text, "" on failure.
     */
    public static String submitPostData(String url, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 yields "", as does any exception, such as a ten-second
            // connect or read timeout, so a caller cannot tell an empty reply from a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            return new String(Util.readAll(conn), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
