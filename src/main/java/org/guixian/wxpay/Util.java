/*
 * Fetches a URL with GET and drains a connection's body into a byte array. readAll is shared with
 * HttpUtils for its POST replies, and errors are logged only while isLogDebug is set.
 */
package org.guixian.wxpay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.pp.sdk.PPLogUtil;

public class Util {
    public static boolean isLogDebug = false;

    /**
     * GETs the url and returns the response body, null on failure.
     */
    public static byte[] httpGet(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // A non-200 answer returns null without any log line, unlike an exception, so callers
            // must check for null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return readAll(conn);
        } catch (Exception e) {
            if (isLogDebug) {
                PPLogUtil.e("httpGet:", e.toString());
            }
            return null;
        }
    }

    static byte[] readAll(HttpURLConnection conn) throws IOException {
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads 4096-byte chunks until read returns -1. With a non-empty buffer read never
            // returns 0, so the > 0 test stops only at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
