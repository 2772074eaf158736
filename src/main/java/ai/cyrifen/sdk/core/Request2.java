/*
 * Carries what HttpRequestTask needs to send one request (method, URL, body and headers) plus the
 * two callbacks that RequestExecutor chooses between afterwards. RequestBuilder gathers the same
 * fields through chained setters and build hands them to the constructor, and any field left unset
 * stays null.
 */
package ai.cyrifen.sdk.core;

import app.tracking.ResponseCallback;

import java.util.Map;

public final class Request2 {

    public String url;
    public String body;
    public Map<String, String> headers;
    public RequestMethod method;
    public ResponseCallback successListener;
    public ResponseCallback errorListener;

    public Request2(final RequestMethod method,
                    final String url,
                    final String body,
                    final Map<String, String> headers,
                    final ResponseCallback successListener,
                    final ResponseCallback errorListener) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    /**
     * A body is written only for POST with a non-null body; an empty string still counts as a
     * body.
     */
    public boolean hasBody() {
        return getMethod() == RequestMethod.POST && getBody() != null;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public String getBody() {
        return body;
    }

    public ResponseCallback getSuccessListener() {
        return successListener;
    }

    public ResponseCallback getErrorListener() {
        return errorListener;
    }

    public String getUrl() {
        return url;
    }

    public static class RequestBuilder {

        public RequestMethod method;
        public String url;
        public String body;
        public Map<String, String> headers;
        public ResponseCallback successListener;
        public ResponseCallback errorListener;

        public RequestBuilder setMethod(final RequestMethod method) {
            this.method = method;
            return this;
        }

        public RequestBuilder setUrl(final String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder setBody(final String body) {
            this.body = body;
            return this;
        }

        public RequestBuilder setHeaders(final Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public RequestBuilder setSuccessListener(final ResponseCallback successListener) {
            this.successListener = successListener;
            return this;
        }

        public RequestBuilder setErrorListener(final ResponseCallback errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        /**
         * Each call makes a new Request2 from the builder's current values, so one builder can
         * produce several requests.
         */
        public Request2 build() {
            return new Request2(method, url, body, headers, successListener, errorListener);
        }

    }

}
