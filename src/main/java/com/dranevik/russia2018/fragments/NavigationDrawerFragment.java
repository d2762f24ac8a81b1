/*
 * Side drawer listing six menu entries. A tap tells the host's listener, closes the drawer,
 * highlights the row, and replaces R.id.container with the matching screen, reusing one found by
 * tag and adding a back stack entry. The host must call setUp with the drawer layout and toolbar,
 * and setDrawerListener, before any tap, because the tap handler, isOpen and setCloseDrawer use
 * the fields these set.
 */
package com.dranevik.russia2018.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranevik.russia2018.R;
import com.dranevik.russia2018.adapters.DrawerAdapter;
import com.dranevik.russia2018.object.Menu;
import com.dranevik.russia2018.widget.ClickListener;
import com.dranevik.russia2018.widget.FragmentDrawerListener;
import com.dranevik.russia2018.widget.RecyclerTouchListener;

import java.util.ArrayList;

public class NavigationDrawerFragment extends Fragment {
    Context mContext;
    private RecyclerView rcvMenu;
    private ArrayList<Menu> arrMenu;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private View contentView;
    private DrawerAdapter dAdapter;
    private FragmentDrawerListener drawerListener;

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Builds a new list on each call. Entry order follows the indices of the menu string array and
     * must match the switch in the tap handler, e.g. position 1 is groups, the same index
     * GroupsFragment uses for its title. Needs mContext, which onCreateView sets first.
     */
    public ArrayList<Menu> getMenu() {
        arrMenu = new ArrayList<>();
        arrMenu.add(new Menu(R.mipmap.ic_home_black_24dp, mContext.getResources().getStringArray(R.array.menu)[0]));
        arrMenu.add(new Menu(R.mipmap.ic_group_black_24dp, mContext.getResources().getStringArray(R.array.menu)[1]));
        arrMenu.add(new Menu(R.mipmap.ic_schedule_black_24dp, mContext.getResources().getStringArray(R.array.menu)[2]));
        arrMenu.add(new Menu(R.mipmap.ic_top_scorer_black_24dp, mContext.getResources().getStringArray(R.array.menu)[3]));
        arrMenu.add(new Menu(R.mipmap.ic_new_black_24dp, mContext.getResources().getStringArray(R.array.menu)[4]));
        arrMenu.add(new Menu(R.mipmap.ic_settings_black_24dp, mContext.getResources().getStringArray(R.array.menu)[5]));

        return arrMenu;
    }

    Bundle savedInstanceState;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frm_navigation_drawer, container, false);
        this.savedInstanceState = savedInstanceState;
        // Must be set before initControl, since getMenu reads resources through it.
        mContext = getContext();
        initUI(view);
        initControl();

        return view;
    }

    public void initUI(View view) {
        rcvMenu = (RecyclerView) view.findViewById(R.id.rcvMenu);
    }

    public void initControl() {
        // The adapter gets the list from getMenu, so rows and switch positions share one order.
        dAdapter = new DrawerAdapter(getActivity(), getMenu());
        rcvMenu.setAdapter(dAdapter);
        rcvMenu.setLayoutManager(new LinearLayoutManager(getActivity()));

        rcvMenu.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rcvMenu, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                drawerListener.onDrawerItemSelected(view, position);
                drawerLayout.closeDrawer(contentView);
                backgroundItem(position);

                // Reuse an existing fragment for this menu item if there is one
                String item = "frag_" + position;
                // The tag is "frag_" plus the position, e.g. "frag_2" for the schedule; the same
                // string tags the fragment and names its back stack entry, so a screen added
                // before is found again here.
                Fragment fragment = getFragmentManager().findFragmentByTag(item);
                // A position outside 0 to 5 leaves fragment null, and no transaction is made.
                if (fragment == null) {
                    switch (position) {
                        case 0:
                            fragment = new HomeFragment();
                            break;

                        case 1:
                            fragment = new GroupsFragment();
                            break;

                        case 2:
                            fragment = new ScheduleFragment();
                            break;

                        case 3:
                            fragment = new TopScorersFragment();
                            break;

                        case 4:
                            fragment = new NewsFragment();
                            break;

                        case 5:
                            fragment = new SettingsFragment();
                            break;
                    }
                }
                if (fragment != null) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.container, fragment, item);
                    // Each tap that reaches here adds one back stack entry, so Back returns to the
                    // screen shown before it.
                    ft.addToBackStack(item);
                    ft.commit();
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Colours laid-out children by child index, so it assumes the first visible child is row 0.
     * Tapping position 2 makes child 2 gray and the others white; any exception is printed and
     * ignored.
     */
    public void backgroundItem(int position) {
        int white = super.getResources().getColor(R.color.white);
        int gray = super.getResources().getColor(R.color.view2);

        try {
            for (int i = 0; i < rcvMenu.getChildCount(); i++) {
                if (position == i) {
                    rcvMenu.getChildAt(i).setBackgroundColor(gray);
                } else {
                    rcvMenu.getChildAt(i).setBackgroundColor(white);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Needs setUp to have run, since it reads drawerLayout and contentView.
     */
    public boolean isOpen() {
        return drawerLayout.isDrawerOpen(contentView);
    }

    public void setCloseDrawer() {
        drawerLayout.closeDrawer(contentView);
    }

    /**
     * fragmentId names the activity view that holds this drawer and becomes the view the drawer
     * opens and closes. The toggle links the toolbar button to the drawer; on open and close it
     * asks the activity to rebuild its options menu, which runs each fragment's
     * onCreateOptionsMenu again. addDrawerListener lets the toggle follow slides, and syncState
     * aligns its icon with the drawer's current state.
     */
    public void setUp(int fragmentId, DrawerLayout drawer, Toolbar toolbar) {
        contentView = getActivity().findViewById(fragmentId);
        drawerLayout = drawer;
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }
}
