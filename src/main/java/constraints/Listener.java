package constraints;

/**
 * Told each state a constraint tracker reports.
 */
public interface Listener<T> {
    void onStateChanged(T state);
}
