/*
 * Checks the sign-in client builder and SignInOptions. A client built with null options must hold
 * the shared default options, read from its private field by reflection; the fallback builder must
 * throw instead of building; and options built field by field to the defaults must be equal to
 * DEFAULT_OPTIONS and hash the same.
 */
package app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import signinimpl.SignInClientImpl;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void clientBuiltWithoutOptionsGetsDefaultOptions() throws Exception {
        SignInClientImpl client = SignIn.clientBuilder.buildClient(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), null, null, (GoogleApiClient.ConnectionCallbacks) null, null);

        // The field is private, so it is opened by reflection to compare identity, not just
        // equality.
        Field options = SignInClientImpl.class.getDeclaredField("signInOptions");
        options.setAccessible(true);
        assertSame(SignInOptions.DEFAULT_OPTIONS, options.get(client));
    }

    /**
     * Passes only when buildClient throws NoSuchMethodError.
     */
    @Test(expected = NoSuchMethodError.class)
    public void internalBuilderNeverBuildsAClient() {
        new FallbackClientBuilder().buildClient(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), null, null, (GoogleApiClient.ConnectionCallbacks) null, null);
    }

    @Test
    public void equalOptionsHashAlike() throws Exception {
        // The constructor is not public; its nine parameters are passed false or null, the values
        // the test takes DEFAULT_OPTIONS to hold.
        Constructor<SignInOptions> constructor = SignInOptions.class.getDeclaredConstructor(boolean.class, boolean.class, String.class, boolean.class, String.class, String.class, boolean.class, Long.class, Long.class);
        constructor.setAccessible(true);
        SignInOptions other = constructor.newInstance(false, false, null, false, null, null, false, null, null);

        assertEquals(SignInOptions.DEFAULT_OPTIONS, other);
        assertEquals(SignInOptions.DEFAULT_OPTIONS.hashCode(), other.hashCode());
        // Comparing with a String must give false rather than throw.
        assertNotEquals(SignInOptions.DEFAULT_OPTIONS, "options");
    }
}
