// Stand-in for Google Play services' sign-in client (not served by any registry; no sign-in service is
// rebuilt): keeps the options it was built with; there is no service to connect to.
package signinimpl;

import android.content.Context;
import android.os.Looper;

import app.signin.SignInClient;
import app.signin.SignInOptions;

import com.google.android.gms.common.api.f_2;
import com.google.android.gms.common.api.g_2;
import com.google.android.gms.common.internal.c_2;

public class SignInClientImpl implements SignInClient {
    private final SignInOptions signInOptions;
    private SignInCallbacks callbacks;

    public SignInClientImpl(Context context, Looper looper, boolean requiresSignIn, c_2 clientSettings, SignInOptions signInOptions, f_2 connectionCallbacks, g_2 failedListener) {
        this.signInOptions = signInOptions;
    }

    @Override
    public void connect() {
    }

    @Override
    public void setCallbacks(SignInCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
