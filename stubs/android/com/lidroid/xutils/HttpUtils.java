// Stand-in for xUtils 2's HttpUtils: send() makes a real HttpURLConnection POST on a background
// thread (fields form-urlencoded, or multipart/form-data when a File is added) and answers the
// callback on the main thread: onSuccess with the body for 2xx, onFailure for I/O errors and other
// statuses. JVM proxy settings apply (plain HttpURLConnection).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * send hands execute to a shared pool of daemon threads. execute builds the whole body in memory
 * and sends it with a fixed length, then reads the whole answer as text in the Content-Type
 * charset, or UTF-8 if there is none. It turns I/O and runtime errors and any non-2xx status into
 * HttpException. Either outcome reaches the callback through a Handler on the main looper.
 */
public class HttpUtils {
    private static final int DEFAULT_TIMEOUT = 15000;
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int timeout;

    public HttpUtils() {
        this(DEFAULT_TIMEOUT);
    }

    /** @param connTimeout 连接和读取超时（毫秒） */
    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout > 0 ? connTimeout : DEFAULT_TIMEOUT;
    }

    /**
     * Returns nothing, unlike xUtils 2, whose send returns an HttpHandler for cancelling; a
     * request here runs until it finishes or times out.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        POOL.execute(new Runnable() {
            public void run() {
                try {
                    final ResponseInfo<String> info = execute(method, url, params);
                    post(new Runnable() {
                        public void run() {
                            if (callBack != null) callBack.onSuccess(info);
                        }
                    });
                } catch (final HttpException e) {
                    post(new Runnable() {
                        public void run() {
                            if (callBack != null) callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }

    private ResponseInfo<String> execute(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            conn.setUseCaches(false);
            byte[] body;
            if (params != null && params.hasFile()) {
                String boundary = "----xu" + Long.toHexString(System.nanoTime());
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                body = multipart(params, boundary);
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                body = (params == null ? "" : formEncode(params)).getBytes("UTF-8");
            }
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                String reason = conn.getResponseMessage();
                // Only a message is kept. xUtils 2's HttpException also carries the status code,
                // which here shows up only in the text, and only when the reason phrase is
                // missing.
                throw new HttpException(reason != null ? reason : "HTTP " + code);
            }
            String ct = conn.getContentType();
            InputStream in = conn.getInputStream();
            String text = new String(readAll(in), charsetOf(ct));
            in.close();
            return new ResponseInfo<String>(text);
        } catch (IOException | RuntimeException e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static String formEncode(RequestParams params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (RequestParams.Param p : params.getBodyParams()) {
            if (sb.length() > 0) sb.append('&');
            String v = p.value instanceof File ? ((File) p.value).getName() : String.valueOf(p.value);
            sb.append(URLEncoder.encode(p.name, "UTF-8")).append('=').append(URLEncoder.encode(v, "UTF-8"));
        }
        return sb.toString();
    }

    private static byte[] multipart(RequestParams params, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Charset utf8 = Charset.forName("UTF-8");
        for (RequestParams.Param p : params.getBodyParams()) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(p.name).append('"');
            if (p.value instanceof File) {
                File f = (File) p.value;
                String type = URLConnection.guessContentTypeFromName(f.getName());
                head.append("; filename=\"").append(f.getName()).append("\"\r\n")
                        .append("Content-Type: ").append(type != null ? type : "application/octet-stream").append("\r\n\r\n");
                out.write(head.toString().getBytes(utf8));
                FileInputStream in = new FileInputStream(f);
                out.write(readAll(in));
                in.close();
            } else {
                head.append("\r\n\r\n").append(p.value);
                out.write(head.toString().getBytes(utf8));
            }
            out.write("\r\n".getBytes(utf8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(utf8));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }
}
