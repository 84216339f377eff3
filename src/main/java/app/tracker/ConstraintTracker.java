/*
 * Holds a shared value of type T and pushes it to registered listeners: the first listener
 * triggers getInitialState and startTracking, removing the last one triggers stopTracking, and
 * subclasses report changes through setState. One lock guards both the listener set and the
 * current state, while change notifications run on the task executor rather than on the caller's
 * thread.
 */
package app.tracker;

import android.content.Context;

import androidx.work.Logger;

import constraints.Listener;
import executor.TaskExecutor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class ConstraintTracker<T> {
    private static final String TAG = Logger.tagWithPrefix("ConstraintTracker");
    protected final Context appContext;

    private final Object lock;
    private final Set<Listener<T>> listeners;
    protected final TaskExecutor taskExecutor;
    T currentState;

    ConstraintTracker(Context context, TaskExecutor taskExecutor) {
        this.lock = new Object();
        this.appContext = context.getApplicationContext();
        // Insertion order is kept, so listeners are notified in the order they registered.
        this.listeners = new LinkedHashSet<>();
        this.taskExecutor = taskExecutor;
    }

    public void addListener(Listener<T> listener) {
        synchronized (this.lock) {
            // A listener already present is ignored; a new one receives the current state at once,
            // on the calling thread while the lock is held.
            if (this.listeners.add(listener)) {
                if (this.listeners.size() == 1) {
                    this.currentState = getInitialState();
                    Logger logger = Logger.get();
                    logger.debug(TAG, String.format("%s: initial state = %s", getClass().getSimpleName(), this.currentState));
                    startTracking();
                }
                listener.onStateChanged(this.currentState);
            }
        }
    }

    public abstract T getInitialState();

    public void removeListener(Listener<T> listener) {
        synchronized (this.lock) {
            if (this.listeners.remove(listener) && this.listeners.isEmpty()) {
                stopTracking();
            }
        }
    }

    public void setState(final T newState) {
        synchronized (this.lock) {
            // The same reference or an equal value counts as no change; null to null is skipped,
            // and non-null to null notifies.
            if (this.currentState != newState) {
                if (this.currentState == null || !this.currentState.equals(newState)) {
                    this.currentState = newState;
                    // Notify a snapshot of the listeners on the executor
                    final List<Listener<T>> snapshot = new ArrayList<>(this.listeners);
                    this.taskExecutor.getExecutor().execute(new Runnable() {
                        public void run() {
                            for (Listener<T> listener : snapshot) {
                                // Reads currentState when the task runs, not newState, so if
                                // another change lands first, listeners may receive the later
                                // value twice.
                                listener.onStateChanged(ConstraintTracker.this.currentState);
                            }
                        }
                    });
                }
            }
        }
    }

    public abstract void startTracking();

    public abstract void stopTracking();
}
