/*
 * The result of one HttpRequestTask run: a status code, or an Error when the request threw.
 * isSuccessful accepts only 200 to 299, so a response built without a status code, which leaves it
 * at 0, counts as a failure.
 */
package ai.cyrifen.sdk.core;

public final class Response2 {

    public int statusCode;
    public Error error;

    public Response2(final int statusCode, final Error error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public Error getError() {
        return error;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }

    public static class ResponseBuilder {

        public int statusCode;
        public Error error;

        public ResponseBuilder setStatusCode(final int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public ResponseBuilder setError(final Error error) {
            this.error = error;
            return this;
        }

        public Response2 build() {
            return new Response2(statusCode, error);
        }

    }

}
