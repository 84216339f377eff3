package app.signin;

import signinimpl.SignInCallbacks;

/**
 * Adds connect and callback registration to the base client type.
 */
public interface SignInClient extends com.google.android.gms.common.api.a_2.f_2 {
    void connect();

    void setCallbacks(SignInCallbacks callbacks);
}
