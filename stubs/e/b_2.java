// Stand-in for e.b_2 (an obfuscated HTTP client, Retrofit 2's Call): a(cb) = enqueue, b() = isExecuted,
// c() = cancel, d() = isCanceled. The request itself is the Callable given by the API side (e.g. an
// HttpURLConnection GET and a JSON parse); enqueue runs it on a background thread and delivers its
// response, or what it threw, on the main thread unless the call was cancelled.
package e;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public class b_2<T> {
    private final Callable<l<T>> fetch;
    private boolean executed;
    private volatile boolean canceled;
    private Thread worker;

    public b_2(Callable<l<T>> fetch) {
        this.fetch = fetch;
    }

    /** enqueue */
    public synchronized void a(final d<T> callback) {
        if (executed) throw new IllegalStateException("Already executed");
        executed = true;
        final Handler main = new Handler(Looper.getMainLooper());
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                l<T> response = null;
                Throwable failure = null;
                try {
                    response = fetch.call();
                } catch (Throwable t) {
                    failure = t;
                }
                final l<T> result = response;
                final Throwable error = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A call cancelled before its result is posted gets no callback at all in
                        // this stub, unlike Retrofit, whose enqueued call reports the cancellation
                        // through onFailure with an IOException.
                        if (canceled) return;
                        if (error != null) callback.onFailure(b_2.this, error);
                        else callback.onResponse(b_2.this, result);
                    }
                });
            }
        });
        worker.start();
    }

    /** isExecuted */
    public synchronized boolean b() {
        return executed;
    }

    /** cancel */
    public synchronized void c() {
        canceled = true;
        if (worker != null) worker.interrupt();
    }

    /** isCanceled */
    public boolean d() {
        return canceled;
    }
}
