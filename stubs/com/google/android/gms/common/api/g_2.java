// Stand-in for Google Play services' connection-failed listener (not served by any registry): nothing is
// called on it here.
package com.google.android.gms.common.api;

public interface g_2 {
}
