// Stand-in for the callback of package e (an obfuscated HTTP client, Retrofit 2's Callback): what
// b_2.a(d) delivers to, on the main thread.
package e;

public interface d<T> {
    void onResponse(b_2<T> call, l<T> response);

    /** t is what the call's fetch threw (an IOException for network errors). */
    void onFailure(b_2<T> call, Throwable t);
}
