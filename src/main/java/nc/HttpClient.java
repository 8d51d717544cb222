package nc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A small blocking HTTP client on {@link HttpURLConnection}:
 * {@code new HttpClient().newCall(request).execute()} runs a GET on the calling thread.
 */
public class HttpClient {

    private static final int TIMEOUT_MS = 15000;

    public Call newCall(HttpRequest request) {
        return new Call(request);
    }

    public static class Call {

        private final HttpRequest request;

        Call(HttpRequest request) {
            this.request = request;
        }

        public HttpResponse execute() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            InputStream stream = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new HttpResponse(code, stream != null ? stream : new ByteArrayInputStream(new byte[0]));
        }
    }
}
