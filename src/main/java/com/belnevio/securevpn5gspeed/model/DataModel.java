/*
 * A server entry that Gson fills from the server-list JSON by matching field names. Because it is
 * a Parcelable, it can travel between screens as an intent extra, as the CurrentServer result does
 * in the tests.
 */
package com.belnevio.securevpn5gspeed.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One server of the list, as the server-list JSON names its fields.
 */
public class DataModel implements Parcelable {

    public String countryname, image, conUrl, username, password;

    /**
     * Gson and the tests build instances through this empty constructor; any field missing from
     * the JSON stays null.
     */
    public DataModel() {
    }

    /**
     * Reads the five strings in exactly the order writeToParcel writes them. If one order changes
     * without the other, values land in the wrong fields.
     */
    protected DataModel(Parcel in) {
        countryname = in.readString();
        image = in.readString();
        conUrl = in.readString();
        username = in.readString();
        password = in.readString();
    }

    public static final Creator<DataModel> CREATOR = new Creator<DataModel>() {
        @Override
        public DataModel createFromParcel(Parcel in) {
            return new DataModel(in);
        }

        @Override
        public DataModel[] newArray(int size) {
            return new DataModel[size];
        }
    };

    public String getCountryname() {
        return countryname;
    }

    public String getImage() {
        return image;
    }

    public String getConUrl() {
        return conUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order requires the same change in the Parcel constructor.
        dest.writeString(countryname);
        dest.writeString(image);
        dest.writeString(conUrl);
        dest.writeString(username);
        dest.writeString(password);
    }

    @Override
    public String toString() {
        return "DataModel{" + countryname + ", " + conUrl + "}";
    }
}
