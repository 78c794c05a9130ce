/*
 * Shows a game's esports events in a grid, lets the user filter them with a search box, and adds
 * or removes each event in the device calendar through the calendar provider. The activity
 * reference is stored in onAttach and used from onCreate onward; onCreate reads the chosen
 * calendar ID from the "prefs" preferences, and onCreateView wires the views and the adapter. When
 * an event's calendar button is pressed, calendarButtonPressed looks the event up by title and
 * start time and either deletes it or opens the reminder panel; each reminder button then inserts
 * an event row and a reminder row. updateRadioGroup rebuilds one radio button per calendar, and
 * mCalendarsMap links each button's position to its calendar ID. The selection is kept both in
 * currentCalendar and under the preferences key "currentCalendar", and addEventWithReminder reads
 * the key.
 */
package tv.melsator.melsator;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ESportsGameFragment extends Fragment implements SearchView.OnQueryTextListener{

    private SearchView mSearchView;
    public String game;
    /**
     * Used in onCreateView without a null check and never assigned in this class, so it must
     * already be set before the view is created.
     */
    public RecyclerAdapterESportsGame mAdapterESports;
    private LinearLayout mAlarmSettings, mSettings, mNoAlarmButton, mFiveMinutesButton, mOneHourButton,
            mThreeHoursButton, mOneDayButton, mCancelAlarmButton, mDataNotFoundLayout, mHideCalSettings;
    private ImageView mShowCalSettings, mMelsatorButton;
    /**
     * True once updateRadioGroup finds a calendar with the fixed account name checked there;
     * updateRadioGroup never sets it back to false, only the button handler does.
     */
    private boolean mHasMelsatorCalendar;
    private TextView mStringCalSelection;
    private RadioGroup mRadioGroup;
    private MainActivity mActivity;
    public RecyclerView mRecyclerViewESports;
    /**
     * Read only to decide whether the search icon is added to the options menu.
     */
    public List<ListItemESports> listOfItems = new ArrayList<>();
    /**
     * ID of the calendar that new events go into; it defaults to 1 and is replaced from
     * preferences in onCreate and by the radio group listener.
     */
    public int currentCalendar = 1;
    //SparseIntArray, a memory optimized form of HashMap, will be used to map between indexes of radio buttons
    //and calendars IDs associated with them.
    private SparseIntArray mCalendarsMap;
    //request that will be used for calendar permissions
    static final int REQUEST_CALENDAR_GAMES = 166;
    //permissions that are required to be able to read and write the calendar
    private static String[] PERMISSIONS_CALENDAR = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR};
    //tag for logs
    public static String TAG = "TESTING PERMISSIONS";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        mCalendarsMap = new SparseIntArray();
        // mActivity is already set here because the framework calls onAttach before onCreate.
        SharedPreferences sharedPref = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        //get currentCalendar out of shared preferences
        currentCalendar = sharedPref.getInt("currentCalendar" , 1);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_esports_game, container, false);

        mAlarmSettings = (LinearLayout) rootView.findViewById(R.id.reminder_settings_esports_game);
        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group_esports_game);
        mSettings = (LinearLayout) rootView.findViewById(R.id.cal_selection_layout_esports_game);
        mMelsatorButton = (ImageView) rootView.findViewById(R.id.melsator_add_button_esports_game);
        mNoAlarmButton = (LinearLayout) rootView.findViewById(R.id.no_alarm_button_esports_game);
        mFiveMinutesButton = (LinearLayout) rootView.findViewById(R.id.five_minutes_button_esports_game);
        mOneHourButton = (LinearLayout) rootView.findViewById(R.id.one_hour_button_esports_game);
        mThreeHoursButton = (LinearLayout) rootView.findViewById(R.id.three_hours_button_esports_game);
        mOneDayButton = (LinearLayout) rootView.findViewById(R.id.one_day_button_esports_game);
        mCancelAlarmButton = (LinearLayout) rootView.findViewById(R.id.cancel_alarm_button_esports_game);
        mShowCalSettings = (ImageView) rootView.findViewById(R.id.button_for_cal_settings_esports_game);
        mHideCalSettings = (LinearLayout) rootView.findViewById(R.id.cancel_cal_settings_esports_game);
        mStringCalSelection = (TextView) rootView.findViewById(R.id.string_on_cal_selection_egame);
        mDataNotFoundLayout = (LinearLayout) rootView.findViewById(R.id.data_not_found_esports_game_layout);

        mRecyclerViewESports = (RecyclerView) rootView.findViewById(R.id.recycler_view_esports_game);
        mSearchView = (SearchView) rootView.findViewById(R.id.search_view_esports_game_fragment);

        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);

        // Query changes go to onQueryTextChange, which filters the adapter.
        mSearchView.setQueryHint(mActivity.getResources().getString(R.string.search_here_string));

        //change number of columns depending if device allows landscape
        if(getResources().getBoolean(R.bool.portrait_only)) {
            mRecyclerViewESports.setLayoutManager(new GridLayoutManager(mActivity, 1));
        } else{
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mRecyclerViewESports.setLayoutManager(new GridLayoutManager(mActivity, 2));
            } else {
                mRecyclerViewESports.setLayoutManager(new GridLayoutManager(mActivity, 3));
            }
        }

        // The adapter is told about portrait only when the device can rotate; a portrait-only
        // device keeps the adapter's own default.
        if(!mActivity.getResources().getBoolean(R.bool.portrait_only) &&
                mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            mAdapterESports.setOrientationPortrait(true);
        }

        mShowCalSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reminder panel and the calendar settings panel are shown one at a time, so
                // opening one hides the other.
                mAlarmSettings.setVisibility(View.GONE);
                mSettings.setVisibility(View.VISIBLE);
            }
        });

        mHideCalSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettings.setVisibility(View.GONE);
                mAlarmSettings.setVisibility(View.VISIBLE);
            }
        });

        //creates the app's own calendar, or deletes it, and refreshes the calendars to choose from
        mMelsatorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting resets the icon to "add" here, but creating sets no icon; the "remove"
                // icon comes from updateRadioGroup when it finds the new calendar's account name.
                if (mHasMelsatorCalendar) {
                    ESportFragment.deleteMelsatorCalendar(mActivity);
                    mMelsatorButton.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_add));
                } else {
                    // The new calendar's ID is cast from long to int and made current, so the
                    // rebuild below checks its radio button.
                    currentCalendar = (int) ESportFragment.addMelsatorCalendar(mActivity);
                }
                // The flag is flipped before the rebuild, and the rebuild may set it to true again
                // if a matching calendar still shows up.
                mHasMelsatorCalendar = !mHasMelsatorCalendar;
                updateRadioGroup();
            }
        });

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //Get selected radio button from radioGroup
                RadioButton checkedRB = (RadioButton) rootView.findViewById(checkedId);
                //Get the calendar ID of the button
                currentCalendar = mCalendarsMap.get(mRadioGroup.indexOfChild(checkedRB));
                //get shared preferences
                SharedPreferences sharedPref = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                //edit calendar in shared preferences
                editor.putInt("currentCalendar", currentCalendar);
                // commit writes synchronously, so a later addEventWithReminder in the same session
                // reads the new ID.
                editor.commit();
            }
        });
        // The adapter calls these when its filtered list becomes non-empty or empty, switching
        // between the list and the "no data" layout.
        mAdapterESports.setEventsListener(new RecyclerAdapterESportsGame.ESportsAdapterListener() {
            @Override
            public void showEvents() {
                mDataNotFoundLayout.setVisibility(View.GONE);
                mRecyclerViewESports.setVisibility(View.VISIBLE);
            }
            @Override
            public void hideEvents() {
                mRecyclerViewESports.setVisibility(View.GONE);
                mDataNotFoundLayout.setVisibility(View.VISIBLE);
            }
        });
        mRecyclerViewESports.setAdapter(mAdapterESports);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //update radio group and the events' calendar marks only if calendar permission has been granted
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CALENDAR)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED) {
            updateCalendarsInfo();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity argument is ignored and getActivity() is cast instead; anything that is not
        // a MainActivity throws ClassCastException here.
        mActivity = (MainActivity) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //calls the filter method for search queries
    @Override
    public boolean onQueryTextChange(String newText) {
        // TextUtils.isEmpty is also true for null, so a cleared or null query filters with "" and,
        // through the adapter's filter, brings back the unfiltered list.
        if (TextUtils.isEmpty(newText)) {
            ((RecyclerAdapterESportsGame)mRecyclerViewESports.getAdapter()).getFilter().filter("");
        } else {
            ((RecyclerAdapterESportsGame)mRecyclerViewESports.getAdapter()).getFilter().filter(newText.toString());
        }
        // Returning true marks the change as handled by this listener.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling; filtering has
        // already happened on every text change.
        return false;
    }

    //displays a magnifying glass that can open the search bar
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clearing first removes items that other menus have put in this menu, so only this
        // fragment's search icon shows.
        menu.clear();
        if(listOfItems.size() != 0) {
            MenuItem menuItem = menu.add(0, 0, 0,"");
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menuItem.setIcon(R.drawable.zoom);
            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // The icon toggles the search box between visible and gone; hiding it does not
                    // clear the current filter.
                    mSearchView.setVisibility(
                            mSearchView.getVisibility() == View.VISIBLE
                                    ? View.GONE : View.VISIBLE);

                    return true;
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    //returns recycler view
    public RecyclerView getRecyclerView() {
        return mRecyclerViewESports;
    }

    //request calendar permissions
    private void requestCalendarsPermissions() {
        // The request is made on the activity, so the grant results come back to the activity's
        // onRequestPermissionsResult with code 166; getRequestPermissionResult handles the grant
        // array.
        mActivity.requestPermissions(PERMISSIONS_CALENDAR, REQUEST_CALENDAR_GAMES);
    }

    /**
     * Entry point for an event's calendar button: with both permissions it either removes a
     * matching event or starts adding one, and without them it only asks for permission, so the
     * user has to press again after granting.
     */
    public void calendarButtonPressed(final ImageView button, final long timestamp, final String title, final ListItemESports item) {

        //check if permissions to read and write calendar have been granted
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CALENDAR)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED) {

                    //check if there are any events with the same title and timestamp
                    Uri uriEvents = CalendarContract.Events.CONTENT_URI;
                    String[] projection = new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.DELETED};
                    //dtstart in calendar provider is in millisec so multiply timestamp by 1000L
                    String[] selectionArgs = new String[]{title, String.valueOf(timestamp * 1000L)};
                    String selection = CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DTSTART + "=?";
                    Cursor findEvent = mActivity.getContentResolver().query(uriEvents, projection, selection, selectionArgs, null);
                    //check if 'delete' column is 0, this determines if event really exist or has been deleted
                    boolean hasEvent = false;
                    int numOfEvents = 0;
                    while (findEvent.moveToNext()) {
                        numOfEvents++;
                        // Column 2 is DELETED from the projection above; rows marked deleted still
                        // match the query, so an event counts as present only if at least one
                        // matching row has DELETED equal to 0. Example: two rows with DELETED 1
                        // and 0 give true.
                        if (findEvent.getInt(2) == 0) {
                            hasEvent = true;
                        }
                    }
                    findEvent.close();
                    //if event exist allow user to delete it, else add event to calendar
                    if (hasEvent) {
                        removeEventFromCalendar(button, timestamp, title, item);
                    } else {
                        addEventToCalendar(button, timestamp, title, item);
                    }
        } else {
            //If permissions haven't been granted, request them
            Log.i(TAG, "Calendar permissions has NOT been granted. Requesting permissions.");
            requestCalendarsPermissions();
        }
    }

    //method that updates the list with information about added events
    //called when the tab resumes and after permissions for reading calendar have been granted
    public void updateCalendarsInfo() {

        updateRadioGroup();

        //update list to see if events are already on the calendar
        for(ListItemESports item : mAdapterESports.getCurrentList()) {

            //access the calendar provider table
            Uri uriEvents = CalendarContract.Events.CONTENT_URI;
            String[] projection = new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.DELETED};
            //dtstart in calendar provider is in millisec so multipy timestamp by 1000L
            String[] selectionArgs = new String[] {item.getTitle(), String.valueOf(item.getTimeStamp()*1000L)};
            String selection = CalendarContract.Events.TITLE+"=? AND "+ CalendarContract.Events.DTSTART +"=?";
            Cursor findEvent = mActivity.getContentResolver().query(uriEvents, projection, selection, selectionArgs, null);
            //check if 'delete' column is 0, this determines if event really exists or has been deleted
            boolean hasThisEvent = false;
            while (findEvent.moveToNext()) {
                if (findEvent.getInt(2) == 0) {
                    hasThisEvent = true;
                }
            }
            findEvent.close();
            // The flag is set on every item, so events deleted outside the app go back to "not
            // added".
            item.setEventIsAdded(hasThisEvent);
        }
        // Notified once after the loop rather than per item, so each row is redrawn with its new
        // mark in one pass.
        mAdapterESports.notifyDataSetChanged();
    }
    //method that gets the result for calendar permission request
    public void getRequestPermissionResult(@NonNull int[] grantResults) {

        Log.i(TAG, "Received response for calendar permissions request.");
        //we have request for read and write calendar so check both permissions
        if (ESportsGameFragment.verifyPermissions(grantResults)) {
            Util.showSnackbar(mActivity.findViewById(R.id.drawer_layout), mActivity.getResources().getString(R.string.permision_available_calendars));
            updateCalendarsInfo();
        }
        else{
            Log.i(TAG, "Calendar permissions were NOT granted.");
            Util.showSnackbar(mActivity.findViewById(R.id.drawer_layout), mActivity.getResources().getString(R.string.permissions_not_granted));
        }
    }

    /**
     * Returns true only when the array is non-empty and every entry is PERMISSION_GRANTED. An
     * empty array, which is what an interrupted request delivers, gives false, and so does a grant
     * of READ but not WRITE.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        //at least one result must be checked
        if(grantResults.length < 1) {
            return false ;
        }

        for(int result : grantResults){
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false ;
            }
        }

        return true ;
    }

    //method for adding event to a calendar
    public void addEventToCalendar(final ImageView button, final long timestamp, final String title, final ListItemESports item) {

        // Only the number of calendars is needed here, so the cursor is closed right after
        // counting.
        Cursor calendars = getCursor();
        int calendarCount = calendars.getCount();
        calendars.close();
        if(calendarCount == 0) {

            // With no calendars there is nowhere to insert the event, so the dialog only informs
            // the user and its button just closes it.
            new AlertDialog.Builder(mActivity)
                    .setTitle(mActivity.getResources().getString(R.string.oops_string))
                    .setMessage(mActivity.getResources().getString(R.string.no_calendar))
                    .setPositiveButton(mActivity.getResources().getString(R.string.ok_string), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing
                        }
                    })
                    .show();
        }
        //if a calendar is available show the reminder settings and add the event to the calendar
        else {
            // The reminder panel does not add anything itself; the event is inserted only when one
            // of the buttons below is pressed.
            mAlarmSettings.setVisibility(View.VISIBLE);
            // Each call replaces the listeners on the shared reminder buttons, so only the event
            // whose calendar button was pressed most recently gets added. The reminder values are
            // minutes before the start: 0, 5, 60, 180 (3 × 60) and 1440 (24 × 60).
            mNoAlarmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addEventWithReminder(timestamp, title, 0);
                    mAlarmSettings.setVisibility(View.GONE);
                    button.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.added_to_cal));
                    item.setEventIsAdded(true);
                    // The view can be gone by the time the button is clicked, so the snackbar is
                    // skipped in that case; the event has already been inserted.
                    if (getView() != null)
                        Util.showSnackbar(getView(), mActivity.getResources().getString(R.string.event_added));
                }
            });

            mFiveMinutesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addEventWithReminder(timestamp, title, 5);
                    mAlarmSettings.setVisibility(View.GONE);
                    button.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.added_to_cal));
                    item.setEventIsAdded(true);
                    if (getView() != null)
                        Util.showSnackbar(getView(), mActivity.getResources().getString(R.string.event_added));
                }
            });

            mOneHourButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addEventWithReminder(timestamp, title, 60);
                    mAlarmSettings.setVisibility(View.GONE);
                    button.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.added_to_cal));
                    item.setEventIsAdded(true);
                    if (getView() != null)
                        Util.showSnackbar(getView(), mActivity.getResources().getString(R.string.event_added));
                }
            });

            mThreeHoursButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addEventWithReminder(timestamp, title, 180);
                    mAlarmSettings.setVisibility(View.GONE);
                    button.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.added_to_cal));
                    item.setEventIsAdded(true);
                    if (getView() != null)
                        Util.showSnackbar(getView(), mActivity.getResources().getString(R.string.event_added));
                }
            });

            mOneDayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addEventWithReminder(timestamp, title, 1440);
                    mAlarmSettings.setVisibility(View.GONE);
                    button.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.added_to_cal));
                    item.setEventIsAdded(true);
                    if (getView() != null)
                        Util.showSnackbar(getView(), mActivity.getResources().getString(R.string.event_added));
                }
            });

            // Cancelling only hides the panel; the listeners stay bound to this event until the
            // next add replaces them.
            mCancelAlarmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlarmSettings.setVisibility(View.GONE);
                }
            });
        }
    }

    //method for removing event from a calendar
    public void removeEventFromCalendar(ImageView button, long timestamp, String title, ListItemESports item) {

            //do normal deletion
            Uri uri= CalendarContract.Events.CONTENT_URI;
            String selection = CalendarContract.Events.TITLE+"=? AND "+ CalendarContract.Events.DTSTART +"=?";
            //dtstart in calendar provider is in millisec so multiply timestamp by 1000L
            String[] selectionArgs = new String[] {title, String.valueOf(timestamp*1000L)};
            mActivity.getContentResolver().delete(uri, selection, selectionArgs);
            button.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.add_to_cal));
            item.setEventIsAdded(false);
            if (getView() != null)
                Util.showSnackbar(getView(), mActivity.getResources().getString(R.string.event_removed));
    }
    //method for adding events
    public void addEventWithReminder(long timestamp, String title, int reminder) {

        //get shared preferences so we can get current calendar ID
        SharedPreferences sharedPref = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Calendar cal = Calendar.getInstance();
        Date date = new Date(timestamp * 1000L);
        cal.setTime(date);
        ContentValues values = new ContentValues();
        ContentResolver contentResolver = mActivity.getContentResolver();
        // The calendar ID is read from preferences rather than currentCalendar; the radio listener
        // keeps both equal, and 1 is used if nothing was ever saved.
        values.put(CalendarContract.Events.CALENDAR_ID, sharedPref.getInt("currentCalendar" , 1));
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, "Description");
        // Calendar.getInstance uses the device's default time zone, so the event is stored with
        // that zone's ID; the start instant itself does not depend on it.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, cal.getTimeZone().getID());
        //dtstart in calendar provider is in millisec so multiply timestamp by 1000L
        values.put(CalendarContract.Events.DTSTART, timestamp * 1000L);
        // The end is one hour after the start. Example: timestamp 1000 gives DTSTART 1,000,000 ms
        // and DTEND 4,600,000 ms.
        values.put(CalendarContract.Events.DTEND, (timestamp * 1000L) + DateUtils.HOUR_IN_MILLIS);
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        Uri event = contentResolver.insert(CalendarContract.Events.CONTENT_URI, values);
        //Add reminder for event we just inserted, given in minutes before the event
        values = new ContentValues();
        // The provider returns the new event's URI with its row ID as the last path segment, and
        // that number links the reminder to the event.
        values.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(event.getLastPathSegment()));
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        values.put(CalendarContract.Reminders.MINUTES, reminder);
        contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, values);
    }

    //method for querying the available calendars
    private Cursor getCursor() {

        // updateRadioGroup reads these columns by position (0 ID, 1 display name, 3 account name),
        // so changing this order breaks it; callers must close the returned cursor.
        String[] projection = new String[]{
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.OWNER_ACCOUNT,
                CalendarContract.Calendars.ACCOUNT_NAME};

        Uri calendars;
        calendars = CalendarContract.Calendars.CONTENT_URI;

        ContentResolver contentResolver = mActivity.getContentResolver();
        // No selection is given, so every calendar visible to the app is returned, including
        // read-only ones.
        return contentResolver.query(calendars, projection, null, null, null);
    }

    //method for updating radio group
    public void updateRadioGroup() {

        //get available calendars
        Cursor managedCursor = getCursor();
        //initializations
        boolean checked = false;
        //remove all radio buttons
        mRadioGroup.removeAllViewsInLayout();
        //make sure map is cleared
        mCalendarsMap.clear();
        //if no calendar is signed in display message to user
        if (managedCursor.getCount() != 0) {
            while (managedCursor.moveToNext()) {
                long calID = managedCursor.getLong(0);
                String displayName = managedCursor.getString(1);
                RadioButton rb = new RadioButton(mActivity);
                rb.setText(displayName);
                rb.setTextColor(Color.BLACK);
                //save current calendar ID
                mCalendarsMap.put(mRadioGroup.getChildCount(), (int)calID);
                //add radio button to radioGroup
                mRadioGroup.addView(rb, mRadioGroup.getChildCount(), new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The calendar ID is a long and currentCalendar an int; they are compared as longs
                // here, while the map stores the ID cast to int.
                if (calID == currentCalendar) {
                    checked = true;
                    rb.setChecked(true);
                }
                //check by account name if the calendar was created by Melsator
                if(managedCursor.getString(3).equals("D!ngIt Calendar")) {
                    mHasMelsatorCalendar = true;

                    mMelsatorButton.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
                }
            }
            // If the saved calendar no longer exists, the first button is checked instead; the
            // group listener then saves that calendar as the current one.
            if (!checked && mRadioGroup.getChildAt(0) != null) {
                RadioButton rb = (RadioButton) mRadioGroup.getChildAt(0);
                rb.setChecked(true);
            }
        }
        else{
            // Only the label text changes; the radio group is left empty, and the text is not
            // restored when calendars appear later.
            mStringCalSelection.setText(mActivity.getResources().getString(R.string.no_calendar_signed_in));
        }
        // The cursor is closed on both paths, including when it is empty.
        managedCursor.close();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Nothing happens on devices locked to portrait, which always keep one column. On other
        // devices the span count is changed in place, the adapter gets the new orientation, and it
        // is redrawn.
        if(!mActivity.getResources().getBoolean(R.bool.portrait_only)) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((GridLayoutManager) mRecyclerViewESports.getLayoutManager()).setSpanCount(2);
                if (mRecyclerViewESports.getAdapter() != null) {
                    ((RecyclerAdapterESportsGame) mRecyclerViewESports.getAdapter()).setOrientationPortrait(true);
                    mRecyclerViewESports.getAdapter().notifyDataSetChanged();
                }
            } else {
                ((GridLayoutManager) mRecyclerViewESports.getLayoutManager()).setSpanCount(3);
                if (mRecyclerViewESports.getAdapter() != null) {
                    ((RecyclerAdapterESportsGame) mRecyclerViewESports.getAdapter()).setOrientationPortrait(false);
                    mRecyclerViewESports.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }
}
