package executor;

import java.util.concurrent.Executor;

/**
 * Gives the executor that background notifications run on.
 */
public interface TaskExecutor {
    Executor getExecutor();
}
