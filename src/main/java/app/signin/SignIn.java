/*
 * Holds the client keys and builders for two sign-in Api registrations. The public one builds
 * SignInClientImpl from SignInOptions, and the internal one uses the throwing fallback builder.
 */
package app.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import signinimpl.SignInClientImpl;

public final class SignIn {
    /**
     * Each Api gets its own key instance, so the two registrations stay distinct even though both
     * use the same client type.
     */
    private static final Api.ClientKey<SignInClientImpl> clientKey = new Api.ClientKey<>();
    private static final Api.ClientKey<SignInClientImpl> internalClientKey = new Api.ClientKey<>();
    public static final Api.AbstractClientBuilder<SignInClientImpl, SignInOptions> clientBuilder = new SignInClientBuilder();
    private static final Api.AbstractClientBuilder<SignInClientImpl, Api.ApiOptions.NoOptions> internalClientBuilder = new FallbackClientBuilder();

    // Instances are created but not retained.
    static {
        new Scope("profile");
        new Scope("email");
        new Api<>("SignIn.API", clientBuilder, clientKey);
        new Api<>("SignIn.INTERNAL_API", internalClientBuilder, internalClientKey);
    }
}
