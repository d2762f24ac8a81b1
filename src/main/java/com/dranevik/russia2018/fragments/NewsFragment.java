/*
 * Shows news items in a pull-to-refresh list and opens a tapped item's link through an ACTION_VIEW
 * intent. Loading takes two network steps. ModelManager.getNews returns JSON, from which
 * ParserUtility.parseUrlRss takes a feed URL. HttpGet then fetches that URL, and XMLParserUtility
 * turns the XML text into News objects. The list arr is shared by the adapter and the click
 * handler; each successful load empties and refills it, and checkNoData then sets the empty-state
 * text from its size.
 */
package com.dranevik.russia2018.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dranevik.russia2018.R;
import com.dranevik.russia2018.activity.MainActivity;
import com.dranevik.russia2018.adapters.NewsAdapter;
import com.dranevik.russia2018.interfaces.ItemRecycleViewTouchListener;
import com.dranevik.russia2018.modelmanager.ModelManager;
import com.dranevik.russia2018.modelmanager.ModelManagerListener;
import com.dranevik.russia2018.modelmanager.ParserUtility;
import com.dranevik.russia2018.network.HttpError;
import com.dranevik.russia2018.network.HttpGet;
import com.dranevik.russia2018.network.HttpListener;
import com.dranevik.russia2018.object.News;
import com.dranevik.russia2018.utility.AdmobUtility;
import com.dranevik.russia2018.utility.NetworkUtil;
import com.dranevik.russia2018.utility.XMLParserUtility;
import com.dranevik.russia2018.widget.TextViewRobotoRegular;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment implements ItemRecycleViewTouchListener {

    private RecyclerView rcvNews;
    /**
     * Created in initUI and then only cleared and refilled in place, so the adapter built around
     * it keeps seeing its current contents.
     */
    private ArrayList<News> arr;
    private SwipeRefreshLayout srlNews;
    private NewsAdapter newsAdapter;
    private Context mContext;
    private TextViewRobotoRegular txtNotData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called for this fragment, and the refresh
        // action would stay visible.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Expects the menu passed in to already hold an action_refresh item; it is hidden because
        // this screen refreshes by swipe instead.
        MenuItem menuItem = menu.findItem(R.id.action_refresh);
        menuItem.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        View view = inflater.inflate(R.layout.frm_news, container, false);
        // Entry 4 of the menu string array is used as the title; the cast requires the host
        // activity to be MainActivity.
        String menuString = getResources().getStringArray(R.array.menu)[4];
        ((MainActivity) getActivity()).setActionBarTitle(menuString);
        // initUI must run first, because initData and initControl use the views and the adapter it
        // sets up.
        initUI(view);
        initData();
        initControl();
        return view;
    }

    private void initUI(View view) {
        txtNotData = (TextViewRobotoRegular) view.findViewById(R.id.txtNotDataNews);
        rcvNews = (RecyclerView) view.findViewById(R.id.rcvNews);
        srlNews = (SwipeRefreshLayout) view.findViewById(R.id.srlNews);
        arr = new ArrayList<>();
        newsAdapter = new NewsAdapter(mContext, arr);
        newsAdapter.setItemClickListenner(this);
        rcvNews.setAdapter(newsAdapter);
        rcvNews.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // arr is still empty here, so the empty-state text starts out visible.
        checkNoData();

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_adView);
        AdmobUtility.initBannerAdsOnActivity(getActivity(), layout);
    }

    private void initData() {
        // Posting defers the first load to a later main-thread message, after onCreateView has
        // returned the view.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    private void initControl() {
        srlNews.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe calls refresh directly; the spinner is already showing from the gesture.
                refresh();
            }
        });
    }


    private void refresh() {
        // When offline no request is sent; the list and the empty text keep their current state
        // and only the spinner is stopped.
        if (NetworkUtil.checkNetworkAvailable(mContext)) {
            srlNews.setRefreshing(true);
            // The empty-state text is hidden while loading. checkNoData shows it again when the
            // load ends, also after an error.
            txtNotData.setVisibility(View.INVISIBLE);
            ModelManager.getNews(mContext, new ModelManagerListener<Object>() {
                @Override
                public void managerSuccess(Object response) throws JSONException {
                    // A malformed response throws JSONException out of managerSuccess, so the
                    // second request is never made.
                    JSONObject object = new JSONObject(response.toString());
                    String url = ParserUtility.parseUrlRss(object);
                    // The feed is fetched in a second request, started only after the first one
                    // has succeeded.
                    new HttpGet(mContext, url, null, false, new HttpListener() {
                        @Override
                        public void onHttpResponse(Object response) {
                            XMLParserUtility parserUtility = new XMLParserUtility();
                            // Clear then addAll replaces the old items; an empty parse result
                            // leaves arr empty, and checkNoData then shows the text.
                            arr.clear();
                            arr.addAll(parserUtility.getListNews(response.toString()));
                            newsAdapter.notifyDataSetChanged();
                            srlNews.setRefreshing(false);
                            checkNoData();
                        }
                    }, new HttpError() {
                        @Override
                        public void onHttpError(VolleyError error) {
                            error.printStackTrace();
                            // On a failed feed fetch arr is left untouched, so earlier items stay
                            // on screen and checkNoData goes by them.
                            srlNews.setRefreshing(false);
                            checkNoData();
                        }
                    });

                }

                @Override
                public void managerError(VolleyError error) {
                    // A failure of the first step ends the same way: spinner off, old items kept.
                    srlNews.setRefreshing(false);
                    checkNoData();
                }
            });

        } else {
            Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            if (srlNews.isRefreshing()) {
                srlNews.setRefreshing(false);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the text's space in the layout when there is data.
     */
    private void checkNoData() {
        if (arr.size() == 0) {
            txtNotData.setVisibility(View.VISIBLE);
        } else {
            txtNotData.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void recyclerViewListClicked(View view, int position) {

        // position indexes arr, the same list the adapter draws from, so the row and its URL
        // match.
        String url = arr.get(position).getUrl();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        mContext.startActivity(intent);
        // The transition is set right after startActivity so that it applies to this switch of
        // screens.
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves no empty text or spinner showing when the fragment is torn down.
        txtNotData.setVisibility(View.INVISIBLE);
        if (srlNews.isRefreshing()) {
            srlNews.setRefreshing(false);
        }
    }
}
