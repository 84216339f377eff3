package app.signin;

import com.google.android.gms.common.api.Scope;

import signinimpl.SignInClientImpl;

public final class SignIn {
    /**
     * Each API descriptor needs its own key, so the public and internal APIs do not share one.
     */
    private static final com.google.android.gms.common.api.a_2.g_2<SignInClientImpl> clientKey = new com.google.android.gms.common.api.a_2.g_2<>();
    private static final com.google.android.gms.common.api.a_2.g_2<SignInClientImpl> internalClientKey = new com.google.android.gms.common.api.a_2.g_2<>();
    public static final com.google.android.gms.common.api.a_2.a_3<SignInClientImpl, SignInOptions> clientBuilder = new SignInClientBuilder();
    /**
     * Its build method always throws, so the internal API can be declared but never used to build
     * a client.
     */
    private static final com.google.android.gms.common.api.a_2.a_3<SignInClientImpl, Object> internalClientBuilder = new FallbackClientBuilder();

    // Instances are created but not retained.
    static {
        new Scope("profile");
        new Scope("email");
        new com.google.android.gms.common.api.a_2<>("SignIn.API", clientBuilder, clientKey);
        new com.google.android.gms.common.api.a_2<>("SignIn.INTERNAL_API", internalClientBuilder, internalClientKey);
    }
}
