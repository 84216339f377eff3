/*
 * Forwards process lifecycle events to AppOpenManager without reflection: callMethods calls
 * onStart for ON_START and ignores every other event.
 */
package beldalor.autowallpaperchanger.sppackage;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

    final AppOpenManager appOpenManager;

    AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override // androidx.lifecycle.GeneratedAdapter
    public void callMethods(LifecycleOwner lifecycleOwner, Lifecycle.Event event, boolean onAny, MethodCallsLogger methodCallsLogger) {
        boolean hasLogger = methodCallsLogger != null;
        // Calls made for ON_ANY observers stop here, since AppOpenManager handles only ON_START.
        if (onAny) {
            return;
        }
        // When a logger is passed, its approveCall("onStart", 1) result must also be true before onStart
        // runs.
        if (event == Lifecycle.Event.ON_START && (!hasLogger || methodCallsLogger.approveCall("onStart", 1))) {
            this.appOpenManager.onStart();
        }
    }
}
