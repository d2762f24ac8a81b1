/*
 * Sets up the main screen: the toolbar, a navigation drawer fragment that reports selections back
 * through FragmentDrawerListener, and the content container. On each creation it starts push
 * registration and fetches the team list, storing the raw response text in shared preferences.
 * Only on a fresh start does it fetch the app settings, store the opening time and then show
 * HomeFragment; home appears whether that call succeeds or fails. Drawer selections here only
 * change the toolbar title, and the back key closes an open drawer before leaving.
 */
package com.dranevik.russia2018.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.android.volley.VolleyError;
import com.dranevik.russia2018.R;
import com.dranevik.russia2018.fragments.HomeFragment;
import com.dranevik.russia2018.fragments.NavigationDrawerFragment;
import com.dranevik.russia2018.gcm.RegistrationGCM;
import com.dranevik.russia2018.modelmanager.ModelManager;
import com.dranevik.russia2018.modelmanager.ModelManagerListener;
import com.dranevik.russia2018.utility.SharedPreferencesUtility;
import com.dranevik.russia2018.widget.FragmentDrawerListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start: toolbar, drawer menu and the screen in R.id.container, the home screen first. It
 * registers for push messages and stores the opening time and the club list.
 */
public class MainActivity extends AppCompatActivity implements FragmentDrawerListener {
    /**
     * Kept in a field so onBackPressed can ask whether the drawer is open.
     */
    private NavigationDrawerFragment drawerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // setUp receives the toolbar that setSupportActionBar has just installed, together with
        // the DrawerLayout it controls.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);

        new RegistrationGCM(this).registration();
        ModelManager.getListTeam(this, false, new ModelManagerListener<Object>() {
            @Override
            public void managerSuccess(Object response) {
                // The response is stored as plain text, with no parsing here.
                SharedPreferencesUtility.getInstance(MainActivity.this).putListTeam(response.toString());
            }

            @Override
            public void managerError(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        if (savedInstanceState == null) {
            // The home screen reads the opening time, so it is shown once the time has come.
            ModelManager.getSettingApp(this, false, new ModelManagerListener<Object>() {
                @Override
                public void managerSuccess(Object response) throws JSONException {
                    // Expects a "data" object with a numeric "openingTime"; if either is missing,
                    // the JSON call throws before the time is stored or showHome runs.
                    long openingTime = new JSONObject(response.toString()).getJSONObject("data").getLong("openingTime");
                    SharedPreferencesUtility.getInstance(MainActivity.this).putOpeningCeremonyTime(openingTime);
                    showHome();
                }

                @Override
                public void managerError(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    // Home is shown on failure too, so a failed settings request does not leave
                    // the container empty.
                    showHome();
                }
            });
        }
    }

    private void showHome() {
        // commitAllowingStateLoss is used because this runs from a network callback that may
        // arrive after the activity saved its state, when a plain commit would throw
        // IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment(this)).commitAllowingStateLoss();
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        // position indexes R.array.menu, so the drawer's items must follow that array's order.
        setActionBarTitle(getResources().getStringArray(R.array.menu)[position]);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; the activity goes back only once the drawer is closed.
        if (drawerFragment.isOpen()) {
            drawerFragment.setCloseDrawer();
        } else {
            super.onBackPressed();
        }
    }
}
