/*
 * Checks ConstraintTracker's listener handling with a tracker whose initial state is a fixed
 * string and which counts its start and stop calls. Changed states go out through an executor that
 * only queues runnables, so each test decides when delivery happens. The rules checked: the first
 * listener starts tracking once, each new listener gets the current state at once, duplicates are
 * ignored, equal states are not re-sent, and only removing the last listener stops tracking.
 */
package app.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import constraints.Listener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConstraintTrackerTest {
    private final List<Runnable> queued = new ArrayList<>();
    private final List<String> seen = new ArrayList<>();
    private final Listener<String> listener = seen::add;
    private TestTracker tracker;

    static class TestTracker extends ConstraintTracker<String> {
        int starts;
        int stops;

        TestTracker(Context context, executor.TaskExecutor taskExecutor) {
            super(context, taskExecutor);
        }

        @Override
        public String getInitialState() {
            return "initial";
        }

        @Override
        public void startTracking() {
            starts++;
        }

        @Override
        public void stopTracking() {
            stops++;
        }
    }

    @Before
    public void setUp() {
        // The task executor hands back queued::add, so every runnable posted through it stays in
        // the list until the test runs it.
        tracker = new TestTracker(RuntimeEnvironment.getApplication(), () -> queued::add);
    }

    @Test
    public void firstListenerGetsInitialStateAndStartsTracking() {
        tracker.addListener(listener);
        // Adding the same listener again must neither start tracking again nor deliver the state
        // twice.
        tracker.addListener(listener);
        List<String> second = new ArrayList<>();
        tracker.addListener(second::add);

        assertEquals(1, tracker.starts);
        assertEquals("[initial]", seen.toString());
        assertEquals("[initial]", second.toString());
    }

    @Test
    public void changedStateReachesListenersThroughExecutorEqualStateDoesNot() {
        tracker.addListener(listener);
        // A distinct String equal to the current state: nothing is queued, so states are compared
        // by equals, not by identity.
        tracker.setState(new String("initial"));
        assertTrue(queued.isEmpty());

        tracker.setState("changed");
        assertEquals("[initial]", seen.toString());
        assertEquals(1, queued.size());
        // The new state reaches listeners only when the queued runnable runs.
        queued.get(0).run();
        assertEquals("[initial, changed]", seen.toString());
    }

    @Test
    public void removingLastListenerStopsTracking() {
        Listener<String> other = state -> { };
        tracker.addListener(listener);
        tracker.addListener(other);
        tracker.removeListener(listener);
        // Removing a listener that is already gone must not count as removing the last one.
        tracker.removeListener(listener);
        assertEquals(0, tracker.stops);

        tracker.removeListener(other);
        assertEquals(1, tracker.stops);
    }
}
