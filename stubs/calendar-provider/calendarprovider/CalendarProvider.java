/*
 * Keeps the tables in an in-memory SQLite database, so each onCreate starts again from the single
 * local calendar, unlike the device's provider, which keeps its data.
 */
package calendarprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * Stand-in for the device's calendar provider (authority com.android.calendar, the tables of
 * CalendarContract), which Robolectric does not have. Tests and the start register it as the
 * device's with Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY).
 * It keeps the Calendars, Events and Reminders tables in an in-memory SQLite database and starts
 * with one local calendar, as a phone has. As on a device, only a sync adapter (caller_is_syncadapter
 * with the account's name and type) may create a calendar, an event needs its calendar, start and
 * time zone, and deleting an event or a calendar deletes what hangs on it.
 */
public class CalendarProvider extends ContentProvider {

    private static final int CALENDARS = 1, EVENTS = 2, REMINDERS = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CalendarContract.AUTHORITY, "calendars", CALENDARS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "events", EVENTS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "reminders", REMINDERS);
    }

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                + " account_type TEXT, name TEXT, calendar_displayName TEXT, calendar_color INTEGER,"
                + " calendar_access_level INTEGER, ownerAccount TEXT, visible INTEGER NOT NULL DEFAULT 1)");
        mDb.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER NOT NULL,"
                + " title TEXT, description TEXT, eventTimezone TEXT, dtstart INTEGER, dtend INTEGER,"
                + " hasAlarm INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0)");
        mDb.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER NOT NULL,"
                + " method INTEGER NOT NULL DEFAULT 0, minutes INTEGER NOT NULL DEFAULT -1)");
        ContentValues phone = new ContentValues();
        phone.put(CalendarContract.Calendars.ACCOUNT_NAME, "Phone");
        phone.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        phone.put(CalendarContract.Calendars.NAME, "Phone");
        phone.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Phone");
        phone.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        phone.put(CalendarContract.Calendars.OWNER_ACCOUNT, "Phone");
        mDb.insert("Calendars", null, phone);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDb.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if (table.equals("Calendars")) {
            if (!"true".equals(uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER))
                    || uri.getQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME) == null
                    || uri.getQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE) == null) {
                throw new IllegalArgumentException("Only sync adapters with an account may create calendars: " + uri);
            }
        } else if (table.equals("Events")) {
            // Only calendar, start and time zone are checked here; the device's provider also
            // wants dtend for a one-time event or duration for a recurring one.
            if (values.getAsLong(CalendarContract.Events.CALENDAR_ID) == null
                    || values.getAsLong(CalendarContract.Events.DTSTART) == null
                    || values.getAsString(CalendarContract.Events.EVENT_TIMEZONE) == null) {
                throw new IllegalArgumentException("An event needs calendar_id, dtstart and eventTimezone");
            }
        }
        long id = mDb.insertOrThrow(table, null, values);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        String where = selection == null ? "" : " WHERE " + selection;
        if (table.equals("Calendars")) {
            mDb.execSQL("DELETE FROM Reminders WHERE event_id IN (SELECT _id FROM Events WHERE calendar_id IN"
                    + " (SELECT _id FROM Calendars" + where + "))", args(selectionArgs));
            mDb.execSQL("DELETE FROM Events WHERE calendar_id IN (SELECT _id FROM Calendars" + where + ")",
                    args(selectionArgs));
        } else if (table.equals("Events")) {
            mDb.execSQL("DELETE FROM Reminders WHERE event_id IN (SELECT _id FROM Events" + where + ")",
                    args(selectionArgs));
        }
        return mDb.delete(table, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri).toLowerCase();
    }

    private static String table(Uri uri) {
        // Only the three table URIs match, so an id-appended URI, such as the one insert returns,
        // throws here, while the device's provider accepts one to address a single row.
        switch (MATCHER.match(uri)) {
            case CALENDARS:
                return "Calendars";
            case EVENTS:
                return "Events";
            case REMINDERS:
                return "Reminders";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static Object[] args(String[] selectionArgs) {
        return selectionArgs == null ? new Object[0] : selectionArgs;
    }
}
