// Stand-in for the Weibo SDK 4.x, which no registry here serves: runs an HTTP request off the
// main thread and answers the listener on the main thread.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class AsyncWeiboRunner {

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, final WeiboParameters params, final String method,
                             final RequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = request(url, params, method);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(body);
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onWeiboException(new WeiboException(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    private static String request(String url, WeiboParameters params, String method) throws IOException {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Every parameter goes into the URL's query string whatever the method, so a POST here
        // sends an empty body, unlike the Weibo SDK, which sends POST parameters as a form body.
        for (Map.Entry<String, Object> e : params.params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
        connection.setRequestMethod(method);
        if (connection.getResponseCode() >= 400) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
