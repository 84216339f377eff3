package beldalor.autowallpaperchanger;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Steps the tests share. */
public final class TestUtil {
    private TestUtil() { }

    /**
     * Robolectric's main looper is paused: work posted from other threads (loaders, Retrofit, Glide)
     * runs when the test idles it. Runs it (frames and short delays included) until the condition holds.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
