package com.elmemex.myapp.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One promotion of the offers list. It travels to the gallery screen inside an Intent, so it is
 * Parcelable: its title and picture.
 */
public class Promotion implements Parcelable {

    public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel in) {
            return new Promotion(in);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };

    public String title;
    public String image;

    public Promotion() {
    }

    protected Promotion(Parcel in) {
        title = in.readString();
        image = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(image);
    }
}
