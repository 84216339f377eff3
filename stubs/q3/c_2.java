// Stand-in for the Mobile Ads initialization listener (play-services-ads is not served), under the name its callers use.
package q3;

public interface c_2 {

    /** Called when the SDK has initialized. */
    void a(b_2 initializationStatus);
}
