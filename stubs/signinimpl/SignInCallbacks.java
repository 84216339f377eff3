// Stand-in for Google Play services' sign-in callbacks (not served by any registry; no sign-in service
// is rebuilt): nothing is called on them here.
package signinimpl;

public interface SignInCallbacks {
}
