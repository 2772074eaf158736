/*
 * Sends one HTTP request, described by a Request2, on an AsyncTask background thread and turns the
 * outcome into a Response2. doInBackground opens the connection, applies the default and caller
 * headers, writes the body when there is one, and keeps only the status code. Any IOException
 * becomes a Response2 that carries an Error instead, and a connection that was opened is
 * disconnected in every case.
 */
package ai.cyrifen.sdk.core;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpRequestTask extends AsyncTask<Request2, Void, Response2> {

    public static String charset = "UTF-8";

    @Override
    public Response2 doInBackground(final Request2... requests) {
        // Only the first request is sent; any further arguments are ignored.
        final Request2 request = requests[0];
        Response2 response;

        HttpURLConnection urlConnection = null;
        try {
            urlConnection = createConnection(new URL(request.getUrl()), request.getMethod());
            applyHeaders(urlConnection, request.getHeaders());

            if (request.hasBody()) {
                configureBodyRequest(urlConnection);
                final OutputStream os = urlConnection.getOutputStream();
                try {
                    writeBody(os, request.getBody());
                } finally {
                    os.close();
                }
            }

            urlConnection.connect();

            // Only the status code is kept, and the response body is never read.
            response = new Response2.ResponseBuilder().setStatusCode(urlConnection.getResponseCode()).build();
        } catch (final IOException e) {
            // The status code stays at the builder's default of 0, which isSuccessful treats as a
            // failure.
            response = new Response2.ResponseBuilder().setError(new Error(e.getMessage())).build();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return response;
    }

    public final HttpURLConnection createConnection(final URL url, final RequestMethod method) throws IOException {
        final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod(method.toString());
        // Both connecting and reading time out after 15 seconds.
        urlConnection.setReadTimeout(15000);
        urlConnection.setConnectTimeout(15000);
        urlConnection.setDoInput(true);
        return urlConnection;
    }

    public final void configureBodyRequest(final HttpURLConnection urlConnection) {
        urlConnection.setDoOutput(true);
        // Runs after applyHeaders, so it replaces the plain Content-Type with one that names the
        // charset.
        urlConnection.setRequestProperty("Content-Type", "application/json; charset=" + charset);
    }

    public final void applyHeaders(final HttpURLConnection urlConnection, final Map<String, String> headers) {
        // The defaults are set first, so caller headers with the same names replace them.
        urlConnection.setRequestProperty("Content-Type", "application/json");
        urlConnection.setRequestProperty("Accept","application/json");

        if (headers == null) {
            return;
        }

        for (final Map.Entry<String, String> entry : headers.entrySet()) {
            urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    public final void writeBody(final OutputStream os, final String data) throws IOException {
        // Encodes the body in charset, the same encoding that Content-Type declares.
        os.write(data.getBytes(charset));
        os.flush();
    }

}
