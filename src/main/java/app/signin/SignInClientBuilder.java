/*
 * Builds the sign-in client from the options object that the Api framework passes in. It
 * substitutes DEFAULT_OPTIONS when none is given and always passes true as the client's boolean
 * argument.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import signinimpl.SignInClientImpl;

final class SignInClientBuilder extends Api.AbstractClientBuilder {
    SignInClientBuilder() {
    }

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object obj, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        // The cast runs before the null check; casting null is legal in Java, so a missing options
        // object reaches the default branch, while an object of another type throws
        // ClassCastException here.
        SignInOptions signInOptions = (SignInOptions) obj;
        if (obj == null) {
            signInOptions = SignInOptions.DEFAULT_OPTIONS;
        }
        return new SignInClientImpl(context, looper, true, clientSettings, signInOptions, connectionCallbacks, failedListener);
    }
}
