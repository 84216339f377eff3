// Stand-in for a Google Play services API descriptor (not served by any registry; no sign-in service
// is rebuilt): holds the API's name, client builder and client key, under the names its callers use.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.c_2;

public final class a_2<O> {
    private final String name;
    private final a_3<?, O> clientBuilder;
    private final g_2<?> clientKey;

    public <C extends f_2> a_2(String name, a_3<C, O> clientBuilder, g_2<C> clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }

    /**
     * Builds the API's client from the given options.
     */
    public abstract static class a_3<T extends f_2, O> {
        public abstract T a(Context context, Looper looper, c_2 clientSettings, O options, com.google.android.gms.common.api.f_2 connectionCallbacks, com.google.android.gms.common.api.g_2 failedListener);
    }

    /**
     * Options an API's client is built with.
     */
    public interface d_2 {
    }

    /**
     * A client of an API.
     */
    public interface f_2 {
    }

    /**
     * Identifies an API's client; each API has its own.
     */
    public static final class g_2<C extends f_2> {
    }
}
