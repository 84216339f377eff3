package app.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.f_2;
import com.google.android.gms.common.api.g_2;

final class FallbackClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {
    FallbackClientBuilder() {
    }

    @Override
    public final com.google.android.gms.common.api.a_2.f_2 a(Context context, Looper looper, com.google.android.gms.common.internal.c_2 clientSettings, Object obj, f_2 connectionCallbacks, g_2 failedListener) {
        // Any attempt to build a client through SignIn.INTERNAL_API ends here with
        // NoSuchMethodError.
        throw new NoSuchMethodError();
    }
}
