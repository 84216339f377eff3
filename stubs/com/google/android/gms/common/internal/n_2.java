// Stand-in for Google Play services' object helpers (not served by any registry): null-safe equality
// and a hash over several values.
package com.google.android.gms.common.internal;

import java.util.Arrays;

public final class n_2 {
    private n_2() {
    }

    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static int b(Object... values) {
        return Arrays.hashCode(values);
    }
}
