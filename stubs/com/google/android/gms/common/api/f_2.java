// Stand-in for Google Play services' connection callbacks (not served by any registry): nothing is
// called on it here.
package com.google.android.gms.common.api;

public interface f_2 {
}
