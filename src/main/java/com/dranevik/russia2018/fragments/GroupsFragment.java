/*
 * Shows the list of groups in a pull-to-refresh list, loaded from the network and parsed into
 * Group objects. onCreateView wires the views, then queues a first refresh, and each swipe queues
 * another. Every refresh refills the single arrGroup list that the adapter displays, then shows or
 * hides the empty-state text from its size. Tapping a row opens GroupDetailActivity with the
 * chosen Group.
 */
package com.dranevik.russia2018.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dranevik.russia2018.R;
import com.dranevik.russia2018.activity.GroupDetailActivity;
import com.dranevik.russia2018.activity.MainActivity;
import com.dranevik.russia2018.adapters.GroupAdapter;
import com.dranevik.russia2018.interfaces.ItemRecycleViewTouchListener;
import com.dranevik.russia2018.modelmanager.ModelManager;
import com.dranevik.russia2018.modelmanager.ModelManagerListener;
import com.dranevik.russia2018.modelmanager.ParserUtility;
import com.dranevik.russia2018.object.Group;
import com.dranevik.russia2018.utility.AdmobUtility;
import com.dranevik.russia2018.utility.NetworkUtil;
import com.dranevik.russia2018.widget.TextViewRobotoRegular;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupsFragment extends Fragment implements ItemRecycleViewTouchListener{

    private SwipeRefreshLayout srlGroups;
    /**
     * Created once per fragment instance and handed by reference to each new adapter, so it must
     * be refilled in place rather than reassigned.
     */
    private ArrayList<Group> arrGroup;
    private GroupAdapter adapter;
    private TextViewRobotoRegular tvNoData;

    private Context mContext = getContext();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Hides the activity's refresh action on this screen, where a swipe refreshes instead; the
     * menu passed in must contain action_refresh or findItem returns null.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.findItem(R.id.action_refresh).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here, once the fragment is attached; refresh, checkNoData and row clicks all use
        // this value.
        mContext = getContext();
        View view = inflater.inflate(R.layout.frm_group, container, false);
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getStringArray(R.array.menu)[1]);
        initUI(view);
        initData();
        initControl();
        return view;
    }

    private void initUI(View view) {
        RecyclerView rcvGroup = (RecyclerView) view.findViewById(R.id.rcvGroup);
        srlGroups = (SwipeRefreshLayout) view.findViewById(R.id.srlGroups);

        // If the fragment instance outlives its view, groups loaded earlier are kept and shown at
        // once by the new adapter.
        if(arrGroup == null)
            arrGroup = new ArrayList<>();
        tvNoData = (TextViewRobotoRegular) view.findViewById(R.id.txtNotData);
        adapter = new GroupAdapter(getActivity(), arrGroup);
        adapter.setItemListenner(this);
        rcvGroup.setAdapter(adapter);
        rcvGroup.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        LinearLayout adLayout = view.findViewById(R.id.layout_adView);
        AdmobUtility.initBannerAdsOnActivity(getActivity(), adLayout);
    }

    private void initData(){
        // A Handler made here uses the main thread's looper, so refresh runs on that thread after
        // onCreateView has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    private void initControl(){
        srlGroups.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }
        });
    }

    /**
     * With a connection it shows the spinner and requests groups; success replaces the list and
     * hides the spinner, while error only hides the spinner and leaves the old rows. Without a
     * connection it shows a toast and stops any spinner.
     */
    private void refresh(){
        if(NetworkUtil.checkNetworkAvailable(mContext)) {
            srlGroups.setRefreshing(true);
            if (getActivity() != null) {
                ModelManager.getGroups(getActivity(), false, new ModelManagerListener<Object>() {
                    @Override
                    public void managerSuccess(Object object) throws JSONException {
                        JSONObject response = new JSONObject(object.toString());

                        // Clearing then adding keeps the list object the adapter holds, so
                        // notifyDataSetChanged shows the new rows.
                        arrGroup.clear();
                        arrGroup.addAll(ParserUtility.parserGroups(response, mContext));
                        adapter.notifyDataSetChanged();
                        srlGroups.setRefreshing(false);
                        checkNoData();
                    }

                    @Override
                    public void managerError(VolleyError error) {
                        error.printStackTrace();
                        srlGroups.setRefreshing(false);
                    }
                });
            }
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            if (srlGroups.isRefreshing())
                srlGroups.setRefreshing(false);
        }
        // Runs before the response arrives, so it reflects the list as it stands now; the success
        // callback checks again once the list is filled.
        checkNoData();
    }

    /**
     * INVISIBLE rather than GONE keeps the text's space in the layout either way.
     */
    private void checkNoData(){
        int count = arrGroup.size();
        if(count == 0)
            tvNoData.setVisibility(View.VISIBLE);
        else
            tvNoData.setVisibility(View.INVISIBLE);
    }

    /**
     * The position indexes arrGroup, the same list the adapter shows. The Group goes under key
     * "group" inside a Bundle stored as extra "data", which is where the detail screen must look
     * for it.
     */
    @Override
    public void recyclerViewListClicked(View v, int position) {
        Intent intent = new Intent(mContext, GroupDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("group", arrGroup.get(position));
        intent.putExtra("data", bundle);
        mContext.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the empty-state text hidden and the spinner stopped when the fragment is
        // destroyed.
        tvNoData.setVisibility(View.INVISIBLE);
        if (srlGroups.isRefreshing())
            srlGroups.setRefreshing(false);
    }
}
