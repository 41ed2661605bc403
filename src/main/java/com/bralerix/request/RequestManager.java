/*
 * Makes GET requests against a base URL read from a system property, parses the JSON body with a
 * Parser, and reports the outcome through callback classes. Api.getUpdateTips supplies a parser
 * for the update-tips document to get, and get only wraps the request in a Callable handed to b_2,
 * so the request runs when that Callable is called. Each run yields an l built from the status
 * code, a message and the parsed body or null. RequestCallback sorts these into success, failure,
 * parse error or network error, and Callback renames those hooks.
 */
package com.bralerix.request;

import com.bralerix.model.app.ResultData;
import com.bralerix.model.app.UpdateTip;
import com.bralerix.model.app.UpdateTipList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import e.b_2;
import e.d;
import e.l;

/**
 * Client of the app's API server. The base URL is the system property {@link #BASE_URL_PROPERTY}.
 */
public class RequestManager {
    public static final String BASE_URL_PROPERTY = "keyboard.api.url";
    /**
     * Used whenever the system property is unset.
     */
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8000/";
    public static final String UPDATE_TIPS_PATH = "api/update_tips";

    public enum Error {
        PARSE, UNKNOWN
    }

    private static RequestManager instance;
    /**
     * Api holds no state, so one shared instance is enough.
     */
    private final Api api = new Api();

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public Api getApi() {
        return api;
    }

    public static class Api {
        public b_2<ResultData<UpdateTipList>> getUpdateTips() {
            return get(UPDATE_TIPS_PATH, new Parser<ResultData<UpdateTipList>>() {
                @Override
                public ResultData<UpdateTipList> parse(JSONObject json) throws JSONException {
                    ResultData<UpdateTipList> result = new ResultData<>();
                    result.data = new UpdateTipList();
                    result.data.updateList = new ArrayList<>();
                    // A missing "data" object makes getJSONObject throw JSONException, which get
                    // turns into a response without body. A missing updateList only yields an
                    // empty list.
                    JSONArray list = json.getJSONObject("data").optJSONArray("updateList");
                    // The null test in the loop condition keeps a missing array from throwing.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject o = list.getJSONObject(i);
                        UpdateTip tip = new UpdateTip();
                        // optInt gives 0 for a missing field. That matches no documented position,
                        // and for type it counts as a text tip.
                        tip.position = o.optInt("position");
                        tip.type = o.optInt("type");
                        // A null fallback keeps an absent string null rather than empty.
                        tip.banner = o.optString("banner", null);
                        tip.title = o.optString("title", null);
                        tip.content = o.optString("content", null);
                        result.data.updateList.add(tip);
                    }
                    return result;
                }
            });
        }
    }

    interface Parser<T> {
        T parse(JSONObject json) throws JSONException;
    }

    /** A GET of path under the base URL; a body that does not parse gives a response without body. */
    static <T> b_2<T> get(final String path, final Parser<T> parser) {
        return new b_2<>(new Callable<l<T>>() {
            @Override
            public l<T> call() throws IOException {
                // Read on every call, so changing the property redirects every later request.
                String base = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
                // The path is resolved relative to the base the way a relative link is: a base
                // path /v1/ gives /v1/api/update_tips, but /v1 without the trailing slash gives
                // /api/update_tips.
                HttpURLConnection conn = (HttpURLConnection) new URL(new URL(base), path).openConnection();
                try {
                    // An IOException from the connection or the read is not caught here and
                    // reaches whoever runs the Callable.
                    int code = conn.getResponseCode();
                    // Any status outside 2xx, such as 404, skips the read and yields an l without
                    // body that carries the server's message.
                    if (code < 200 || code >= 300) {
                        return new l<>(code, conn.getResponseMessage(), null);
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    // Copies the stream in 4096-byte chunks until read stops returning a positive
                    // count.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    try {
                        // The body is decoded as UTF-8 whatever charset the response declares.
                        return new l<>(code, conn.getResponseMessage(), parser.parse(new JSONObject(out.toString("UTF-8"))));
                    } catch (JSONException e) {
                        // A parse failure keeps the 2xx code, replaces the message with the
                        // exception text and leaves the body null, which onResponse reports as
                        // Error.PARSE.
                        return new l<>(code, e.getMessage(), null);
                    }
                } finally {
                    // finally disconnects on every path, including early returns and thrown
                    // IOExceptions.
                    conn.disconnect();
                }
            }
        });
    }

    /** Sorts a response into success, error (no usable body), failure (HTTP error) or networkError. */
    public abstract static class RequestCallback<T> implements d<T> {
        public abstract void success(l<T> response, T result);

        public abstract void failure(l<T> response, String errorMsg);

        public abstract void networkError(IOException exception);

        /**
         * By default a parse or unknown error is reported as a failure with its message. Override
         * this to tell the two apart.
         */
        public void error(l<T> response, Error error, String errorMsg) {
            failure(response, errorMsg);
        }

        @Override
        public void onResponse(b_2<T> call, l<T> response) {
            // isSuccessful is checked first, so a response that passes it but has a null body
            // becomes Error.PARSE rather than a success.
            if (!response.isSuccessful()) {
                failure(response, response.message());
            } else if (response.body() == null) {
                error(response, Error.PARSE, response.message());
            } else {
                success(response, response.body());
            }
        }

        @Override
        public void onFailure(b_2<T> call, Throwable t) {
            // An IOException goes to networkError. Any other throwable becomes Error.UNKNOWN with
            // no response and its toString as the message.
            if (t instanceof IOException) {
                networkError((IOException) t);
            } else {
                error(null, Error.UNKNOWN, String.valueOf(t));
            }
        }
    }

    /** RequestCallback under the on-prefixed names. */
    public abstract static class Callback<T> extends RequestCallback<T> {
        public abstract void onSuccess(l<T> response, T result);

        /**
         * This overloads, and does not override, the inherited onFailure(b_2, Throwable), so
         * thrown failures still pass through RequestCallback's sorting.
         */
        public abstract void onFailure(l<T> response, String errorMsg);

        public abstract void onNetworkError(IOException exception);

        /**
         * Defaults to onFailure, as RequestCallback.error defaults to failure.
         */
        public void onError(l<T> response, Error error, String errorMsg) {
            onFailure(response, errorMsg);
        }

        /**
         * The final bridges mean subclasses implement only the on-prefixed methods and cannot
         * route around them.
         */
        @Override
        public final void success(l<T> response, T result) {
            onSuccess(response, result);
        }

        @Override
        public final void failure(l<T> response, String errorMsg) {
            onFailure(response, errorMsg);
        }

        @Override
        public final void networkError(IOException exception) {
            onNetworkError(exception);
        }

        @Override
        public final void error(l<T> response, Error error, String errorMsg) {
            onError(response, error, errorMsg);
        }
    }
}
