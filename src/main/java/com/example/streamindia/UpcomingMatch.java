/*
 * Carries one upcoming match's text fields and image URLs, and can pass through an Intent as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same twelve strings in the same
 * order, so the values must line up field by field when the object is rebuilt.
 */
package com.example.streamindia;

import android.os.Parcel;
import android.os.Parcelable;

public class UpcomingMatch implements Parcelable {

    public String matchId;
    public String sport;
    public String eventName;
    public String matchName;
    public String team1Name;
    public String team2Name;
    public String team1FullName;
    public String team2FullName;
    public String team1Flag;
    public String team2Flag;
    public String startTime;
    public String imageSrc;

    public UpcomingMatch(
            String matchId,
            String sport,
            String eventName,
            String matchName,
            String team1Name,
            String team2Name,
            String team1FullName,
            String team2FullName,
            String team1Flag,
            String team2Flag,
            String startTime,
            String imageSrc
    ) {
        this.matchId = matchId;
        this.sport = sport;
        this.eventName = eventName;
        this.matchName = matchName;
        this.team1Name = team1Name;
        this.team2Name = team2Name;
        this.team1FullName = team1FullName;
        this.team2FullName = team2FullName;
        this.team1Flag = team1Flag;
        this.team2Flag = team2Flag;
        this.startTime = startTime;
        this.imageSrc = imageSrc;
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding or moving a field means changing
     * both methods the same way.
     */
    protected UpcomingMatch(Parcel in) {
        matchId = in.readString();
        sport = in.readString();
        eventName = in.readString();
        matchName = in.readString();
        team1Name = in.readString();
        team2Name = in.readString();
        team1FullName = in.readString();
        team2FullName = in.readString();
        team1Flag = in.readString();
        team2Flag = in.readString();
        startTime = in.readString();
        imageSrc = in.readString();
    }

    /**
     * Used by the framework to rebuild matches and arrays of them from a Parcel.
     */
    public static final Creator<UpcomingMatch> CREATOR = new Creator<UpcomingMatch>() {
        @Override
        public UpcomingMatch createFromParcel(Parcel in) {
            return new UpcomingMatch(in);
        }

        @Override
        public UpcomingMatch[] newArray(int size) {
            return new UpcomingMatch[size];
        }
    };

    /**
     * Zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each field is written with writeString, which also handles null values, so a null field
     * comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(matchId);
        dest.writeString(sport);
        dest.writeString(eventName);
        dest.writeString(matchName);
        dest.writeString(team1Name);
        dest.writeString(team2Name);
        dest.writeString(team1FullName);
        dest.writeString(team2FullName);
        dest.writeString(team1Flag);
        dest.writeString(team2Flag);
        dest.writeString(startTime);
        dest.writeString(imageSrc);
    }
}
