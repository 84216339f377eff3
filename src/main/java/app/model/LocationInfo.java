/*
 * Immutable label with a latitude and longitude that can be passed through an Android Parcel.
 * CREATOR rebuilds an instance through the protected Parcel constructor, which reads the fields in
 * the order writeToParcel writes them: label, latitude, longitude.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationInfo implements Parcelable {
    public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
        public LocationInfo createFromParcel(Parcel parcel) {
            return new LocationInfo(parcel);
        }

        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };

    private final String label;

    private final float latitude;

    private final float longitude;
    /**
     * Reads must stay in writeToParcel's order; swapping the two float reads would silently
     * exchange latitude and longitude, since both are plain floats.
     */
    protected LocationInfo(Parcel parcel) {
        this.label = parcel.readString();
        this.latitude = parcel.readFloat();
        this.longitude = parcel.readFloat();
    }

    public LocationInfo(String label, float latitude, float longitude) {
        this.label = label;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLabel() {
        return this.label;
    }

    public float getLatitude() {
        return this.latitude;
    }

    /**
     * Zero signals that no file descriptors are written into the parcel.
     */
    public int describeContents() {
        return 0;
    }

    public float getLongitude() {
        return this.longitude;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.label);
        parcel.writeFloat(this.latitude);
        parcel.writeFloat(this.longitude);
    }
}
