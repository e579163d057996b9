package unnamed;

/** An AsyncTask that tells whether it is idle and can be run again; onPreExecute runs on the caller's thread. */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private volatile boolean running;

    public boolean isFinished() {
        return !running;
    }

    public void execute(Object[] params) {
        running = true;
        onPreExecute();
        start(params);
    }

    public void executeTask(Object... params) {
        execute(params);
    }

    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Object result) {
        running = false;
    }
}
