// Stand-in for Google Play services' client settings (not served by any registry): handed to a client
// builder; nothing is read from it here.
package com.google.android.gms.common.internal;

public final class c_2 {
}
