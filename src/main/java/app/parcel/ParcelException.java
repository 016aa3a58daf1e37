/*
 * Runtime exception whose message appends the Parcel's current data position and size, for example
 * "bad tag Parcel: pos=8 size=32".
 */
package app.parcel;

import android.os.Parcel;

public class ParcelException extends RuntimeException {

    public ParcelException(String message, Parcel parcel) {
        super(describe(message, parcel));
    }

    private static String describe(String message, Parcel parcel) {
        // The parcel is only read here, so building the message leaves its position unchanged.
        int position = parcel.dataPosition();
        int size = parcel.dataSize();
        StringBuilder builder = new StringBuilder();
        builder.append(message);
        builder.append(" Parcel: pos=");
        builder.append(position);
        builder.append(" size=");
        builder.append(size);
        return builder.toString();
    }
}
