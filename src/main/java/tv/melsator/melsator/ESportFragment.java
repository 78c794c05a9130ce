/*
 * Shows three swipeable pages of e-sports listings and lets the user add or remove a listed match
 * in a device calendar through the platform calendar provider. A tap on a match's calendar icon
 * goes to calendarButtonPressed, which checks calendar permissions and then either deletes a
 * matching live event or opens a reminder panel whose buttons insert the event and a reminder. The
 * target calendar is picked in a radio list built by updateRadioGroup and saved in the "prefs"
 * preferences under "currentCalendar", which the insert reads back. A toggle button creates or
 * deletes a local calendar owned by the app, and a permission grant runs updateCalendarsInfo to
 * refresh the list and each item's added state.
 */
package tv.melsator.melsator;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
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
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * mActivity is set in onAttach, and onCreate, onCreateView and every handler read it, so the
 * fragment must be attached to a MainActivity before any of them runs.
 */
public class ESportFragment extends Fragment{

    private ViewPager mPager;
    private ScreenSlidePagerAdapter mPagerAdapter;
    private TabLayout mTabLayout;
    /**
     * Page fragments, assigned by the pager adapter in getItem and instantiateItem;
     * updateCalendarsInfo reads todayFragment and tomorrowFragment, so it relies on those pages
     * having been created.
     */
    public TodayFragment todayFragment;
    public TomorrowFragment tomorrowFragment;
    public WeekFragment weekFragment;
    public WeekDayFragment weekDayFragment;
    private MainActivity mActivity;

    /**
     * Toggles the app's local calendar; its icon shows a close sign while that calendar exists and
     * an add sign otherwise.
     */
    private ImageView mMelsatorButton;
    private RadioGroup mRadioGroup;
    /**
     * Calendar chooser panel that holds mRadioGroup; it and mAlarmSettings are swapped by the show
     * and hide settings buttons.
     */
    private LinearLayout mSettings;

    /**
     * Set true by updateRadioGroup when a provider calendar carries the app's account name, and
     * flipped by the toggle button's click handler.
     */
    private boolean mHasMelsatorCalendar;

    private SparseIntArray mCalendarsMap;    //used to store calID's of calendars corresponding to each RadioButton.
    /**
     * Calendar ID the radio list tries to select; loaded from preferences in onCreate with the
     * same default of 1 that addEventWithReminder uses, and updated whenever a radio button
     * becomes checked.
     */
    public int currentCalendar = 1;

    private ImageView mShowCalSettings;
    private LinearLayout mHideCalSettings;
    private TextView mStringCalSelection;   //used to update text to 'no calendar signed in' if no calendar account is present

    //reminder
    private LinearLayout mAlarmSettings;
    /**
     * Reminder choices; addEventToCalendar rebinds their click listeners on every call, so they
     * act on the most recently tapped match.
     */
    private LinearLayout mNoAlarmButton;
    private LinearLayout mFiveMinutesButton;
    private LinearLayout mOneHourButton;
    private LinearLayout mThreeHoursButton;
    private LinearLayout mOneDayButton;
    private LinearLayout mCancelAlarmButton;

    //permissions
    private static final int REQUEST_CALENDAR_ESPORT = 155;
    /**
     * Both permissions are requested together because the toggle check reads events and the add
     * and remove paths write them.
     */
    private static String[] PERMISSIONS_CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};


    /**
     * Opens the reminder panel only when the provider lists at least one calendar; otherwise an
     * alert says there is none. Each reminder button inserts the event with its lead time in
     * minutes, hides the panel, swaps the match's icon to the added state and marks the list item,
     * so the screen changes only after the insert call returns.
     */
    public void addEventToCalendar(final ImageView button, final long timestamp, final String title, final ListItemESports item){

        // The calendar query is used here only for its row count and is closed at the end of the
        // method on both branches.
        Cursor cursor = getCursor();

        if (cursor.getCount()==0){
            new AlertDialog.Builder(mActivity)
                    .setTitle(mActivity.getResources().getString(R.string.oops_string))
                    .setMessage(mActivity.getResources().getString(R.string.no_calendar))
                    .setPositiveButton(mActivity.getResources().getString(R.string.ok_string), new DialogInterface.OnClickListener() {
                        // The OK button only dismisses the dialog.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } else {
            mAlarmSettings.setVisibility(View.VISIBLE);
            mNoAlarmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Zero minutes still inserts a reminder row, one that alerts at the event's
                    // start.
                    addEventWithReminder(timestamp, title, 0);
                    mAlarmSettings.setVisibility(View.GONE);
                    button.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.added_to_cal));
                    item.setEventIsAdded(true);
                    if (getView() != null){
                        Util.showSnackbar(getView(), mActivity.getResources().getString(R.string.event_added));
                    }
                }
            });
            mFiveMinutesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addEventWithReminder(timestamp, title, 5);
                    mAlarmSettings.setVisibility(View.GONE);
                    button.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.added_to_cal));
                    item.setEventIsAdded(true);
                    if (getView() != null){
                        Util.showSnackbar(getView(), mActivity.getResources().getString(R.string.event_added));
                    }
                }
            });
            mOneHourButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addEventWithReminder(timestamp, title, 60);
                    mAlarmSettings.setVisibility(View.GONE);
                    button.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.added_to_cal));
                    item.setEventIsAdded(true);
                    if (getView() != null){
                        Util.showSnackbar(getView(), mActivity.getResources().getString(R.string.event_added));
                    }
                }
            });
            mThreeHoursButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 180 minutes is three hours before the start.
                    addEventWithReminder(timestamp, title, 180);
                    mAlarmSettings.setVisibility(View.GONE);
                    button.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.added_to_cal));
                    item.setEventIsAdded(true);
                    if (getView() != null){
                        Util.showSnackbar(getView(), mActivity.getResources().getString(R.string.event_added));
                    }
                }
            });
            mOneDayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 1440 minutes is 24 × 60, so the alert comes one day before the start.
                    addEventWithReminder(timestamp, title, 1440);
                    mAlarmSettings.setVisibility(View.GONE);
                    button.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.added_to_cal));
                    item.setEventIsAdded(true);
                    if (getView() != null){
                        Util.showSnackbar(getView(), mActivity.getResources().getString(R.string.event_added));
                    }
                }
            });
            // Cancel only hides the panel; nothing is written and the icon keeps its current
            // state.
            mCancelAlarmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlarmSettings.setVisibility(View.GONE);
                }
            });

        }
        cursor.close();
    }

    /**
     * Deletes every event row whose title and start time match, so if several rows match they all
     * go in one call. The timestamp is in seconds while stored starts are in milliseconds, hence
     * the multiplication: 1,500,000,000 s becomes 1,500,000,000,000 ms. Afterwards the icon
     * returns to the add state and the item is marked not added.
     */
    public void removeEventFromCalendar(ImageView button, long timestamp, String title, ListItemESports item){
        Uri deleteUri = CalendarContract.Events.CONTENT_URI;

        String[] _args = {title, String.valueOf(timestamp * 1000)};
        mActivity.getContentResolver().delete(deleteUri, CalendarContract.Events.TITLE + "=? AND "+ CalendarContract.Events.DTSTART+"=?", _args);
        button.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.add_to_cal));
        item.setEventIsAdded(false);
        // The snackbar needs the fragment's root view, which is null once the view is destroyed,
        // so it is skipped then.
        if (getView() != null){
            Util.showSnackbar(getView(), mActivity.getResources().getString(R.string.event_removed));
        }
    }

    /**
     * Inserts a one-hour event into the calendar saved under "currentCalendar" (default 1), then
     * an alert reminder reminderTime minutes before the start. The reminder takes the event ID
     * from the URI the first insert returns, so the two inserts must run in this order.
     */
    public void addEventWithReminder(long timestamp, String title, int reminderTime){
        SharedPreferences sharedPref = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        // The Calendar is built only to get the device's default time zone ID for EVENT_TIMEZONE;
        // the instant itself goes into DTSTART.
        Calendar cal = Calendar.getInstance();
        Date date = new Date(timestamp*1000);
        cal.setTime(date);

        ContentValues values = new ContentValues();
        Uri event;
        ContentResolver contentResolver = mActivity.getContentResolver();
        values.put(CalendarContract.Events.CALENDAR_ID, sharedPref.getInt("currentCalendar", 1));
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, "Description");
        values.put(CalendarContract.Events.EVENT_TIMEZONE, cal.getTimeZone().getID());
        // Seconds to milliseconds: a timestamp of 1,500,000,000 gives DTSTART 1,500,000,000,000
        // and DTEND 1,500,003,600,000, one hour later.
        values.put(CalendarContract.Events.DTSTART, timestamp*1000);
        values.put(CalendarContract.Events.DTEND, timestamp*1000 + DateUtils.HOUR_IN_MILLIS);
        // HAS_ALARM is set up front because a reminder row is always added below.
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        event = contentResolver.insert(CalendarContract.Events.CONTENT_URI, values);

        ContentValues reminders = new ContentValues();
        // The last path segment of the returned URI is the new row's numeric ID, e.g. a URI ending
        // in /42 gives 42.
        reminders.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(event.getLastPathSegment()));
        reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        reminders.put(CalendarContract.Reminders.MINUTES, reminderTime);
        contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminders);
    }

    /**
     * Log tag for the permission flow messages.
     */
    public static String TAG = "TESTING PERMISSIONS";

    /**
     * Uses the fragment's own requestPermissions so the answer arrives in this fragment's
     * onRequestPermissionsResult under REQUEST_CALENDAR_ESPORT.
     */
    private void requestCalendarsPermissions() {
        requestPermissions(PERMISSIONS_CALENDAR, REQUEST_CALENDAR_ESPORT);
    }

    /**
     * Entry point for a match's calendar icon: with both permissions it toggles the event, without
     * them it only asks for permission, so that tap adds nothing and the user taps again after
     * granting.
     */
    public void calendarButtonPressed(ImageView button, long timestamp, String title, ListItemESports item) {

        // Check if the READ and WRITE permissions have been granted
        if ((ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED)) {
            //check if this event is in the calendar
            Uri checkUri = CalendarContract.Events.CONTENT_URI;
            // Column 2 of this projection is DELETED, read below to ignore rows the provider has
            // marked deleted but still returns.
            String[] projection = new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.DELETED};
            String[] params = {title, String.valueOf(1000 * timestamp)};
            Cursor cursor = mActivity.getContentResolver().query(checkUri, projection, CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DTSTART + "=?", params, null);
            boolean hasEvent = false;
            int count = 0;

            // hasEvent ends true if any matching row has DELETED equal to 0; with no rows or only
            // deleted rows the event counts as absent and the add path runs.
            while (cursor.moveToNext()) {
                count++;
                // Get the field values
                int a = cursor.getInt(2);
                if (a == 0) {
                    hasEvent = true;
                }
            }
            cursor.close();

            if (hasEvent) {
                removeEventFromCalendar(button, timestamp, title, item);
            } else {
                addEventToCalendar(button, timestamp, title, item);
            }
        } else {
            // Calendar permissions have not been granted yet. Request them here.
            Log.i(TAG, "Calendar permissions has NOT been granted. Requesting permissions.");
            requestCalendarsPermissions();

        }
    }

    /**
     * Rebuilds the calendar radio list, then re-queries the provider for each item in the today
     * and tomorrow lists and sets its added flag with the same title and start-time match that
     * calendarButtonPressed uses. A page whose RecyclerView has no adapter yet is skipped, and
     * notifyDataSetChanged redraws the icons after the flags change.
     */
    public void updateCalendarsInfo(){
        updateRadioGroup();
        if (todayFragment.getRecyclerView().getAdapter() != null){
            for (ListItemESports i : (((RecyclerAdapterESports)todayFragment.getRecyclerView().getAdapter()).getCurrentList())){

                //check if this event is in the calendar
                Uri checkUri = CalendarContract.Events.CONTENT_URI;
                String[] projection = new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.DELETED};
                // Stored starts are in milliseconds, so the item's seconds are multiplied by 1000
                // to match.
                String[] params = {i.getTitle(), String.valueOf(1000 * i.getTimeStamp())};
                Cursor cursor = mActivity.getContentResolver().query(checkUri, projection , CalendarContract.Events.TITLE+"=? AND "+ CalendarContract.Events.DTSTART+"=?", params, null);
                boolean hasEvent = false;

                while (cursor.moveToNext()){
                    // Get the field values
                    int a = cursor.getInt(2);
                    if (a==0){
                        hasEvent = true;
                    }
                }
                cursor.close();
                // Set on every pass, so an item whose event was deleted outside the app returns to
                // the not-added state.
                i.setEventIsAdded(hasEvent);
            }
            todayFragment.getRecyclerView().getAdapter().notifyDataSetChanged();
        }

        if (tomorrowFragment.getRecyclerView().getAdapter() != null){
            for (ListItemESports i : (((RecyclerAdapterESports)tomorrowFragment.getRecyclerView().getAdapter()).getCurrentList())){

                //check if this event is in the calendar
                Uri checkUri = CalendarContract.Events.CONTENT_URI;
                String[] projection = new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.DELETED};
                String[] params = {i.getTitle(), String.valueOf(1000 * i.getTimeStamp())};
                Cursor cursor = mActivity.getContentResolver().query(checkUri, projection , CalendarContract.Events.TITLE+"=? AND "+ CalendarContract.Events.DTSTART+"=?", params, null);
                boolean hasEvent = false;

                while (cursor.moveToNext()){
                    // Get the field values
                    int a = cursor.getInt(2);
                    if (a==0){
                        hasEvent = true;
                    }
                }
                cursor.close();
                i.setEventIsAdded(hasEvent);
            }
            tomorrowFragment.getRecyclerView().getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     *
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if(grantResults.length < 1){
            // An empty result array counts as not granted.
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only REQUEST_CALENDAR_ESPORT is handled here; other request codes go to the superclass. On a
     * full grant the calendar list and added flags are refreshed at once; on any denial only a
     * snackbar is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CALENDAR_ESPORT) {
            Log.i(TAG, "Received response for calendar permissions request.");

            // Check if the required permissions have been granted
            if (verifyPermissions(grantResults)) {
                // Calendar permissions have been granted.
                Util.showSnackbar(mActivity.findViewById(R.id.drawer_layout), mActivity.getResources().getString(R.string.permision_available_calendars));
                updateCalendarsInfo();  //refresh the info about calendars in settings and already created events
            } else {
                Log.i(TAG, "Calendar permissions were NOT granted.");
                Util.showSnackbar(mActivity.findViewById(R.id.drawer_layout), mActivity.getResources().getString(R.string.permissions_not_granted));
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Inflates the layout, finds every view the handlers use, links the pager to the tab strip and
     * sets the click listeners; it queries no calendars, which onResume does once permissions are
     * held.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_esport, container, false);

        mAlarmSettings = (LinearLayout) rootView.findViewById(R.id.reminder_settings);
        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group_esports);
        mSettings = (LinearLayout) rootView.findViewById(R.id.cal_selection_layout);

        //Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        // Child fragment manager, because the pages are nested inside this fragment.
        mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        // With three pages, a limit of 3 keeps every created page alive, so the page fields in
        // this class keep pointing at live fragments.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(mPagerAdapter);

        mMelsatorButton = (ImageView) rootView.findViewById(R.id.melsator_add_button);

        //reminder buttons
        mNoAlarmButton = (LinearLayout) rootView.findViewById(R.id.no_alarm_button);
        mFiveMinutesButton = (LinearLayout) rootView.findViewById(R.id.five_minutes_button);
        mOneHourButton = (LinearLayout) rootView.findViewById(R.id.one_hour_button);
        mThreeHoursButton = (LinearLayout) rootView.findViewById(R.id.three_hours_button);
        mOneDayButton = (LinearLayout) rootView.findViewById(R.id.one_day_button);
        mCancelAlarmButton = (LinearLayout) rootView.findViewById(R.id.cancel_alarm_button);

        //showing and hiding calendar chooser
        mShowCalSettings = (ImageView) rootView.findViewById(R.id.button_for_cal_settings);
        mHideCalSettings = (LinearLayout) rootView.findViewById(R.id.cancel_cal_settings);
        mStringCalSelection = (TextView) rootView.findViewById(R.id.string_on_cal_selection);

        mTabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);

        // Same color for normal and selected tab text, so the selected tab is not marked by text
        // color.
        mTabLayout.setTabTextColors(mActivity.getResources().getColor(R.color.white_color), mActivity.getResources().getColor(R.color.white_color));
        mTabLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.action_bar_color));

        mTabLayout.setupWithViewPager(mPager);
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));


        // Opening the chooser hides the reminder panel and closing it brings that panel back, so
        // the two are not shown together.
        mShowCalSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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


        //adding MelsatorCalendar to the google callendar array
        mMelsatorButton.setOnClickListener(new View.OnClickListener() {
            // Toggling off deletes the app's calendar and rebuilds the list; toggling on creates
            // it, then scans all calendars and appends only those whose account name (column 3) is
            // the app's, checking the new button so the checked-change listener saves its ID as
            // the current calendar.
            @Override
            public void onClick(View v) {
                // This toggles a local calendar owned by the app. mHasMelsatorCalendar is set by
                // updateRadioGroup from the account name found in the provider.
                if (mHasMelsatorCalendar){
                    mHasMelsatorCalendar = false;
                    deleteMelsatorCalendar(mActivity);
                    mMelsatorButton.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_add));
                    updateRadioGroup();
                } else {
                    mHasMelsatorCalendar = true;
                    addMelsatorCalendar(mActivity);
                    mMelsatorButton.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
                    Cursor managedCursor = getCursor();

                    //add the D!ngIt calendar to the radiogroup and select it
                    while (managedCursor.moveToNext()) {
                        long calID = managedCursor.getLong(0);
                        String displayName = managedCursor.getString(1);

                        RadioButton rb = new RadioButton(mActivity);
                        rb.setText(displayName);
                        rb.setTextColor(Color.BLACK);

                        if (managedCursor.getString(3).equals("D!ngIt Calendar")){
                            // The key is the index the button is about to take, the child count
                            // before addView, so the lookup in the checked-change listener finds
                            // it.
                            mCalendarsMap.put(mRadioGroup.getChildCount(), (int)calID);
                            mRadioGroup.addView(rb, mRadioGroup.getChildCount(), new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                            // setChecked runs after the button is in both the group and the map,
                            // so the listener can resolve it.
                            rb.setChecked(true);

                        }
                    }
                    managedCursor.close();
                }
            }
        });

        // Maps the checked button back to its calendar ID through its child index and writes it to
        // "currentCalendar"; commit writes synchronously, so the next addEventWithReminder call
        // reads the new value.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRB = (RadioButton) rootView.findViewById(checkedId);
                // SparseIntArray.get returns 0 for an index with no entry.
                currentCalendar = mCalendarsMap.get(mRadioGroup.indexOfChild(checkedRB));
                SharedPreferences sharedPref = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("currentCalendar", currentCalendar);
                editor.commit();
            }
        });

        // Check if the READ and WRITE permissions have already been granted
        if ((ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED)) {
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //update all info about calendar
        if ((ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED)){
            // The radio list is rebuilt only when both permissions are held, since it queries the
            // calendar provider; without them it is left as it is.
            updateRadioGroup();
        }

    }

    /**
     * Besides caching MainActivity, clears the activity's back stack by queuing one pop per entry,
     * so showing this fragment drops earlier navigation.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host activity to be a MainActivity.
        mActivity = (MainActivity) getActivity();
        int stackHeight = mActivity.getSupportFragmentManager().getBackStackEntryCount();
        for (int i = stackHeight; i > 0; i--){
            mActivity.getSupportFragmentManager().popBackStack();

        }
    }
    @Override
    public void onDetach(){
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs after onAttach, which is why mActivity is ready for the preferences read.
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        mCalendarsMap = new SparseIntArray();
        SharedPreferences sharedPref = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        currentCalendar = sharedPref.getInt("currentCalendar", 1);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items the activity already added so only this fragment's menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_esports, menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The find item is consumed here with no further action; other items go to the superclass.
        if (item.getItemId() == R.id.action_find_in_esports){

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Supplies the three fixed pages and records each page it creates or restores in the outer
     * fields.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int position){
            // Each call creates a new page fragment and replaces the stored reference for that
            // position.
            switch (position){
                case 0:
                    todayFragment = new TodayFragment();
                    return todayFragment;
                case 1:
                    tomorrowFragment = new TomorrowFragment();
                    return tomorrowFragment;
                case 2:
                    weekFragment = new WeekFragment();
                    return weekFragment;
            }
            return new TodayFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages the pager restores from saved state skip getItem, so the fields are set here too.
            Object page = super.instantiateItem(container, position);
            if (position == 0) todayFragment = (TodayFragment) page;
            if (position == 1) tomorrowFragment = (TomorrowFragment) page;
            if (position == 2) weekFragment = (WeekFragment) page;
            return page;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from string resources and are upper-cased for the tabs.
            switch (position){
                case 0:
                    return mActivity.getResources().getString(R.string.today_string).toUpperCase();
                case 1:
                    return mActivity.getResources().getString(R.string.tomorrow_string).toUpperCase();
                case 2:
                    return mActivity.getResources().getString(R.string.week_string).toUpperCase();
            }
            return " ";
        }
    }

    /**
     * Queries every calendar the provider exposes with _id, display name, owner account and
     * account name at indexes 0 to 3; callers read by those indexes and must close the cursor.
     */
    private Cursor getCursor(){
        String[] projection =
                {
                        "_id",
                        "calendar_displayName",
                        "ownerAccount",
                        "account_name"
                };

        Uri calendars = CalendarContract.Calendars.CONTENT_URI;
        ContentResolver contentResolver = mActivity.getContentResolver();
        return contentResolver.query(calendars,
                projection, null, null, null);
    }

    /**
     * Clears the radio list and ID map and rebuilds them from the provider, one button per
     * calendar in cursor order. The button whose ID equals currentCalendar is checked, else the
     * first one, so with any calendar present one is selected and its check fires the listener
     * that saves its ID. With no calendars the label text changes and the list stays empty.
     */
    public void updateRadioGroup(){
        boolean checked = false;
        Cursor managedCursor = getCursor();
        mRadioGroup.removeAllViewsInLayout();
        mCalendarsMap.clear();
        if (managedCursor.getCount() == 0){
            mStringCalSelection.setText(mActivity.getResources().getString(R.string.no_calendar_signed_in));
        } else {
            while (managedCursor.moveToNext()) {
                long calID = managedCursor.getLong(0);
                String displayName = managedCursor.getString(1);

                RadioButton rb = new RadioButton(mActivity);
                rb.setText(displayName);
                rb.setTextColor(Color.BLACK);
                // The key is the child index the button gets on the next line, e.g. the third
                // calendar gets key 2.
                mCalendarsMap.put(mRadioGroup.getChildCount(), (int)calID);
                mRadioGroup.addView(rb, mRadioGroup.getChildCount(), new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));

                if (calID == currentCalendar) {
                    checked = true;
                    rb.setChecked(true);
                }
                // The app's calendar is recognised by account name, column 3, and the toggle icon
                // switches to its remove state.
                if (managedCursor.getString(3).equals("D!ngIt Calendar")) {
                    mHasMelsatorCalendar = true;
                    mMelsatorButton.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));

                }
            }
            if (!checked && mRadioGroup.getChildAt(0) != null){
                ((RadioButton)mRadioGroup.getChildAt(0)).setChecked(true);
            }
        }
        managedCursor.close();
    }

    //deletes all calendars with account = D!ngIt Calendar
    static void deleteMelsatorCalendar(Context context) {
        // Deletes every calendar whose account name is the app's, so more than one is removed if
        // several exist.
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        String _selection = CalendarContract.Calendars.ACCOUNT_NAME + "=?";
        String[] _args = new String[] { "D!ngIt Calendar"};
        context.getContentResolver().delete(uri, _selection, _args);
    }

    /** Creates the app's own calendar and gives its id. */
    static long addMelsatorCalendar(Context context) {
        // Returns the new calendar's ID, parsed from the URI of the inserted row.
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        ContentValues cv = new ContentValues();
        cv.put(CalendarContract.Calendars.ACCOUNT_NAME, "D!ngIt Calendar");
        cv.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        cv.put(CalendarContract.Calendars.NAME, "D!ngIt");
        cv.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "D!ngIt");
        cv.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.parseColor("#FF7A7A"));
        cv.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        cv.put(CalendarContract.Calendars.OWNER_ACCOUNT, "D!ngIt Calendar");
        cv.put(CalendarContract.Calendars.VISIBLE, 1);

        // The calendar is inserted through the sync-adapter form of the URI, which carries
        // CALLER_IS_SYNCADAPTER plus the same account name and local account type as the values.
        uri = uri.buildUpon()
                .appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "D!ngIt Calendar")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();

        return ContentUris.parseId(context.getContentResolver().insert(uri, cv));
    }

    /**
     * Removes every child fragment in one transaction; a null or empty list returns before any
     * transaction begins.
     */
    private void cleanChildFragments(FragmentManager childFragmentManager){
        List<Fragment> lf = childFragmentManager.getFragments();
        if (lf == null || lf.isEmpty()){
            return;
        }

        FragmentTransaction ft = childFragmentManager.beginTransaction();
        for (Fragment f : lf) {
            ft.remove(f);
        }
        ft.commit();
    }

}
