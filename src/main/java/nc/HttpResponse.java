package nc;

import java.io.InputStream;

/**
 * The answer to an {@link HttpRequest}: the status code and the body stream.
 */
public class HttpResponse {

    private final int code;
    private final Body body;

    HttpResponse(int code, InputStream stream) {
        this.code = code;
        this.body = new Body(stream);
    }

    /** True for a 2xx status. */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public Body body() {
        return body;
    }

    public static class Body {

        private final InputStream stream;

        Body(InputStream stream) {
            this.stream = stream;
        }

        public InputStream byteStream() {
            return stream;
        }
    }
}
