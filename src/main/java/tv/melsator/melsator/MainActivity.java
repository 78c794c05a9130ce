package tv.melsator.melsator;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The drawer screen: the navigation drawer picks the screen shown in content_frame, and the player
 * sits in container_for_fragments above it.
 */
public class MainActivity extends AppCompatActivity {

    /** Mirrors prefs "zone_type": 0 Europe, 3 Korea. */
    public int currentZone;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private NavigationAdapter mNavigationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        currentZone = getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("zone_type", 0);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.navigation_drawer);
        mNavigationAdapter = new NavigationAdapter(this,
                new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.navigation_items))));
        mDrawerList.setAdapter(mNavigationAdapter);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerToggle.syncState();

        // A screen that comes back to the top of content_frame titles the action bar again.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment top = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (top instanceof PatternFragment) {
                    ((PatternFragment) top).restoreActionBar();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    public void restoreActionBar(SpannableString s) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(s);
    }

    /**
     * Shows the screen of a drawer position (1-6, 8-10) in content_frame and closes the drawer.
     */
    public void selectItemManually(int position) {
        mDrawerList.setItemChecked(position, true);
        setTitle(mNavigationAdapter.getItem(position));
        mDrawerLayout.closeDrawer(mDrawerList);
    }
}
