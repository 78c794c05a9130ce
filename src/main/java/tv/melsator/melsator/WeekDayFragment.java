/*
 * Shows one day's list of e-sports events and lets the user put each one into, or take it out of,
 * the device calendar through CalendarContract. An event counts as added when a non-deleted
 * calendar row has the same title and a start time equal to the item's timestamp times 1000.
 * Adding goes through a reminder panel that inserts the event and an alert reminder. A radio group
 * picks the target calendar; its id is kept in the "prefs" SharedPreferences under
 * "currentCalendar" and is pushed to the activity's mESportFragment. onAttach must run before
 * onCreate because onCreate reads preferences through mActivity. Changes to items for day 0 or day
 * 1 are copied into the activity's today and tomorrow adapters.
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
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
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

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tv.melsator.melsator.fonted.TypefaceSpan;

/**
 * The owner must assign listOfItems, numOfDay and title before the view is created, because
 * onCreateView, onCreateOptionsMenu and restoreActionBar read them without null checks.
 */
public class WeekDayFragment extends PatternFragment
                            implements SearchView.OnQueryTextListener{

    //request codes for permission requests
    private static final int REQUEST_CALENDAR_WEEKDAY = 188;

    // for calendars permissions
    private static String[] PERMISSIONS_CALENDAR = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR};

    public static String TAG = "TESTING PERMISSIONS";

    /**
     * Items for this day. Their added-to-calendar flags are refreshed from the calendar provider
     * in onCreateView and updateCalendarsInfo. An empty list hides the recycler view and leaves
     * out the search menu item.
     */
    public List<ListItemESports> listOfItems;
    /**
     * Only the values 0 and 1 have an effect: setNewStateToTodayTomorrow copies add and remove
     * changes to the today or tomorrow adapter. Any other value skips that step.
     */
    public int numOfDay;

    public String title;
    /**
     * Calendar _id that the radio group checks; it defaults to 1. addEventWithReminder does not
     * read this field; it reads the value saved in preferences.
     */
    public int currentCalendar = 1;
    /**
     * Decides whether a click on mMelsatorButton deletes or creates the calendar. updateRadioGroup
     * sets it to true when it finds the matching account name, and the click handler flips it.
     */
    private boolean mHasMelsatorCalendar;
    private MainActivity mActivity;     //the activity that owns this fragment
    private ImageView mShowCalSettings; //button to show calendar settings
    private LinearLayout mHideCalSettings; //button to hide settings
    private LinearLayout mSettings; //layout for settings
    private LinearLayout mAlarmSettings; // layout to choose alarm time
    private RadioGroup mRadioGroup; //radiogroup with available to user calendars
    private TextView mStringCalSelection; //string to show under radiogroup, if need
    private ImageView mMelsatorButton; //button to create new calendar for Melsator
    private LinearLayout mNoAlarmButton; //button to set no alarm
    private LinearLayout mFiveMinutesButton; //button to set alarm for 5 minutes
    private LinearLayout mOneHourButton; //button to set alarm for 1 hour
    private LinearLayout mThreeHoursButton; //button to set alarm for 3 hours
    private LinearLayout mOneDayButton; //button to set alarm for 1 day
    private LinearLayout mCancelAlarmButton; //button to cancel alarm layout



    private RecyclerView mRecyclerViewESports;
    private RecyclerAdapterESportsWeekDay mAdapterESports;
    private SearchView mSearchView;
    /**
     * Placeholder shown in place of the recycler view when the list is empty, or when the adapter
     * calls hideEvents.
     */
    public LinearLayout noEventsHolder;
    /**
     * Maps a radio button's position in mRadioGroup to its calendar _id. It is rebuilt in
     * updateRadioGroup and read when the checked button changes.
     */
    private SparseIntArray mCalendarsMap;
    private ViewPager mPager;



    /**
     * Android recreates fragments through a public no-argument constructor, so data is assigned to
     * the public fields rather than passed in here.
     */
    public WeekDayFragment() {
    }



    /**
     * mActivity is already set because onAttach runs before onCreate. setHasOptionsMenu makes the
     * host call onCreateOptionsMenu for this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mCalendarsMap = new SparseIntArray();

        //retrieve calendar that used to be current in shared preferences
        currentCalendar = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("currentCalendar", 1);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_week_day, container, false);

        //new recyclerview initialized with linear layout
        mRecyclerViewESports = (RecyclerView) rootView.findViewById(R.id.recycler_view_week_day);
        mRecyclerViewESports.setLayoutManager(new LinearLayoutManager(mActivity));

        // Every branch installs a GridLayoutManager. This matters because onConfigurationChanged
        // casts the layout manager to GridLayoutManager. A portrait_only device gets 1 column;
        // other devices get 2 columns in portrait and 3 in landscape.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            mRecyclerViewESports.setLayoutManager(new GridLayoutManager(mActivity, 1));
        }
        else {
            //if it's tablet, recyclerview will be grid layout with 2 or 3 columns
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                mRecyclerViewESports.setLayoutManager(
                        new GridLayoutManager(mActivity, 2));
            }
            else {
                mRecyclerViewESports.setLayoutManager(
                        new GridLayoutManager(mActivity, 3));
            }
        }

        // The search field stays expanded rather than collapsing to an icon, and every text change
        // reaches onQueryTextChange below.
        mSearchView = (SearchView) rootView.findViewById(R.id.search_view_weekday_fragment);
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(mActivity.getResources().getString(R.string.search_here_string));

        mAlarmSettings = (LinearLayout) rootView.findViewById(R.id.reminder_settings_wd);
        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group_esports_wd);
        mSettings = (LinearLayout) rootView.findViewById(R.id.cal_selection_layout_wd);
        mMelsatorButton = (ImageView) rootView.findViewById(R.id.melsator_add_button_wd);
        mNoAlarmButton = (LinearLayout) rootView.findViewById(R.id.no_alarm_button_wd);
        mFiveMinutesButton = (LinearLayout) rootView.findViewById(R.id.five_minutes_button_wd);
        mOneHourButton = (LinearLayout) rootView.findViewById(R.id.one_hour_button_wd);
        mThreeHoursButton = (LinearLayout) rootView.findViewById(R.id.three_hours_button_wd);
        mOneDayButton = (LinearLayout) rootView.findViewById(R.id.one_day_button_wd);
        mCancelAlarmButton = (LinearLayout) rootView.findViewById(R.id.cancel_alarm_button_wd);
        mShowCalSettings = (ImageView) rootView.findViewById(R.id.button_for_cal_settings_wd);
        mHideCalSettings = (LinearLayout) rootView.findViewById(R.id.cancel_cal_settings_wd);
        mStringCalSelection = (TextView) rootView.findViewById(R.id.string_on_cal_selection_wd);
        noEventsHolder = (LinearLayout) rootView.findViewById(R.id.no_esports_week_day);

        //if there are no events for the day, recyclerview will be hidden and
        //'no events' will be shown
        if (listOfItems.size() == 0) {
            // No adapter is built or attached in this branch, so the recycler view has no adapter
            // while the list is empty.
            mRecyclerViewESports.setVisibility(View.GONE);
            noEventsHolder.setVisibility(View.VISIBLE);
        }
        else {

            // The provider is queried only when both permissions are held. Otherwise each item
            // keeps whatever added flag it already had.
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CALENDAR)
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_CALENDAR)
                    == PackageManager.PERMISSION_GRANTED) {

                ContentResolver cr = mActivity.getContentResolver();
                Uri uriEvents = CalendarContract.Events.CONTENT_URI;
                // Events are matched on title and start time only, so a match in any calendar on
                // the device counts, not only in currentCalendar.
                String selection = "(" + CalendarContract.Events.TITLE + "=? AND "
                        + CalendarContract.Events.DTSTART + "=?)";
                String[] projection = new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART,
                        CalendarContract.Events.DELETED};
                Cursor eventCursor;

                //check if events of each ListItemESports exist in all available calendar
                //if yes, change flag in corresponding ListItemESports

                for (ListItemESports item : listOfItems) {
                    // Item timestamps are in seconds while DTSTART is in milliseconds. For
                    // example, 1500000000 becomes the argument "1500000000000".
                    String[] selectionArgs = new String[]{item.getTitle(), String.valueOf(item.getTimeStamp() * 1000l)};
                    eventCursor = cr.query(uriEvents, projection, selection, selectionArgs, null);

                    boolean hasThisEvent = false;
                    while (eventCursor.moveToNext()) {
                        // Index 2 is DELETED in the projection. Rows with a non-zero value are
                        // waiting for removal and are ignored, so one live row is enough to mark
                        // the item as added.
                        if (eventCursor.getInt(2) == 0) {
                            hasThisEvent = true;
                        }
                    }
                    eventCursor.close();
                    item.setEventIsAdded(hasThisEvent);
                }
            }

            mAdapterESports = new RecyclerAdapterESportsWeekDay(mActivity, listOfItems);

            //this setting depens if button to call more details for the event is visible
            //if its small phone and orientation changed to landscape, this button isn't shown
            if (!getResources().getBoolean(R.bool.portrait_only)) {
                // Only non-portrait_only devices in portrait tell the adapter they are in
                // portrait; every other case keeps the adapter's default.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mAdapterESports.setOrientationPortrait(true);
                }
            }

            // The adapter switches between the list and the no-events placeholder through these
            // two callbacks.
            mAdapterESports.setEventsListener(new RecyclerAdapterESportsWeekDay.ESportsAdapterListener() {
                        @Override
                        public void showEvents() {
                            noEventsHolder.setVisibility(View.GONE);
                            mRecyclerViewESports.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void hideEvents() {
                            mRecyclerViewESports.setVisibility(View.GONE);
                            noEventsHolder.setVisibility(View.VISIBLE);
                        }
                    });
            mRecyclerViewESports.setAdapter(mAdapterESports);
        }


        // The calendar settings panel and the reminder panel are shown one at a time, so opening
        // settings hides the reminder choice.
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

        //creates the app's own calendar, or deletes it, and refreshes the calendars to choose from
        mMelsatorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the calendar exists it is deleted and the icon returns to the add image.
                // Otherwise it is created and its returned id, narrowed to int to match
                // mCalendarsMap and the preference, becomes currentCalendar.
                if (mHasMelsatorCalendar) {
                    ESportFragment.deleteMelsatorCalendar(mActivity);
                    mMelsatorButton.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_add));
                } else {
                    currentCalendar = (int) ESportFragment.addMelsatorCalendar(mActivity);
                }
                // The flag is flipped after the action. updateRadioGroup then rebuilds the list
                // and sets the flag to true again if it still finds the matching account.
                mHasMelsatorCalendar = !mHasMelsatorCalendar;
                updateRadioGroup();
            }
        });


        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CALENDAR)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED) {
        }
        //define onClick listener for radiogroup
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The checked button's position in the group is turned into a calendar id. For
                // example, the third button has index 2, so mCalendarsMap.get(2) is used.
                // SparseIntArray returns 0 for a missing key.
                RadioButton checkedRB = (RadioButton) rootView.findViewById(checkedId);
                currentCalendar = mCalendarsMap.get(mRadioGroup.indexOfChild(checkedRB));

                //pass new "default" calendar value to ESportF
                mActivity.mESportFragment.currentCalendar = currentCalendar;
                // Keeps the sibling ESportFragment on the same calendar and redraws its radio
                // buttons.
                mActivity.mESportFragment.updateRadioGroup();

                //save current calendar to default preferences
                SharedPreferences sharedPref = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("currentCalendar", currentCalendar);
                // commit writes synchronously, so a later addEventWithReminder, which reads this
                // preference, uses the new calendar.
                editor.commit();

            }
        });

        restoreActionBar();
        return rootView;
    }

    /**
     * The radio group is rebuilt on every resume, so calendars added or removed while the app was
     * in the background show up. This is skipped without both permissions.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CALENDAR)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED) {
            updateRadioGroup();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is taken from getActivity and cast, so the fragment must be hosted by
        // MainActivity or the cast throws ClassCastException.
        mActivity = (MainActivity) getActivity();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    @Override
    public void restoreActionBar() {
        // The whole title is styled with a Lato-Bold span from index 0 to its length before it is
        // set on the support action bar.
        ActionBar actionBar = mActivity.getSupportActionBar();
        SpannableString s = new SpannableString(title);
        s.setSpan(new TypefaceSpan(mActivity, "Lato-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

    }

    private void requestCalendarsPermissions(){
        // Requesting through the fragment sends the answer to this fragment's
        // onRequestPermissionsResult rather than only to the activity.
        requestPermissions(PERMISSIONS_CALENDAR, REQUEST_CALENDAR_WEEKDAY);
    }

    /**
     * Toggles one item: if a live matching event exists it is removed, otherwise the reminder
     * panel is opened to add it. Without both permissions, only a permission request is made, and
     * the tap is not repeated after a grant.
     */
    public void calendarButtonPressed(final ImageView button, final long timestamp, String title, final ListItemESports item){
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CALENDAR)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED) {
            //if event is added, button pressed event should delete event
            ContentResolver cr = mActivity.getContentResolver();
            Uri uriEvents = CalendarContract.Events.CONTENT_URI;
            String selection = "(" + CalendarContract.Events.TITLE + "=? AND "
                    + CalendarContract.Events.DTSTART + "=?)";
            String[] projection = new String[] { CalendarContract.Events.TITLE,
                    CalendarContract.Events.DTSTART,
                    CalendarContract.Events.DELETED};

            String[] selectionArgs = new String[]{title, String.valueOf(timestamp*1000l)};
            Cursor eventCursor = cr.query(uriEvents, projection, selection, selectionArgs, null);
            boolean hasEvent = false;

            int numOfEvents = 0;
            while (eventCursor.moveToNext()){

                ++numOfEvents;

                //event counts as added if at least one matching row isn't deleted
                if (eventCursor.getInt(2) == 0) hasEvent = true;
            }

            eventCursor.close();


            // Removal happens at once, while adding is deferred until the user picks a reminder in
            // mAlarmSettings.
            if (hasEvent) {
                removeEventFromCalendar(button, timestamp, title, item);
            }
            else {
                addEventToCalendar(button, timestamp, title, item);
            }
        }
        else {
            Log.i(TAG, "Calendar permissions has NOT been granted. Requesting permissions.");
            requestCalendarsPermissions();
        }
    }

    /**
     * Rebuilds the calendar choices, rechecks every item in the adapter's current list against the
     * provider, redraws, and then asks ESportFragment to refresh in the same way. It relies on
     * mAdapterESports having been created in onCreateView.
     */
    public void updateCalendarsInfo(){
        updateRadioGroup();
        for (ListItemESports item : mAdapterESports.getCurrentList()){

            ContentResolver cr = mActivity.getContentResolver();
            Uri uriEvents = CalendarContract.Events.CONTENT_URI;
            String selection = "(" + CalendarContract.Events.TITLE + "=? AND "
                    + CalendarContract.Events.DTSTART + "=?)";
            String[] projection = new String[] { CalendarContract.Events.TITLE,
                    CalendarContract.Events.DTSTART,
                    CalendarContract.Events.DELETED};

            String[] selectionArgs = new String[]{item.getTitle(), String.valueOf(item.getTimeStamp()*1000l)};
            Cursor eventCursor = cr.query(uriEvents, projection, selection, selectionArgs, null);
            boolean hasThisEvent = false;
            while (eventCursor.moveToNext()){

                if (eventCursor.getInt(2) == 0) hasThisEvent = true;
            }
            eventCursor.close();
            item.setEventIsAdded(hasThisEvent);

        }

        mAdapterESports.notifyDataSetChanged();
        mActivity.mESportFragment.updateCalendarsInfo();
    }

    /**
     * Returns false for an empty array, which a cancelled request can produce, and false if any
     * entry is denied. For example, {GRANTED, DENIED} gives false and {GRANTED, GRANTED} gives
     * true.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if(grantResults.length < 1){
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

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant refreshes the calendar list and the added markers through updateCalendarsInfo. A
        // denial only shows a snackbar.
        if (requestCode == REQUEST_CALENDAR_WEEKDAY){
            Log.i(TAG, "Received response for calendar permissions request.");

            // Check if all required permissions have been granted
            if (verifyPermissions(grantResults)) {
                // Calendars permissions have been granted, show notification.
                Util.showSnackbar(mActivity.findViewById(R.id.drawer_layout),
                        mActivity.getResources().getString(R.string.permision_available_calendars));

                updateCalendarsInfo();

            } else {
                Log.i(TAG, "Calendar permissions were NOT granted.");
                Util.showSnackbar(mActivity.findViewById(R.id.drawer_layout),
                        mActivity.getResources().getString(R.string.permissions_not_granted));
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * With no calendars on the device it only shows a dialog and inserts nothing. Otherwise it
     * shows the reminder panel and rebinds every reminder button to this item, replacing the
     * previous listeners, so a choice always applies to the last item whose calendar button was
     * pressed.
     */
    public void addEventToCalendar(final ImageView button, final long timestamp, final String title, final ListItemESports item){
        // The cursor is used only for its row count and is closed at once.
        Cursor calendars = getCursor();
        int calendarCount = calendars.getCount();
        calendars.close();
        if (calendarCount == 0) {
            new AlertDialog.Builder(mActivity)
                    .setTitle(mActivity.getResources().getString(R.string.oops_string))
                    .setMessage(mActivity.getResources().getString(R.string.no_calendar))
                    .setPositiveButton(mActivity.getResources().getString(R.string.ok_string), new DialogInterface.OnClickListener() {
                        // An empty handler is enough, because an AlertDialog button dismisses the
                        // dialog after its listener returns.
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }

        else {
            // show view to choose reminder
            mAlarmSettings.setVisibility(View.VISIBLE);

            //check if reminder button was pressed
            //if button is clicked, add all neccessary data to interval

            mNoAlarmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A reminder of 0 minutes alerts at the event's start time.
                    addEventWithReminder(timestamp, title, 0, item);
                    mAlarmSettings.setVisibility(View.GONE);

                    //update all info
                    button.setImageDrawable(mActivity.getResources()
                            .getDrawable(R.drawable.added_to_cal));
                    // Only the tapped item and its button are updated here. The copy in the today
                    // or tomorrow list is updated inside addEventWithReminder.
                    item.setEventIsAdded(true);

                    // getView can be null if the fragment's view was destroyed while the panel was
                    // open, so the snackbar is skipped then.
                    if (getView() != null) {
                        Util.showSnackbar(getView(), mActivity.getResources().getString(R.string.event_added));
                    }
                }
            });

            mFiveMinutesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addEventWithReminder(timestamp, title, 5, item);
                    mAlarmSettings.setVisibility(View.GONE);

                    button.setImageDrawable(mActivity.getResources()
                            .getDrawable(R.drawable.added_to_cal));
                    item.setEventIsAdded(true);
                    if (getView() != null) {
                        Util.showSnackbar(getView(), mActivity.getResources().getString(R.string.event_added));
                    }
                }
            });

            mOneHourButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addEventWithReminder(timestamp, title, 60, item);
                    mAlarmSettings.setVisibility(View.GONE);

                    button.setImageDrawable(mActivity.getResources()
                            .getDrawable(R.drawable.added_to_cal));
                    item.setEventIsAdded(true);
                    if (getView() != null) {
                        Util.showSnackbar(getView(), mActivity.getResources().getString(R.string.event_added));
                    }
                }
            });

            mThreeHoursButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 60*3 gives 180 minutes, so the alert comes three hours before the start.
                    addEventWithReminder(timestamp, title, 60*3, item);
                    mAlarmSettings.setVisibility(View.GONE);

                    button.setImageDrawable(mActivity.getResources()
                            .getDrawable(R.drawable.added_to_cal));
                    item.setEventIsAdded(true);
                    if (getView() != null) {
                        Util.showSnackbar(getView(), mActivity.getResources().getString(R.string.event_added));
                    }
                }
            });

            mOneDayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 60*24 gives 1440 minutes, so the alert comes one day before the start.
                    addEventWithReminder(timestamp, title, 60*24, item);
                    mAlarmSettings.setVisibility(View.GONE);

                    button.setImageDrawable(mActivity.getResources()
                            .getDrawable(R.drawable.added_to_cal));
                    item.setEventIsAdded(true);
                    if (getView() != null) {
                        Util.showSnackbar(getView(), mActivity.getResources().getString(R.string.event_added));
                    }
                }
            });

            mCancelAlarmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the panel without inserting anything. The item listeners stay bound
                    // until the next addEventToCalendar call.
                    mAlarmSettings.setVisibility(View.GONE);
                }
            });
        }

    }


    /**
     * Deletes every event with this title and start time in all calendars. A delete made outside a
     * sync adapter may leave rows with DELETED set until a sync runs, which is why the lookups
     * skip rows whose DELETED value is non-zero.
     */
    public void removeEventFromCalendar(ImageView button, long timestamp, String title, ListItemESports item){

        Uri calendarsUri = CalendarContract.Events.CONTENT_URI;
        String selection = CalendarContract.Events.TITLE + "=? AND "
                + CalendarContract.Events.DTSTART + "=?";
        ContentResolver contentResolver = mActivity.getContentResolver();
        String[] selectionArgs = new String[]{title, String.valueOf(timestamp*1000l)};
        contentResolver.delete(calendarsUri, selection, selectionArgs);


        // The button goes back to the not-added image to match the flag set on the next line.
        button.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.add_to_cal));

        item.setEventIsAdded(false);

        // Mirrors the removal into the today or tomorrow list when numOfDay is 0 or 1.
        setNewStateToTodayTomorrow(item, false);


        if (getView() != null){
            Util.showSnackbar(getView(), mActivity.getResources().getString(R.string.event_removed));
        }
    }


    /**
     * Inserts a one-hour event into the calendar saved in preferences, then reads the new event id
     * from the last path segment of the returned Uri. For example, a Uri ending in /events/42
     * gives 42. Finally it inserts an alert reminder set to the given number of minutes before the
     * start.
     */
    public void addEventWithReminder(long timestamp, String title, int reminder, ListItemESports listItem){

        SharedPreferences sharedPref = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        //calendar used to handle timezones
        Calendar cal = Calendar.getInstance();

        //create new event
        long startMillis ;
        long endMillis ;
        long eventID;

        // cal supplies only the time zone id for EVENT_TIMEZONE. Setting its time does not change
        // that zone, which is the device default.
        Date date = new Date(timestamp*1000l);
        cal.setTime(date);

        ContentValues values = new ContentValues();
        startMillis = timestamp*1000l;
        // The end is start plus DateUtils.HOUR_IN_MILLIS (3,600,000 ms), so every event lasts
        // exactly one hour.
        endMillis = timestamp*1000l + DateUtils.HOUR_IN_MILLIS;
        ContentResolver contentResolver = mActivity.getContentResolver();

        // Falls back to calendar id 1 when no choice has been saved yet.
        values.put(CalendarContract.Events.CALENDAR_ID, sharedPref.getInt("currentCalendar", 1));
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, "Description");
        values.put(CalendarContract.Events.EVENT_TIMEZONE, cal.getTimeZone().getID());
        values.put(CalendarContract.Events.DTSTART, startMillis);
        values.put(CalendarContract.Events.DTEND, endMillis);
        // HAS_ALARM is set along with the reminder row inserted below.
        values.put(CalendarContract.Events.HAS_ALARM, 1);

        Uri eventUri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, values);

        // get the event ID that is the last element in the Uri
        eventID = Long.parseLong(eventUri.getLastPathSegment());

        // The reminder row is linked to the event only through EVENT_ID, so it has to be inserted
        // after the event.
        ContentValues reminders = new ContentValues();

        reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
        reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        reminders.put(CalendarContract.Reminders.MINUTES, reminder);

        contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminders);

        setNewStateToTodayTomorrow(listItem, true);
    }

    //if the event was added from today or tomorrow tabs, state of it should be refreshed for
    //both tabs
    public void setNewStateToTodayTomorrow(ListItemESports listItem, boolean freshAdded){

        //check day of this event
        if (numOfDay == 0) {
            // The today list holds separate objects, so the item is found by title and timestamp.
            // The adapter's original unfiltered list is preferred so that items hidden by a search
            // filter are updated too.
            if (mActivity.mAdapterESportsToday != null) {
                //find copy of this event in ESportFragment and change state there
                List<ListItemESports> listOrig = mActivity.mAdapterESportsToday.getOrigList();

                // When the adapter has no original list, its current list is searched instead.
                if (listOrig == null) {

                    listOrig = mActivity.mAdapterESportsToday.getCurrentList();
                }

                for (ListItemESports item : listOrig) {

                    // Items are matched by title and start time, and only the first match changes.
                    if (item.getTitle().equals(listItem.getTitle()) && item.getTimeStamp() == listItem.getTimeStamp()) {
                        item.setEventIsAdded(freshAdded);
                        break;
                    }
                }

                // Redraws the today list so that its calendar buttons show the new state.
                mActivity.mAdapterESportsToday.notifyDataSetChanged();
            }
        }
        // Same lookup and update for the tomorrow adapter when this fragment shows day 1.
        if (numOfDay == 1) {
            if (mActivity.mAdapterESportsTomorrow != null) {
                List<ListItemESports> listOrig = mActivity.mAdapterESportsTomorrow.getOrigList();


                if (listOrig == null) {

                    listOrig = mActivity.mAdapterESportsTomorrow.getCurrentList();
                }

                for (ListItemESports item : listOrig) {

                    if (item.getTitle().equals(listItem.getTitle()) && item.getTimeStamp() == listItem.getTimeStamp()) {
                        item.setEventIsAdded(freshAdded);
                        break;
                    }

                }

                mActivity.mAdapterESportsTomorrow.notifyDataSetChanged();
            }
        }

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the default handling; filtering already happens on
        // every text change.
        return false;
    }

    /**
     * Each change filters the attached adapter. Empty or null text is sent as "" and any other
     * text is passed through. The cast assumes a RecyclerAdapterESportsWeekDay is attached.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)){
            (((RecyclerAdapterESportsWeekDay)mRecyclerViewESports.getAdapter()).getFilter()).filter("");
        }
        else {
            (((RecyclerAdapterESportsWeekDay)mRecyclerViewESports.getAdapter()).getFilter()).filter(newText.toString());
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clearing first removes menu items added by the activity or other fragments, so only this
        // fragment's search toggle can appear.
        menu.clear();
        if (listOfItems.size() != 0) {
            // Item id 0 with an empty title, so it shows only the zoom icon when there is room.
            MenuItem menuItem = menu.add(0, 0, 0, "");
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menuItem.setIcon(R.drawable.zoom);
            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Each tap toggles the search field between visible and gone.
                    mSearchView.setVisibility(mSearchView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No item is handled here, because the search item uses its own click listener.
        return super.onOptionsItemSelected(item);
    }


    private Cursor getCursor(){
        // Column order matters: updateRadioGroup reads _id at index 0, the display name at 1 and
        // the account name at 3.
        String[] projection = {"_id", "calendar_displayName", "ownerAccount", "account_name"};
        Uri calendars = CalendarContract.Calendars.CONTENT_URI;
        ContentResolver contentResolver = mActivity.getContentResolver();
        return contentResolver.query(calendars, projection, null, null, null);
    }

    /**
     * Rebuilds one radio button per calendar, checks the one matching currentCalendar and falls
     * back to the first when none matches. It also updates the mMelsatorButton icon and flag. With
     * no calendars it shows a message instead.
     */
    private void updateRadioGroup(){
        boolean checked = false;
        //get cursor with all available calendars
        Cursor managedCursor = getCursor();
        // The group and the position map are cleared together so that button positions and map
        // keys stay aligned.
        mRadioGroup.removeAllViewsInLayout();
        mCalendarsMap.clear();

        if (managedCursor.getCount() != 0) {

            while (managedCursor.moveToNext()) {
                long calID = managedCursor.getLong(0);
                String displayName = managedCursor.getString(1);
                RadioButton rb = new RadioButton(mActivity);
                rb.setText(displayName);
                rb.setTextColor(Color.BLACK);
                // The child count before addView equals the new button's index. For example, the
                // third calendar is stored under key 2.
                mCalendarsMap.put(mRadioGroup.getChildCount(), (int) calID);
                mRadioGroup.addView(rb, mRadioGroup.getChildCount(),
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));

                //if current calendar is already in radiogroup, check it
                if (calID == currentCalendar) {
                    checked = true;
                    rb.setChecked(true);
                }

                //check if this this radiobutton is for Melsator-created calendar
                //if yes, Melsator-create calendar button should be replaced with remove calendar one
                String accountName = managedCursor.getString(3);

                // A calendar whose account name is this fixed string is treated as the app's own
                // calendar, so the button switches to the remove icon.
                if (accountName.equals("D!ngIt Calendar")) {
                    mHasMelsatorCalendar = true;
                    mMelsatorButton.setImageDrawable(getResources()
                            .getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
                }
            }

            //if current calendar isn't checked, check first available in list
            if (!checked && mRadioGroup.getChildAt(0)!= null) {
                ((RadioButton)mRadioGroup.getChildAt(0)).setChecked(true);
            }
        }
        else {
            //if there are no accounts signed in
            mStringCalSelection.setText(mActivity.getResources().getString(R.string.no_calendar_signed_in));
        }
        // The cursor is closed after every branch, including when no calendars are found.
        managedCursor.close();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //if configuration is changed to landscape, recycler view for tablet
        //should change its grid span count
        if (!mActivity.getResources().getBoolean(R.bool.portrait_only)) {
            // For non-portrait_only devices, the column count (2 or 3) and the adapter's portrait
            // flag follow the new orientation. A redraw is forced only when an adapter is
            // attached, since none exists when the day is empty.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((GridLayoutManager) mRecyclerViewESports.getLayoutManager()).setSpanCount(2);
                if (mRecyclerViewESports.getAdapter() != null) {
                    ((RecyclerAdapterESportsWeekDay) mRecyclerViewESports.getAdapter())
                            .setOrientationPortrait(true);
                    mRecyclerViewESports.getAdapter().notifyDataSetChanged();
                }
            } else {
                ((GridLayoutManager) mRecyclerViewESports.getLayoutManager()).setSpanCount(3);
                if (mRecyclerViewESports.getAdapter() != null) {
                    ((RecyclerAdapterESportsWeekDay) mRecyclerViewESports.getAdapter()).setOrientationPortrait(false);
                    mRecyclerViewESports.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

}
