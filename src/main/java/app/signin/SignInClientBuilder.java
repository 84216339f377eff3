package app.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.f_2;
import com.google.android.gms.common.api.g_2;

import signinimpl.SignInClientImpl;

final class SignInClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {
    SignInClientBuilder() {
    }

    @Override
    public final com.google.android.gms.common.api.a_2.f_2 a(Context context, Looper looper, com.google.android.gms.common.internal.c_2 clientSettings, Object obj, f_2 connectionCallbacks, g_2 failedListener) {
        // Casting null is legal, so the cast comes before the null check without risk of a
        // ClassCastException.
        SignInOptions signInOptions = (SignInOptions) obj;
        // Null options are replaced by DEFAULT_OPTIONS, so the client never receives null options.
        if (obj == null) {
            signInOptions = SignInOptions.DEFAULT_OPTIONS;
        }
        return new SignInClientImpl(context, looper, true, clientSettings, signInOptions, connectionCallbacks, failedListener);
    }
}
