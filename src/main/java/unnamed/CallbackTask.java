/*
 * Runs one TaskCallback's compute() through the AsyncTask hooks and hands its return value, or any
 * Exception it threw, to that same callback's onComplete.
 */
package unnamed;

public final class CallbackTask extends AsyncTask<CallbackTask.TaskCallback, Void, Object> {
    private TaskCallback callback;

    private Object runTask(TaskCallback... callbacks) {
        // Only the first callback is used; it is kept so onPostExecute can reach it.
        this.callback = callbacks[0];
        try {
            return callbacks[0].compute();
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return runTask((TaskCallback[]) objArr);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        this.callback.onComplete(obj);
    }

    public interface TaskCallback {
        Object compute();

        /** Gets compute's result, or the exception it threw. */
        void onComplete(Object obj);
    }
}
