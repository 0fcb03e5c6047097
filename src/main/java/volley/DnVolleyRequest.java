/*
 * Volley calls getParams to build the form body, calls parseNetworkResponse on its network thread
 * to turn the reply bytes into a JSONObject plus a cache entry, and by default calls
 * deliverResponse on the main thread to pass the result to the listener.
 */
package volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends params as form fields and delivers the reply parsed as a JSONObject.
 * An empty or non-JSON body is delivered as a ParseError.
 */
public class DnVolleyRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> listener = null;
    private Map<String, String> params = null;

    public DnVolleyRequest(int method, String url, HashMap<String, String> params,
                           Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes this map as the body; a null or empty map sends no body.
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, falling back to utf-8 when the
            // header names none.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Raised when the header names a charset the platform does not know.
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            // A top-level JSON array fails here too, because JSONObject accepts only an object.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Runs only after a successful parse; errors go to the errorListener passed to super.
        listener.onResponse(response);
    }
}
