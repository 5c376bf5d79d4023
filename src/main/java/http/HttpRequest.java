/*
 * Wraps an OkHttp MultipartBody as a RequestBody and delegates content type, length and writing to
 * it. FormRequestBuilder collects string fields as form-data parts, and build wraps the finished
 * body.
 */
package http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A form request body (multipart/form-data) for utils.HttpClient.
 */
public class HttpRequest extends RequestBody {

    /**
     * The part type each new builder starts with; setContentType can replace it for one builder.
     */
    public static final MediaType contentType = MultipartBody.FORM;

    private final MultipartBody body;

    private HttpRequest(MultipartBody body) {
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        // Returns the body's own type, which carries the multipart boundary, not the bare
        // constant.
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        body.writeTo(sink);
    }

    public static class FormRequestBuilder {
        /**
         * OkHttp's MultipartBody.Builder.build throws when no part has been added, so at least one
         * add must run before build.
         */
        private final MultipartBody.Builder builder = new MultipartBody.Builder().setType(contentType);

        public FormRequestBuilder setContentType(MediaType type) {
            builder.setType(type);
            return this;
        }

        /** Adds a form field; a null value is sent empty. */
        public FormRequestBuilder add(String name, String value) {
            builder.addFormDataPart(name, value != null ? value : "");
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(builder.build());
        }
    }
}
