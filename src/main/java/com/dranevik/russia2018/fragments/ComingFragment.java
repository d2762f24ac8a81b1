/*
 * Shows a live countdown to the opening ceremony in days, hours, minutes and seconds. When the
 * countdown reaches zero, or the skip button is pressed, it replaces itself with HomeFragment.
 * onCreateView binds the views and then starts a java.util.Timer that ticks once a second. Each
 * tick moves to the UI thread and recomputes the remaining time from the stored ceremony time.
 * countDownTime and onDestroyView share the timer field: onDestroyView cancels it and clears it,
 * so the next view gets a fresh Timer.
 */
package com.dranevik.russia2018.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dranevik.russia2018.R;
import com.dranevik.russia2018.config.Global;
import com.dranevik.russia2018.utility.SharedPreferencesUtility;
import com.dranevik.russia2018.widget.TextViewRobotoMedium;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Class display interface coming fragment
 */

public class ComingFragment extends Fragment {

    private Button btnSkip;
    private TextViewRobotoMedium tvDays;
    private TextViewRobotoMedium tvHours;
    private TextViewRobotoMedium tvMins;
    private TextViewRobotoMedium tvSecs;
    private Timer timer;
    /**
     * Target instant in epoch milliseconds, set by countDownTime as the stored ceremony time in
     * seconds multiplied by 1000.
     */
    Long milliseconds;

    /**
     * Seconds in one day (24 × 60 × 60); each tick works in whole seconds, not milliseconds.
     */
    private final Long DAY = 86400L;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frm_home_comming, container, false);
        try {
            initUI(view);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs after initUI so the text views exist before the first tick, which is scheduled with
        // no delay.
        countDownTime();
        return view;
    }

    private void initUI(View v) throws Exception {
        tvDays = (TextViewRobotoMedium) v.findViewById(R.id.tvDays);
        tvHours = (TextViewRobotoMedium) v.findViewById(R.id.tvHours);
        tvMins = (TextViewRobotoMedium) v.findViewById(R.id.tvMins);
        tvSecs = (TextViewRobotoMedium) v.findViewById(R.id.tvSecs);
        btnSkip = (Button) v.findViewById(R.id.btnSkip);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the skip in shared global state before replacing this fragment in
                // R.id.container.
                Global.isSkip = true;
                FragmentManager fm = getFragmentManager();
                Fragment frm_home = new HomeFragment(getContext());
                fm.beginTransaction().replace(R.id.container, frm_home).commit();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The countdown lives with the view: it stops here and onCreateView starts a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timer.cancel();
        // A cancelled Timer cannot schedule again, so clearing the field lets countDownTime create
        // a new one.
        timer = null;
    }

    /**
     * Method perform a countdown to the opening ceremony
     */
    private void countDownTime(){
        try{
            // The stored time is in seconds; multiplying by 1000L in long arithmetic puts it in
            // the same units as System.currentTimeMillis.
            milliseconds = SharedPreferencesUtility.getInstance(getContext()).getOpeningCeremonyTime() * 1000L;
        } catch (Exception ex){
            ex.printStackTrace();
        }
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(getTimeTask(),0, 1000);
    }

    /**
     * Method perform a countdown to the opening ceremony
     *
     * @return  timerTask
     */
    private TimerTask getTimeTask(){
        return new TimerTask() {
            @Override
            public void run() {
                // Timer ticks run on a background thread and can fire after the fragment is
                // detached, when getActivity() returns null.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Remaining whole seconds; integer division truncates, so 1500 ms left
                        // counts as 1.
                        Long duration = ( milliseconds - System.currentTimeMillis()) / 1000;
                        // Once the target has passed, shows zeros and moves on to HomeFragment
                        // instead of showing negative values.
                        if (duration <= 0){
                            tvDays.setText("00");
                            tvHours.setText("00");
                            tvMins.setText("00");
                            tvSecs.setText("00");
                            FragmentManager fm = getFragmentManager();
                            Fragment frm_home = new HomeFragment(getContext());
                            fm.beginTransaction().replace(R.id.container, frm_home).commit();
                            return;
                        }

                        // Worked example: a duration of 90061 s gives days 90061 / 86400 = 1. The
                        // remainder, 3661, gives hours 1. What is left, 61 s, gives mins 1 and
                        // seconds 1, so the display reads 01 01 01 01.
                        String days = String.format("%02d", duration / DAY);
                        String hours = String.format("%02d", duration % DAY / (60 * 60));
                        String mins = String.format("%02d", (duration % DAY % (60 * 60) / 60));
                        String seconds = String.format("%02d", duration % (DAY * 60 * 60) % 60);

                        tvDays.setText(days);
                        tvHours.setText(hours);
                        tvMins.setText(mins);
                        tvSecs.setText(seconds);
                    }
                });
            }
        };
    }

}
