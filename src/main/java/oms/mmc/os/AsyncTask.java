package oms.mmc.os;

/**
 * 后台任务：doInBackground 在后台线程执行，onPostExecute 回到主线程。行为同 {@link android.os.AsyncTask}。
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
