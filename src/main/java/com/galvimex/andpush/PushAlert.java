/*
 * Holds a push alert's id, text and type, read from a GCM data bundle or rebuilt from a Parcel so
 * that it can travel inside intents; both Parcel methods keep the same field order.
 */
package com.galvimex.andpush;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push alert as GCM delivers it in the message's data: its id, text and type.
 */
public class PushAlert implements Parcelable {

    private final static String ID = "id";
    private final static String ALERT = "alert";
    private final static String TYPE = "type";

    public final String id;
    public final String alert;
    public final String type;

    public PushAlert(Bundle data) {
        // A key that is absent from the bundle leaves its field null.
        id = data.getString(ID);
        alert = data.getString(ALERT);
        type = data.getString(TYPE);
    }

    public PushAlert(Parcel source) {
        // Reads must follow the order of writeToParcel (id, then alert, then type), or the fields
        // come back swapped.
        id = source.readString();
        alert = source.readString();
        type = source.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(alert);
        dest.writeString(type);
    }

    public static final Parcelable.Creator<PushAlert> CREATOR = new Parcelable.Creator<PushAlert>() {

        public PushAlert createFromParcel(Parcel in) {
            return new PushAlert(in);
        }

        public PushAlert[] newArray(int size) {
            return new PushAlert[size];
        }
    };
}
