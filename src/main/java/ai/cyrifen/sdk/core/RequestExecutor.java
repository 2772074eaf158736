/*
 * Implements RequestSender by wrapping its arguments in a POST Request2 and running it through
 * HttpRequestTask, blocking until the result comes back. The response goes to the success callback
 * for a 2xx status and to the error callback otherwise, including for exceptions.
 */
package ai.cyrifen.sdk.core;

import app.tracking.RequestSender;
import app.tracking.ResponseCallback;

import java.util.Map;
import java.util.concurrent.ExecutionException;

public final class RequestExecutor implements RequestSender {

    @Override
    public void send(final String url,
                     final String tag,
                     final Map<String, String> headers,
                     final ResponseCallback onSuccess,
                     final ResponseCallback onError) {
        final Request2 request = new Request2.RequestBuilder()
            .setUrl(url)
            .setMethod(RequestMethod.POST)
            .setBody(tag)
            .setHeaders(headers)
            .setSuccessListener(onSuccess)
            .setErrorListener(onError)
            .build();

        executeRequest(request);

    }

    public final void executeRequest(final Request2 request) {
        final HttpRequestTask httpRequestTask = new HttpRequestTask();

        try {
            // get() blocks the calling thread until the background task finishes.
            final Response2 response = httpRequestTask
                .execute(request)
                .get();

            if (response.isSuccessful()) {
                request.getSuccessListener().onResponse(request, response);
            } else {
                request.getErrorListener().onResponse(request, response);
            }
        } catch (final ExecutionException e) {
            // Status 500 marks an exception thrown inside the task; it goes straight to the error
            // callback.
            final Response2 response = new Response2.ResponseBuilder().setError(new Error(e.getMessage())).setStatusCode(500).build();
            request.getErrorListener().onResponse(request, response);
        } catch (final InterruptedException e) {
            // Status 501 marks that the waiting thread was interrupted.
            final Response2 response = new Response2.ResponseBuilder().setError(new Error(e.getMessage())).setStatusCode(501).build();
            request.getErrorListener().onResponse(request, response);
        }
    }

}
