package net.dalviren.mandala_coloring_book_mandalas_for_adults.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtil {
    /**
     * One shared client, so all requests reuse its connection pool.
     */
    private static OkHttpClient client = new OkHttpClient();

    /**
     * The latest request sent; callers set it back to null in their callbacks.
     */
    public static Call call;

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Asynchronous GET; the callback runs on OkHttp's thread, not the UI thread.
     */
    public static void sendOkHttpRequest(String url, Callback callback) {
        // Overwritten on every send, so cancel() reaches only the newest request.
        call = client.newCall(new Request.Builder().url(url).build());
        // Queued through Firebase Performance's wrapper, so the request is also measured.
        FirebasePerfOkHttpClient.enqueue(call, callback);
    }

    /**
     * Cancels the latest request, whose callback then gets onFailure.
     */
    public static void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Form-encodes the whole string, slashes included: "color/x.png" becomes "color%2Fx.png".
     */
    public static String toURLEncoded(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Not reached in practice, as every Java platform supports UTF-8.
            return str;
        }
    }
}
