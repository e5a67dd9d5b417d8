/*
 * Keeps match reminders in a local SQLite table keyed by match id, so reminders survive restarts.
 * Saving writes the whole match and replaces any row with the same match id. Removing only clears
 * the is_reminded flag, so the row and its reminder time remain. Listing returns just the flagged
 * rows, rebuilt as ScheduleActivity.MatchItem objects ordered by reminder time.
 */
package com.example.streamindia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "reminders.db";
    /**
     * Raising this makes onUpgrade run, which drops all stored reminders.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_REMINDERS = "reminders";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_MATCH_ID = "match_id";
    private static final String COLUMN_SPORT = "sport";
    private static final String COLUMN_EVENT_NAME = "event_name";
    private static final String COLUMN_MATCH_NAME = "match_name";
    private static final String COLUMN_TEAM1 = "team1";
    private static final String COLUMN_TEAM2 = "team2";
    private static final String COLUMN_START_TIME = "start_time";
    private static final String COLUMN_IMAGE_SRC = "image_src";
    private static final String COLUMN_IS_REMINDED = "is_reminded";
    private static final String COLUMN_REMINDER_TIME = "reminder_time";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint on match_id is what lets the conflict replace in
        // addOrUpdateReminder key on match id; id is only a surrogate row number.
        String CREATE_REMINDERS_TABLE =
                "CREATE TABLE " + TABLE_REMINDERS + "(" +
                        COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        COLUMN_MATCH_ID + " INTEGER UNIQUE," +
                        COLUMN_SPORT + " TEXT," +
                        COLUMN_EVENT_NAME + " TEXT," +
                        COLUMN_MATCH_NAME + " TEXT," +
                        COLUMN_TEAM1 + " TEXT," +
                        COLUMN_TEAM2 + " TEXT," +
                        COLUMN_START_TIME + " TEXT," +
                        COLUMN_IMAGE_SRC + " TEXT," +
                        COLUMN_IS_REMINDED + " INTEGER DEFAULT 0," +
                        COLUMN_REMINDER_TIME + " INTEGER" +
                        ")";
        db.execSQL(CREATE_REMINDERS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stored reminders are discarded rather than migrated, then the empty table is recreated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDERS);
        onCreate(db);
    }

    // Add or update a reminder
    public void addOrUpdateReminder(ScheduleActivity.MatchItem match) {
        // On a match id conflict, SQLite's REPLACE deletes the old row and inserts a new one. That
        // gives the row a new id and resets any column absent from values, so every column is
        // filled here.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(COLUMN_MATCH_ID, match.getMatchId());
        values.put(COLUMN_SPORT, match.getSportCategory());
        values.put(COLUMN_EVENT_NAME, match.getEventName());
        values.put(COLUMN_MATCH_NAME, match.getMatchName());
        values.put(COLUMN_TEAM1, match.getTeam1());
        values.put(COLUMN_TEAM2, match.getTeam2());
        values.put(COLUMN_START_TIME, match.getStartTime());
        values.put(COLUMN_IMAGE_SRC, match.getImageSrc());
        // Stored as 1 or 0 because SQLite has no boolean type; the listing query matches on 1.
        values.put(COLUMN_IS_REMINDED, match.isReminded() ? 1 : 0);
        values.put(COLUMN_REMINDER_TIME, match.getReminderTime());

        // Insert or replace if match_id already exists
        db.insertWithOnConflict(TABLE_REMINDERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // Check if a match is already reminded
    public boolean isMatchReminded(String matchId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The text match id is compared against an INTEGER column, and SQLite converts numeric
        // text such as "42" to an integer for that comparison.
        Cursor cursor = db.query(TABLE_REMINDERS,
                new String[]{COLUMN_IS_REMINDED},
                COLUMN_MATCH_ID + "=?",
                new String[]{String.valueOf(matchId)},
                null, null, null);

        boolean reminded = false;
        // False both when no row exists and when the flag was cleared by removeReminder.
        if (cursor.moveToFirst()) {
            reminded = cursor.getInt(0) == 1;
        }
        cursor.close();
        return reminded;
    }

    // Get all reminded matches (only active)
    public List<ScheduleActivity.MatchItem> getAllReminders() {
        List<ScheduleActivity.MatchItem> reminders = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Earliest reminder first; SQLite sorts NULL reminder times ahead of all others in
        // ascending order.
        Cursor cursor = db.query(TABLE_REMINDERS, null, COLUMN_IS_REMINDED + "=1", null, null, null, COLUMN_REMINDER_TIME + " ASC");

        if (cursor.moveToFirst()) {
            do {
                // The integer match_id is read back as text, so 42 becomes "42".
                ScheduleActivity.MatchItem match = new ScheduleActivity.MatchItem(
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MATCH_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SPORT)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EVENT_NAME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MATCH_NAME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TEAM1)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TEAM2)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_START_TIME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_IMAGE_SRC))
                );
                // Set directly because the query returns only flagged rows, and the constructor
                // takes neither the flag nor the reminder time.
                match.setReminded(true);
                match.setReminderTime(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_REMINDER_TIME)));
                reminders.add(match);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return reminders;
    }

    // Remove reminder (soft delete by setting is_reminded to 0)
    // This preserves the match in the database with all its data including reminder_time
    public void removeReminder(String matchId) {
        // If no row has this match id, the update changes nothing and raises no error.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_REMINDED, 0);

        // Only update is_reminded flag, keeping all other data intact
        db.update(TABLE_REMINDERS, values, COLUMN_MATCH_ID + " = ?",
                new String[]{matchId});
    }
}
