/*
 * Immutable option set for the sign-in API: flags for offline access, ID tokens, forced refresh
 * code and account selection, plus optional account, domain, server client and timing values. The
 * constructor is private, so DEFAULT_OPTIONS is the only instance, and SignInClientBuilder falls
 * back to it when no options are supplied. Value equality covers all nine fields.
 */
package app.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

public final class SignInOptions implements Api.ApiOptions {
    /**
     * Built with false flags and null values, so every getter on it returns false or null.
     */
    public static final SignInOptions DEFAULT_OPTIONS = new SignInOptions(false, false, null, false, null, null, false, null, null);
    private final String accountName;
    private final boolean forceAccountSelection;
    private final boolean forceCodeForRefreshToken;
    private final String hostedDomain;
    private final boolean idTokenRequested;
    private final boolean offlineAccess;
    private final String serverClientId;
    /**
     * Boxed Long lets an absent value be null rather than a numeric sentinel; equals compares
     * these through Objects.equal.
     */
    private final Long sessionTimeout;
    private final Long tokenExpiration;

    private SignInOptions(boolean offlineAccess, boolean idTokenRequested, String serverClientId, boolean forceCodeForRefreshToken, String accountName, String hostedDomain, boolean forceAccountSelection, Long tokenExpiration, Long sessionTimeout) {
        this.offlineAccess = false;
        this.idTokenRequested = false;
        this.serverClientId = null;
        this.forceCodeForRefreshToken = false;
        this.forceAccountSelection = false;
        this.accountName = null;
        this.hostedDomain = null;
        this.tokenExpiration = null;
        this.sessionTimeout = null;
    }

    public final Long getTokenExpiration() { return this.tokenExpiration; }

    public final String getAccountName() { return this.accountName; }

    public final String getHostedDomain() { return this.hostedDomain; }

    /**
     * The same reference returns true at once, and null or any other type is unequal because
     * instanceof is false. Primitive flags use ==, while nullable strings and Longs use
     * Objects.equal, so two nulls match.
     */
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SignInOptions)) {
            return false;
        }
        SignInOptions signInOptions = (SignInOptions) obj;
        return this.offlineAccess == signInOptions.offlineAccess && this.idTokenRequested == signInOptions.idTokenRequested && Objects.equal(this.serverClientId, signInOptions.serverClientId) && this.forceCodeForRefreshToken == signInOptions.forceCodeForRefreshToken && this.forceAccountSelection == signInOptions.forceAccountSelection && Objects.equal(this.accountName, signInOptions.accountName) && Objects.equal(this.hostedDomain, signInOptions.hostedDomain) && Objects.equal(this.tokenExpiration, signInOptions.tokenExpiration) && Objects.equal(this.sessionTimeout, signInOptions.sessionTimeout);
    }

    public final Long getSessionTimeout() { return this.sessionTimeout; }

    public final String getServerClientId() { return this.serverClientId; }

    public final boolean isForceCodeForRefreshToken() { return this.forceCodeForRefreshToken; }

    /**
     * Hashes the same nine fields that equals checks, so equal options always share a hash; the
     * booleans are autoboxed for the varargs call.
     */
    public final int hashCode() {
        return Objects.hashCode(this.offlineAccess, this.idTokenRequested, this.serverClientId, this.forceCodeForRefreshToken, this.forceAccountSelection, this.accountName, this.hostedDomain, this.tokenExpiration, this.sessionTimeout);
    }

    public final boolean isIdTokenRequested() { return this.idTokenRequested; }

    public final boolean isOfflineAccess() { return this.offlineAccess; }

    public final boolean isForceAccountSelection() { return this.forceAccountSelection; }
}
