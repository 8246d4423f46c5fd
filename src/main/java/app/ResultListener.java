/*
 * Callback for an HTTP request, told of either its response or its error.
 */
package app;

import java.net.HttpURLConnection;
import __.WebResponse;

public interface ResultListener {
    
    public void onSuccess(HttpURLConnection request, WebResponse response);
    
    public void onFailure(HttpURLConnection request, Exception error);
    
}
