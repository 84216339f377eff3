/*
 * Writes a LocationInfo into a Parcel as a Parcelable, reads it back, and checks that the label
 * and both coordinates survive unchanged.
 */
package app.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationInfoTest {

    @Test
    public void parcelRoundTripKeepsLabelLatitudeAndLongitude() {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new LocationInfo("Home", 48.5f, -2.25f), 0);
        // Rewinds so the read starts where the write began.
        parcel.setDataPosition(0);

        LocationInfo copy = parcel.readParcelable(LocationInfo.class.getClassLoader());
        parcel.recycle();

        assertEquals("Home", copy.getLabel());
        assertEquals(48.5f, copy.getLatitude(), 0f);
        assertEquals(-2.25f, copy.getLongitude(), 0f);
    }
}
