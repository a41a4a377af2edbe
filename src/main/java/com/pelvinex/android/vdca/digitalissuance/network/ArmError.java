/*
 * Parcelable error record holding type, title, description, detail and source strings, of which
 * only description has a getter. The parcel constructor and writeToParcel move the fields in the
 * same order: type, title, detail, source, description. That order differs from the declaration
 * order, and CREATOR rebuilds instances through the protected constructor.
 */
package com.pelvinex.android.vdca.digitalissuance.network;

import android.os.Parcel;
import android.os.Parcelable;

public class ArmError implements Parcelable {

    private String type;
    private String title;
    private String description;
    private String detail;

    public String getDescription() {
        return description;
    }

    private String source;




    /**
     * A Parcel carries no field names, so these reads must match writeToParcel exactly; swapping
     * two lines would put, for example, detail into source.
     */
    protected ArmError(Parcel in) {
        type = in.readString();
        title = in.readString();
        detail = in.readString();
        source = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(detail);
        dest.writeString(source);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArmError> CREATOR = new Creator<ArmError>() {
        @Override
        public ArmError createFromParcel(Parcel in) {
            return new ArmError(in);
        }

        @Override
        public ArmError[] newArray(int size) {
            return new ArmError[size];
        }
    };
}
