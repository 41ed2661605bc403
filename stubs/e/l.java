// Stand-in for e.l (an obfuscated HTTP client, Retrofit 2's Response): the HTTP status, its message
// and the parsed body of a call.
package e;

public final class l<T> {
    private final int code;
    private final String message;
    private final T body;

    public l(int code, String message, T body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public T body() {
        return body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
