/*
 * Makes API calls as blocking HTTP POSTs wrapped in Observables. request defers post until
 * subscription, so the caller's subscribeOn picks the thread. post encodes the params as a UTF-8
 * form, sends it to api_base_url plus the path and returns the body text. buildParams and encode
 * build the form every call uses: the path and the JSON text of the data.
 */
package com.pelsatra.reader.net;

import com.pelsatra.reader.App;
import com.pelsatra.reader.R;
import com.pelsatra.reader.util.ToastUtils;

import io.reactivex.Observable;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Talks to the API server whose base URL is the string resource api_base_url.
 */
public class NetworkHelper {
    private static final NetworkHelper INSTANCE = new NetworkHelper();

    public static NetworkHelper getInstance() {
        return INSTANCE;
    }

    /**
     * POSTs the params as a form to the path and emits the body text. A connection failure or a
     * status other than 200 ends in onError.
     */
    public Observable<String> request(final String path, final Map<String, String> params) {
        // fromCallable runs post once per subscription on the subscribing thread; nothing is sent
        // until something subscribes.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return post(path, params);
            }
        });
    }

    private String post(String path, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Separators go only between pairs. For example path=/a and data={} become
            // path=%2Fa&data=%7B%7D, in HashMap order.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(
            App.getContext().getString(R.string.api_base_url) + path).openConnection();
        try {
            // 5 s to connect and 10 s per read, so a dead server ends in onError through a timeout
            // exception.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();

            // Any status other than exactly 200, other 2xx codes included, throws before the body
            // is read.
            if (connection.getResponseCode() != 200) {
                throw new IOException(path + " :: HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until end of stream and decodes all the bytes at once, so a multibyte
            // character split across two 4096-byte reads stays intact.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs after a thrown status or a timeout as well.
            connection.disconnect();
        }
    }

    /**
     * The form of a request: the path it is for and its data.
     */
    public static Map<String, String> buildParams(String path, String data) {
        Map<String, String> params = new HashMap<>();
        params.put("path", path);
        params.put("data", data);
        return params;
    }

    public static String encode(JSONObject obj) {
        return obj.toString();
    }

    /**
     * Tells the user that the server refused the request, with its code.
     */
    public static void handleServerCode(String code) {
        // Shows an error-type toast (3) with the code in parentheses after the message, for
        // example 403.
        ToastUtils.show(3, "服务器拒绝了请求（" + code + "）");
    }
}
