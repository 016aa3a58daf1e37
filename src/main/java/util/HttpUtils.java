/*
 * Opens an HttpURLConnection to a URL and sets each given header as a request property; a null URL
 * or a non-HTTP scheme fails with MalformedURLException.
 */
package util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public final class HttpUtils {
    /** Opens an HTTP connection to url with the request headers set. */
    public static HttpURLConnection openConnection(URL url, Map<String, String> headers) throws IOException {
        if (url == null) {
            throw new MalformedURLException("no url");
        }
        // openConnection does not connect yet, so headers can still be set; the caller connects on
        // its first request for a response.
        URLConnection connection = url.openConnection();
        if (!(connection instanceof HttpURLConnection)) {
            throw new MalformedURLException("not an http url: " + url);
        }
        HttpURLConnection conn = (HttpURLConnection) connection;
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return conn;
    }
}
