/*
 * Home screen that shows either a countdown screen, before the stored opening-ceremony time unless
 * Global.isSkip is set, or three tabs over a ViewPager. In the tab case initUI builds tabs and
 * pages in matching order, and initControl keeps the selected tab and the visible page in step in
 * both directions.
 */
package com.dranevik.russia2018.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranevik.russia2018.R;
import com.dranevik.russia2018.activity.MainActivity;
import com.dranevik.russia2018.adapters.PagerAdapter;
import com.dranevik.russia2018.config.Global;
import com.dranevik.russia2018.utility.SharedPreferencesUtility;

import java.util.List;
import java.util.Vector;

public class HomeFragment extends Fragment {
    Context mContext;
    View view;

    private TabLayout tabLayout;
    private ViewPager pagerHome;
    private PagerAdapter pagerAdapter;
    private ComingFragment comingFragment;

    /**
     * The no-argument constructor is the one the framework uses to recreate the fragment, and the
     * drawer also creates the fragment this way.
     */
    public HomeFragment() {
    }

    public HomeFragment(Context context) {
        this.mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frm_home, container, false);
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getStringArray(R.array.menu)[0]);

        // Show the countdown screen until the opening ceremony has started, unless skipped
        if (!eventIsStarted() && !Global.isSkip) {
            // The transaction replaces what R.id.container holds in this fragment's own manager,
            // the container the drawer also fills, so the countdown screen takes the place of this
            // fragment.
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // An existing ComingFragment found by the "coming" tag is reused; a new one is added
            // under that tag so later lookups find it.
            if (fragmentManager.findFragmentByTag("coming") != null) {
                comingFragment = (ComingFragment) fragmentManager.findFragmentByTag("coming");
                ft.replace(R.id.container, comingFragment);
                ft.commit();
            } else {
                comingFragment = new ComingFragment();
                ft.replace(R.id.container, comingFragment, "coming");
                ft.commit();
            }
        } else {
            // Tabs must exist before initControl attaches the listeners that link them to the
            // pager.
            initUI(view);
            initControl();
        }


        return view;
    }

    /**
     * Returns true only when the stored ceremony time has been reached.
     */
    private boolean eventIsStarted() {
        boolean isStart = false;
        try {
            // The stored time is compared in seconds since the epoch. For example, a stored value
            // of 1000 with the current time at 1500 s gives -500, which counts as started. Any
            // exception leaves the result false and the countdown shown.
            long limit = SharedPreferencesUtility.getInstance(getContext()).getOpeningCeremonyTime() - System.currentTimeMillis() / 1000L;
            if (limit <= 0) {
                isStart = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isStart;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initUI(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout_home);
        pagerHome = (ViewPager) view.findViewById(R.id.pager_home);
        initTab();
        initPager();
    }

    private void initTab() {
        // Tab order must match the page order in initPager: 0 recent matches, 1 next matches, 2
        // tree map.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.tab_recent_matches)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.tab_next_matches)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.tab_tree_map)));

        // With FILL and FIXED the three tabs share the width equally and do not scroll.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Pages are created fresh each time and handed to the child fragment manager, since they live
     * inside this fragment.
     */
    private void initPager() {
        List<Fragment> fragmentList = new Vector<>();
        Fragment frm1 = new RecentMatchesFragment();
        Fragment frm2 = new NextMatchesFragment();
        Fragment frm3 = new TreemapFragment();

        fragmentList.add(frm1);
        fragmentList.add(frm2);
        fragmentList.add(frm3);
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), fragmentList);
        pagerHome.setAdapter(pagerAdapter);
    }

    private void initControl() {
        // Swiping pages moves the tab indicator, and selecting a tab sets the pager to that tab's
        // position, e.g. tab 2 shows the tree map page.
        pagerHome.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pagerHome.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
