/*
 * Runs doInBackground on a shared cached thread pool and posts its result to the main looper,
 * where onPostExecute receives it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread and hands its result to onPostExecute on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Tied to the main looper, so onPostExecute runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected abstract Object doInBackground(Object... params);

    protected void onPostExecute(Object result) {
    }

    public final void start(final Object... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // If this throws, nothing is posted and onPostExecute never runs.
                final Object result = doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
