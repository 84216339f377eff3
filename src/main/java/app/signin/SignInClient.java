/*
 * An Api client that can be connected and given sign-in callbacks.
 */
package app.signin;

import com.google.android.gms.common.api.Api;

import signinimpl.SignInCallbacks;

public interface SignInClient extends Api.Client {
    void connect();

    void setCallbacks(SignInCallbacks callbacks);
}
