/*
 * Wraps the status code that HttpRequest.execute() captured, together with the still-open
 * connection that getStream() reads the body from.
 */
package valnonix.apps.vd.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpResponse {

    private int statusCode;
    private HttpURLConnection connection;

    HttpResponse(int statusCode, HttpURLConnection connection) {
        this.statusCode = statusCode;
        this.connection = connection;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public InputStream getStream() throws IOException {
        // For an error status such as 404, HttpURLConnection throws IOException here, so check
        // getStatusCode() first.
        return connection.getInputStream();
    }

}
