/*
 * Holds one match for display and navigation, turning null constructor arguments into empty
 * strings and setting the live and upcoming flags from the status text. Instances travel between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must list the
 * fields in the same order, with the two boolean flags written as bytes after the fourteen
 * strings.
 */
package com.example.streamindia;

import android.os.Parcel;
import android.os.Parcelable;

public class MatchItem implements Parcelable {

    public String matchId;
    public String sport;
    public String eventName;
    public String matchName;
    public String team1Name;
    public String team2Name;
    /**
     * The public constructor never sets the full-name fields, so they stay null unless assigned
     * directly or restored from a Parcel.
     */
    public String team1FullName;
    public String team2FullName;
    public String team1Flag;
    public String team2Flag;
    public String startTime;
    public String status;
    public String imageSrc;
    public String provider;

    /**
     * These default to false, and updateStatusFlags recomputes them from status.
     */
    public boolean isLive = false;
    public boolean isUpcoming = false;

    public MatchItem(String matchId, String sport, String eventName,
                     String matchName, String team1Name, String team2Name,
                     String team1Flag, String team2Flag, String startTime,
                     String status, String imageSrc, String provider) {

        // Null arguments become empty strings so later isEmpty checks cannot throw. An empty id or
        // team name still makes isValid return false.
        this.matchId = matchId != null ? matchId : "";
        this.sport = sport != null ? sport : "";
        this.eventName = eventName != null ? eventName : "";
        this.matchName = matchName != null ? matchName : "";
        this.team1Name = team1Name != null ? team1Name : "";
        this.team2Name = team2Name != null ? team2Name : "";
        this.team1Flag = team1Flag != null ? team1Flag : "";
        this.team2Flag = team2Flag != null ? team2Flag : "";
        this.startTime = startTime != null ? startTime : "";
        this.status = status != null ? status : "";
        this.imageSrc = imageSrc != null ? imageSrc : "";
        this.provider = provider != null ? provider : "";

        updateStatusFlags();
    }

    /**
     * The match is case-insensitive but exact: "LIVE" sets isLive, while "Live now" sets neither
     * flag. The fields are public, so call this again after changing status directly. A null
     * status leaves both flags as they were.
     */
    public void updateStatusFlags() {
        if (status != null) {
            String lower = status.toLowerCase();
            isLive = lower.equals("live");
            isUpcoming = lower.equals("upcoming");
        }
    }

    public String getFormattedTitle() {
        String t1 = team1Name != null ? team1Name : "";
        String t2 = team2Name != null ? team2Name : "";
        return t1 + " vs " + t2;
    }

    /**
     * This is true only when the id and both team names are non-empty. displayMatches skips any
     * item that fails it.
     */
    public boolean isValid() {
        return matchId != null && !matchId.isEmpty() &&
                team1Name != null && !team1Name.isEmpty() &&
                team2Name != null && !team2Name.isEmpty();
    }

    // Parcelable implementation
    protected MatchItem(Parcel in) {
        // Reads must follow the write order exactly, or values land in the wrong fields. Null
        // strings written by writeToParcel come back as null, not as empty strings.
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
        status = in.readString();
        imageSrc = in.readString();
        provider = in.readString();
        // A byte of 1 restores true and 0 restores false, mirroring the writes at the end of
        // writeToParcel.
        isLive = in.readByte() != 0;
        isUpcoming = in.readByte() != 0;
    }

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
        dest.writeString(status);
        dest.writeString(imageSrc);
        dest.writeString(provider);
        dest.writeByte((byte) (isLive ? 1 : 0));
        dest.writeByte((byte) (isUpcoming ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and bytes, with no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild MatchItem objects, or arrays of them, from a
     * Parcel.
     */
    public static final Creator<MatchItem> CREATOR = new Creator<MatchItem>() {
        @Override
        public MatchItem createFromParcel(Parcel in) {
            return new MatchItem(in);
        }

        @Override
        public MatchItem[] newArray(int size) {
            return new MatchItem[size];
        }
    };
}
