/*
 * Holds a URL set through a chainable setter; execute() opens an HttpURLConnection and reads its
 * status code, which sends the request and waits for the response headers.
 */
package valnonix.apps.vd.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A plain GET through HttpURLConnection.
 */
public class HttpRequest {

    private String url;

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpResponse execute() throws IOException {
        // A malformed or null URL makes this throw MalformedURLException, which is an IOException.
        HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
        return new HttpResponse(connection.getResponseCode(), connection);
    }

}
