// Stand-in for the Mobile Ads initialization status (play-services-ads is not served), under the name its callers use.
package q3;

public class b_2 {
}
