/*
 * Splits an underscore-separated string into four fields (project, main category, tag id, tag
 * category) and carries them between Android components as a Parcelable, and toString joins them
 * back with underscores.
 */
package com.galvimex.andpush.bo;

import android.os.Parcel;
import android.os.Parcelable;

public class Tag implements Parcelable {

    public final String project;
    public final String mainCategory;
    public final String tagId;
    public final String tagCategory;

    /**
     * Pieces past the fourth are dropped and absent ones become empty strings; for example
     * "proj_news_42" gives project "proj", mainCategory "news", tagId "42", tagCategory "". split
     * also discards trailing empty pieces, so "proj_news__" yields only two pieces.
     */
    public Tag(final String content) {
        final String[] arrayContent = content.split("_");
        project = arrayContent.length >= 1 ? arrayContent[0] : "";
        mainCategory = arrayContent.length >= 2 ? arrayContent[1] : "";
        tagId = arrayContent.length >= 3 ? arrayContent[2] : "";
        tagCategory = arrayContent.length >= 4 ? arrayContent[3] : "";
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them.
     */
    public Tag(final Parcel in) {
        project = in.readString();
        mainCategory = in.readString();
        tagId = in.readString();
        tagCategory = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(project);
        dest.writeString(mainCategory);
        dest.writeString(tagId);
        dest.writeString(tagCategory);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return project + "_" + mainCategory + "_" + tagId + "_" + tagCategory;
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {

        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
