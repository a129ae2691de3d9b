package com.sollelix.android.framework.manager;

import com.sollelix.android.framework.task.DataConsumer;
import com.sollelix.android.framework.task.DataOperation;
import com.sollelix.android.framework.task.DataTask;

import java.util.ArrayList;

/**
 * The manager is responsible for managing the lifecycle of data
 * requests.
 * <p/>
 * It keeps a list of running data tasks and cancels them together
 * with the client.
 *
 * @see {@link Client}
 * @see {@link DataTask}
 */
public final class DataManager {

    public static final String TAG = "DataManager";
    private static DataManager instance;
    private ArrayList<DataTask> tasks;

    private DataManager() {
        tasks = new ArrayList<DataTask>();
    }

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }

        return instance;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("Singleton");
    }

    /**
     * A null operation is ignored. The task starts before it is recorded, but complete cannot
     * remove it until this synchronized method returns.
     */
    public synchronized void addTask(DataConsumer consumer, final DataOperation operation) {
        if (operation != null) {
            DataTask task = new DataTask(this, consumer);
            task.execute(operation);
            tasks.add(task);
        }
    }

    public synchronized void cancel() {
        // Removes from the front once for each task present at the start, so the list ends empty.
        // cancel(true) may interrupt tasks that are still running.
        for (int i = tasks.size(); i > 0; i--) {
            tasks.remove(0).cancel(true);
        }
        // Also cancels the shared HTTP client, so requests that are still in flight stop as well.
        Client.getInstance().cancel();
    }


    /**
     * Removing a task that is not in the list, for example after cancel, does nothing.
     */
    public synchronized void complete(DataTask task) {
        tasks.remove(task);
    }
}
