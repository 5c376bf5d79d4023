/*
 * Shares one OkHttpClient across all calls. request performs a blocking call on the caller's
 * thread. getJson runs request on a background executor, parses the JSON and passes it to a
 * JsonReader, then hands the data and status to an ActionListener on the main executor.
 * bodyToString turns a request body into text for logs.
 */
package utils;

import java.io.IOException;
import java.util.concurrent.Executor;

import listeners.ActionListener;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocking HTTP calls for the API classes (run them off the main thread).
 */
public class HttpClient {
    /**
     * Any method value other than POST, including unknown ones, sends a GET.
     */
    public static final int GET = 1;
    public static final int POST = 2;

    /**
     * One client shared by every instance, so a new HttpClient per call still reuses the same
     * connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Sends a GET (method 1) or a POST of body (method 2) and returns the response body, or null
     * when the response has none. Throws IOException when the server cannot be reached.
     */
    public String request(String url, int method, RequestBody body) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (method == POST) {
            // OkHttp rejects a POST without a body, so a null body becomes an empty form body.
            builder.post(body != null ? body : new FormBody.Builder().build());
        } else {
            builder.get();
        }
        // try-with-resources closes the response and releases its connection; string() has already
        // read the whole body by then.
        try (Response response = client.newCall(builder.build()).execute()) {
            ResponseBody responseBody = response.body();
            return responseBody != null ? responseBody.string() : null;
        }
    }

    /** Takes the data out of a JSON answer whose "Success" is status. */
    public interface JsonReader {
        Object read(JSONObject answer, int status) throws JSONException;
    }

    /**
     * GETs the url on the background executor. The listener (may be null) gets, on the main one,
     * what the reader takes from the JSON answer and the answer's "Success" status: null and
     * -999999 when the server cannot be reached, null and 0 when the answer is empty or unreadable.
     */
    public static void getJson(Executor background, final Executor main, final String url, final JsonReader reader,
                               final ActionListener listener) {
        background.execute(() -> {
            Object data = null;
            int status = 0;
            try {
                String answer = new HttpClient().request(url, GET, null);
                AppUtils.log("HttpClient", url + " > " + answer);
                if (answer != null) {
                    JSONObject json = new JSONObject(answer);
                    // getInt throws JSONException when "Success" is missing or not a number. The
                    // reader is only called once the status has been read, and a JSONException
                    // from the reader also resets the status to 0.
                    status = json.getInt("Success");
                    data = reader.read(json, status);
                }
            } catch (IOException e) {
                // This value keeps "no connection" apart from 0, which means an empty or
                // unreadable answer.
                status = -999999;
            } catch (JSONException e) {
                AppUtils.log("HttpClient", e.toString());
                status = 0;
            }
            final Object result = data;
            final int code = status;
            // Both catch branches still reach this hand-off, so a failed call still calls the
            // listener, with null data.
            main.execute(() -> {
                if (listener != null) listener.onResult(result, code);
            });
        });
    }

    /** The body as text, for logging. */
    public String bodyToString(RequestBody body) {
        try {
            Buffer buffer = new Buffer();
            // writeTo copies the body into an in-memory buffer; if writing fails, an empty string
            // is logged instead.
            body.writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return "";
        }
    }
}
