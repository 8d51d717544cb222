package nc;

/**
 * A GET request for {@link HttpClient}: just the URL, built with {@link Builder}.
 */
public class HttpRequest {

    final String url;

    private HttpRequest(String url) {
        this.url = url;
    }

    public static class Builder {

        private String url;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public HttpRequest build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new HttpRequest(url);
        }
    }
}
