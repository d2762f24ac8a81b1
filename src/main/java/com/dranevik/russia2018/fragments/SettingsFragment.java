/*
 * Shows and edits this device's push settings: a notifications switch and a multiple-choice list
 * of teams read from SharedPreferencesUtility. When the view is built, it fetches the server's
 * settings and checks the switch and the matching teams. Only then are listeners attached, so each
 * later toggle or click sends the whole state back through ModelManager.updateDeviceSetting.
 * Without a network nothing is fetched and no listeners are attached, so changes made then are not
 * sent.
 */
package com.dranevik.russia2018.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dranevik.russia2018.R;
import com.dranevik.russia2018.activity.MainActivity;
import com.dranevik.russia2018.modelmanager.ModelManager;
import com.dranevik.russia2018.modelmanager.ModelManagerListener;
import com.dranevik.russia2018.object.Team;
import com.dranevik.russia2018.utility.NetworkUtil;
import com.dranevik.russia2018.utility.SharedPreferencesUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push settings of this device: notifications on or off and the clubs to follow, as the server
 * holds them. Every change is saved at once.
 */
public class SettingsFragment extends Fragment {
    private SwitchCompat swNotification;
    private ListView lvClubs;
    private ArrayList<Team> arrTeam;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frm_settings, container, false);
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getStringArray(R.array.menu)[5]);
        swNotification = (SwitchCompat) view.findViewById(R.id.swNotification);
        lvClubs = (ListView) view.findViewById(R.id.lvClubs);
        // showSetting and save both rely on ListView position i being arrTeam.get(i), so this
        // list's order must not change while the screen is shown.
        arrTeam = SharedPreferencesUtility.getInstance(getContext()).getListTeam();
        // ArrayAdapter shows each Team's toString as the row text.
        lvClubs.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, arrTeam));
        lvClubs.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        if (NetworkUtil.checkNetworkAvailable(getContext())) {
            ModelManager.getDeviceSetting(getContext(), false, new ModelManagerListener<Object>() {
                @Override
                public void managerSuccess(Object response) throws JSONException {
                    JSONObject data = new JSONObject(response.toString()).getJSONObject("data");
                    // A status of "1" turns the switch on; any other value leaves it off.
                    showSetting(data.getString("status").equals("1"), data.getString("clubId"));
                }

                @Override
                public void managerError(VolleyError volleyError) {
                    volleyError.printStackTrace();
                }
            });
        } else {
            Toast.makeText(getContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    /**
     * Shows the server's choice, then saves each change the user makes. clubIds is like ",3,7,".
     */
    private void showSetting(boolean status, String clubIds) {
        swNotification.setChecked(status);
        for (int i = 0; i < arrTeam.size(); i++) {
            // Ids are matched with a comma on each side. So team id 3 is found in ",3,7," but id
            // 13 is not, since ",13," is absent. An id at either end is found only when the string
            // starts and ends with a comma.
            lvClubs.setItemChecked(i, clubIds.contains("," + arrTeam.get(i).getId() + ","));
        }
        // The listeners are attached after the initial state is set, so the setChecked call above
        // triggers no save.
        swNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                save();
            }
        });
        lvClubs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // In multiple-choice mode the ListView flips the item's checked state before
                // calling this, so save reads the new state.
                save();
            }
        });
    }

    private void save() {
        // Ids of the checked positions are collected in list order; with none checked, an empty
        // list is sent.
        List<String> clubIds = new ArrayList<>();
        for (int i = 0; i < arrTeam.size(); i++) {
            if (lvClubs.isItemChecked(i)) {
                clubIds.add(arrTeam.get(i).getId());
            }
        }
        // Each change sends the full setting, not just the item that changed. Success does nothing
        // here, since the switch and list already show what was sent.
        ModelManager.updateDeviceSetting(getContext(), swNotification.isChecked(), clubIds, false, new ModelManagerListener<Object>() {
            @Override
            public void managerSuccess(Object response) {
            }

            @Override
            public void managerError(VolleyError volleyError) {
                // Every failure is reported as no internet, and the switch and list are not rolled
                // back.
                Toast.makeText(getContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
