package utils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Blocking HTTP calls for the API classes (run them off the main thread).
 */
public class HttpClient {
    public static final int GET = 1;
    public static final int POST = 2;

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Sends a GET (method 1) or a POST of body (method 2) and returns the response body, or null
     * when the response has none. Throws IOException when the server cannot be reached.
     */
    public String request(String url, int method, RequestBody body) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (method == POST) {
            builder.post(body != null ? body : new FormBody.Builder().build());
        } else {
            builder.get();
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            ResponseBody responseBody = response.body();
            return responseBody != null ? responseBody.string() : null;
        }
    }

    /** The body as text, for logging. */
    public String bodyToString(RequestBody body) {
        try {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return "";
        }
    }
}
