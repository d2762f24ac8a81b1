/*
 * Shows a fifteen-match knockout bracket: it fetches the bracket through ModelManager, parses the
 * JSON response into a list of Treemap entries, and fills in score text and team flag images for
 * each match. onCreateView binds the views in initUI and then starts the first load in getData.
 * The refresh menu item repeats the load through refreshData. Both loads hide every round, replace
 * the contents of the shared arr list and hand off to showData, which reveals the rounds on
 * staggered timers. Each round setter reads fixed positions in arr, so the parsed list must hold
 * the matches in bracket order and have at least fifteen entries.
 */
package com.dranevik.russia2018.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.dranevik.russia2018.R;
import com.dranevik.russia2018.modelmanager.ModelManager;
import com.dranevik.russia2018.modelmanager.ModelManagerListener;
import com.dranevik.russia2018.modelmanager.ParserUtility;
import com.dranevik.russia2018.object.Treemap;
import com.dranevik.russia2018.utility.AdmobUtility;
import com.dranevik.russia2018.widget.RoundedImageView;
import com.dranevik.russia2018.widget.TextViewRobotoBold;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TreemapFragment extends Fragment {
    // Score colours by match status: "2" finished, "1" live, "0" not started
    private final int COLOR_FINISHED = R.color.primary_text;
    private final int COLOR_LIVE = R.color.text_color_blue;
    private final int COLOR_NOT_START = R.color.red_custom;
    /**
     * Captured once in onCreateView and reused for every Glide call and for the ad utility.
     * Delayed runnables therefore use the context the fragment had when its view was created, not
     * one looked up when they run.
     */
    private Context mContext;
    /**
     * Containers for each round's halves of the bracket. Loads set them INVISIBLE rather than
     * GONE, so their space stays reserved and the bracket does not shift when they reappear;
     * showData makes them VISIBLE one round at a time.
     */
    private LinearLayout layout8TeamTop, layout8TeamBottom, layout4TeamTop, layout4TeamBottom, layout2TeamTop, layout2TeamBottom, layoutFinal;
    /**
     * Flag images, one pair per match: the A view shows team 1 and the B view shows team 2. The
     * number in each name is the match's position in arr plus one, so the Match9 views are filled
     * from arr.get(8).
     */
    private RoundedImageView img8TeamTop_Match1_A, img8TeamTop_Match1_B,
            img8TeamTop_Match2_A, img8TeamTop_Match2_B,
            img8TeamTop_Match3_A, img8TeamTop_Match3_B,
            img8TeamTop_Match4_A, img8TeamTop_Match4_B,
            img8TeamBottom_Match5_A, img8TeamBottom_Match5_B,
            img8TeamBottom_Match6_A, img8TeamBottom_Match6_B,
            img8TeamBottom_Match7_A, img8TeamBottom_Match7_B,
            img8TeamBottom_Match8_A, img8TeamBottom_Match8_B,
            img4TeamTop_Match9_A, img4TeamTop_Match9_B,
            img4TeamTop_Match10_A, img4TeamTop_Match10_B,
            img4TeamBottom_Match11_A, img4TeamBottom_Match11_B,
            img4TeamBottom_Match12_A, img4TeamBottom_Match12_B,
            img2TeamTop_Match13_A, img2TeamTop_Match13_B,
            img2TeamBottom_Match14_A, img2TeamBottom_Match14_B,
            imgMatch15_A, imgMatch15_B;
    /**
     * Score labels that pair with the image fields above under the same numbering. Their colour is
     * chosen from the match's status string each time the round is filled.
     */
    private TextViewRobotoBold txt8TeamTop_Match1_A, txt8TeamTop_Match1_B,
            txt8TeamTop_Match2_A, txt8TeamTop_Match2_B,
            txt8TeamTop_Match3_A, txt8TeamTop_Match3_B,
            txt8TeamTop_Match4_A, txt8TeamTop_Match4_B,
            txt8TeamBottom_Match5_A, txt8TeamBottom_Match5_B,
            txt8TeamBottom_Match6_A, txt8TeamBottom_Match6_B,
            txt8TeamBottom_Match7_A, txt8TeamBottom_Match7_B,
            txt8TeamBottom_Match8_A, txt8TeamBottom_Match8_B,
            txt4TeamTop_Match9_A, txt4TeamTop_Match9_B,
            txt4TeamTop_Match10_A, txt4TeamTop_Match10_B,
            txt4TeamBottom_Match11_A, txt4TeamBottom_Match11_B,
            txt4TeamBottom_Match12_A, txt4TeamBottom_Match12_B,
            txt2TeamTop_Match13_A, txt2TeamTop_Match13_B,
            txt2TeamBottom_Match14_A, txt2TeamBottom_Match14_B,
            txt_Match15_A, txt_Match15_B;

    /**
     * Order matters here. initUI must bind the layouts before getData hides them, and mContext
     * must be set before any round setter hands it to Glide.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frm_knockout, container, false);
        mContext = getContext();
        initUI(view);
        getData();
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment, so the refresh item would never appear or work.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Looks up every bracket view by id once, so the round setters can write straight to fields.
     * An id missing from frm_knockout leaves its field null, and a view of another type makes its
     * cast throw ClassCastException here.
     */
    private void initUI(View v) {
        layout8TeamTop = (LinearLayout) v.findViewById(R.id.layout8TeamTop);
        layout8TeamBottom = (LinearLayout) v.findViewById(R.id.layout8TeamBottom);
        layout4TeamTop = (LinearLayout) v.findViewById(R.id.layout4TeamTop);
        layout4TeamBottom = (LinearLayout) v.findViewById(R.id.layout4TeamBottom);
        layout2TeamTop = (LinearLayout) v.findViewById(R.id.layout2TeamTop);
        layout2TeamBottom = (LinearLayout) v.findViewById(R.id.layout2TeamBottom);
        layoutFinal = (LinearLayout) v.findViewById(R.id.layoutFinalMatch);
        txt8TeamTop_Match1_A = (TextViewRobotoBold) v.findViewById(R.id.txt8TeamTop_Match1_A);
        txt8TeamTop_Match1_B = (TextViewRobotoBold) v.findViewById(R.id.txt8TeamTop_Match1_B);
        txt8TeamTop_Match2_A = (TextViewRobotoBold) v.findViewById(R.id.txt8TeamTop_Match2_A);
        txt8TeamTop_Match2_B = (TextViewRobotoBold) v.findViewById(R.id.txt8TeamTop_Match2_B);
        txt8TeamTop_Match3_A = (TextViewRobotoBold) v.findViewById(R.id.txt8TeamTop_Match3_A);
        txt8TeamTop_Match3_B = (TextViewRobotoBold) v.findViewById(R.id.txt8TeamTop_Match3_B);
        txt8TeamTop_Match4_A = (TextViewRobotoBold) v.findViewById(R.id.txt8TeamTop_Match4_A);
        txt8TeamTop_Match4_B = (TextViewRobotoBold) v.findViewById(R.id.txt8TeamTop_Match4_B);
        txt4TeamTop_Match9_A = (TextViewRobotoBold) v.findViewById(R.id.txt4TeamTop_Match9_A);
        txt4TeamTop_Match9_B = (TextViewRobotoBold) v.findViewById(R.id.txt4TeamTop_Match9_B);
        txt4TeamTop_Match10_A = (TextViewRobotoBold) v.findViewById(R.id.txt4TeamTop_Match10_A);
        txt4TeamTop_Match10_B = (TextViewRobotoBold) v.findViewById(R.id.txt4TeamTop_Match10_B);
        txt2TeamTop_Match13_A = (TextViewRobotoBold) v.findViewById(R.id.txt2TeamTop_Match13_A);
        txt2TeamTop_Match13_B = (TextViewRobotoBold) v.findViewById(R.id.txt2TeamTop_Match13_B);
        txt8TeamBottom_Match5_A = (TextViewRobotoBold) v.findViewById(R.id.txt8TeamBottom_Match5_A);
        txt8TeamBottom_Match5_B = (TextViewRobotoBold) v.findViewById(R.id.txt8TeamBottom_Match5_B);
        txt8TeamBottom_Match6_A = (TextViewRobotoBold) v.findViewById(R.id.txt8TeamBottom_Match6_A);
        txt8TeamBottom_Match6_B = (TextViewRobotoBold) v.findViewById(R.id.txt8TeamBottom_Match6_B);
        txt8TeamBottom_Match7_A = (TextViewRobotoBold) v.findViewById(R.id.txt8TeamBottom_Match7_A);
        txt8TeamBottom_Match7_B = (TextViewRobotoBold) v.findViewById(R.id.txt8TeamBottom_Match7_B);
        txt8TeamBottom_Match8_A = (TextViewRobotoBold) v.findViewById(R.id.txt8TeamBottom_Match8_A);
        txt8TeamBottom_Match8_B = (TextViewRobotoBold) v.findViewById(R.id.txt8TeamBottom_Match8_B);
        txt4TeamBottom_Match12_A = (TextViewRobotoBold) v.findViewById(R.id.txt4TeamBottom_Match12_A);
        txt4TeamBottom_Match12_B = (TextViewRobotoBold) v.findViewById(R.id.txt4TeamBottom_Match12_B);
        txt4TeamBottom_Match11_A = (TextViewRobotoBold) v.findViewById(R.id.txt4TeamBottom_Match11_A);
        txt4TeamBottom_Match11_B = (TextViewRobotoBold) v.findViewById(R.id.txt4TeamBottom_Match11_B);
        txt2TeamBottom_Match14_A = (TextViewRobotoBold) v.findViewById(R.id.txt2TeamBottom_Match14_A);
        txt2TeamBottom_Match14_B = (TextViewRobotoBold) v.findViewById(R.id.txt2TeamBottom_Match14_B);
        txt_Match15_A = (TextViewRobotoBold) v.findViewById(R.id.txt_Match15_A);
        txt_Match15_B = (TextViewRobotoBold) v.findViewById(R.id.txt_Match15_B);
        // Flags are bound in match order: the top half of the first round, then the bottom half,
        // then the later rounds and the final.
        img8TeamTop_Match1_A = (RoundedImageView) v.findViewById(R.id.img8TeamTop_Match1_A);
        img8TeamTop_Match1_B = (RoundedImageView) v.findViewById(R.id.img8TeamTop_Match1_B);
        img8TeamTop_Match2_A = (RoundedImageView) v.findViewById(R.id.img8TeamTop_Match2_A);
        img8TeamTop_Match2_B = (RoundedImageView) v.findViewById(R.id.img8TeamTop_Match2_B);
        img8TeamTop_Match3_A = (RoundedImageView) v.findViewById(R.id.img8TeamTop_Match3_A);
        img8TeamTop_Match3_B = (RoundedImageView) v.findViewById(R.id.img8TeamTop_Match3_B);
        img8TeamTop_Match4_A = (RoundedImageView) v.findViewById(R.id.img8TeamTop_Match4_A);
        img8TeamTop_Match4_B = (RoundedImageView) v.findViewById(R.id.img8TeamTop_Match4_B);
        img8TeamBottom_Match5_A = (RoundedImageView) v.findViewById(R.id.img8TeamBottom_Match5_A);
        img8TeamBottom_Match5_B = (RoundedImageView) v.findViewById(R.id.img8TeamBottom_Match5_B);
        img8TeamBottom_Match6_A = (RoundedImageView) v.findViewById(R.id.img8TeamBottom_Match6_A);
        img8TeamBottom_Match6_B = (RoundedImageView) v.findViewById(R.id.img8TeamBottom_Match6_B);
        img8TeamBottom_Match7_A = (RoundedImageView) v.findViewById(R.id.img8TeamBottom_Match7_A);
        img8TeamBottom_Match7_B = (RoundedImageView) v.findViewById(R.id.img8TeamBottom_Match7_B);
        img8TeamBottom_Match8_A = (RoundedImageView) v.findViewById(R.id.img8TeamBottom_Match8_A);
        img8TeamBottom_Match8_B = (RoundedImageView) v.findViewById(R.id.img8TeamBottom_Match8_B);
        img4TeamTop_Match9_A = (RoundedImageView) v.findViewById(R.id.img4TeamTop_Match9_A);
        img4TeamTop_Match9_B = (RoundedImageView) v.findViewById(R.id.img4TeamTop_Match9_B);
        img4TeamTop_Match10_A = (RoundedImageView) v.findViewById(R.id.img4TeamTop_Match10_A);
        img4TeamTop_Match10_B = (RoundedImageView) v.findViewById(R.id.img4TeamTop_Match10_B);
        img4TeamBottom_Match11_A = (RoundedImageView) v.findViewById(R.id.img4TeamBottom_Match11_A);
        img4TeamBottom_Match11_B = (RoundedImageView) v.findViewById(R.id.img4TeamBottom_Match11_B);
        img4TeamBottom_Match12_A = (RoundedImageView) v.findViewById(R.id.img4TeamBottom_Match12_A);
        img4TeamBottom_Match12_B = (RoundedImageView) v.findViewById(R.id.img4TeamBottom_Match12_B);
        img2TeamTop_Match13_A = (RoundedImageView) v.findViewById(R.id.img2TeamTop_Match13_A);
        img2TeamTop_Match13_B = (RoundedImageView) v.findViewById(R.id.img2TeamTop_Match13_B);
        img2TeamBottom_Match14_A = (RoundedImageView) v.findViewById(R.id.img2TeamBottom_Match14_A);
        img2TeamBottom_Match14_B = (RoundedImageView) v.findViewById(R.id.img2TeamBottom_Match14_B);
        imgMatch15_A = (RoundedImageView) v.findViewById(R.id.imgMatch15_A);
        imgMatch15_B = (RoundedImageView) v.findViewById(R.id.imgMatch15_B);
    }

    /**
     * Starts the first load. Every round is hidden before the request is sent, and only a
     * successful response rebuilds arr and reveals the bracket.
     */
    private void getData() {
        layout8TeamTop.setVisibility(View.INVISIBLE);
        layout8TeamBottom.setVisibility(View.INVISIBLE);
        layout4TeamTop.setVisibility(View.INVISIBLE);
        layout4TeamBottom.setVisibility(View.INVISIBLE);
        layout2TeamTop.setVisibility(View.INVISIBLE);
        layout2TeamBottom.setVisibility(View.INVISIBLE);
        layoutFinal.setVisibility(View.INVISIBLE);
        // The initial load passes false as the second argument, and refreshData passes true.
        ModelManager.getTreemap(getContext(), false, new ModelManagerListener<Object>() {
            @Override
            public void managerSuccess(Object response) throws JSONException {
                // As in refreshData, an answer that comes after the fragment was detached is
                // dropped.
                if (!isAdded() || getContext() == null) {
                    return;
                }
                // arr is cleared before adding so that a second response replaces the first rather
                // than being appended. If it were appended, the setters' fixed indices 0 to 14
                // would keep reading the first response's entries.
                arr.clear();
                // The response arrives as an Object and is parsed again from its string form. A
                // body that is not a JSON object makes this constructor throw JSONException;
                // because arr was already cleared, arr is then left empty and showData is not
                // reached.
                JSONObject object = new JSONObject(response.toString());
                // The parser's result must list the matches in bracket order, because the setters
                // take each match by its position, not by any field it carries.
                arr.addAll(ParserUtility.parserTreemap(object, getContext()));
                showData();
            }

            @Override
            public void managerError(VolleyError error) {
                // The failure is only logged. The rounds stay INVISIBLE, so the bracket stays
                // blank until a refresh succeeds.
                error.printStackTrace();
            }
        });
    }

    private void refreshData() {
        // Hiding every round first means a refresh replays the staggered reveal from the first
        // round onward, rather than updating the visible bracket in place.
        layout8TeamTop.setVisibility(View.INVISIBLE);
        layout8TeamBottom.setVisibility(View.INVISIBLE);
        layout4TeamTop.setVisibility(View.INVISIBLE);
        layout4TeamBottom.setVisibility(View.INVISIBLE);
        layout2TeamTop.setVisibility(View.INVISIBLE);
        layout2TeamBottom.setVisibility(View.INVISIBLE);
        layoutFinal.setVisibility(View.INVISIBLE);
        ModelManager.getTreemap(getContext(), true, new ModelManagerListener<Object>() {
            @Override
            public void managerSuccess(Object response) throws JSONException {
                // getContext is checked as well as isAdded because parserTreemap takes the context
                // as an argument.
                if (isAdded() && getContext() != null) {
                    arr.clear();
                    JSONObject object = new JSONObject(response.toString());
                    arr.addAll(ParserUtility.parserTreemap(object, getContext()));
                    showData();
                }
            }

            @Override
            public void managerError(VolleyError error) {
                // Unlike the error path in getData, nothing is logged once the fragment is
                // detached. In both paths the rounds remain hidden after a failure.
                if (isAdded()) {
                    error.printStackTrace();
                }
            }
        });
    }

    /**
     * Reveals the bracket one round at a time from the outside in, at 0, 200, 400 and 600 ms. Each
     * runnable fills its round's views before making that round's layouts visible, so a round
     * never appears with stale scores or flags. A runnable does nothing once the fragment is
     * detached.
     */
    private void showData() {
        // The first round has no delay but is still posted, so it runs after the callback that
        // called showData has returned. Each new Handler() binds to the calling thread's Looper,
        // so that thread must have one.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The setters call getResources, which throws IllegalStateException when the
                // fragment is not attached. That is why every runnable checks isAdded before
                // touching any view.
                if (!isAdded()) return;
                setControlRound8();
                layout8TeamTop.setVisibility(View.VISIBLE);
                layout8TeamBottom.setVisibility(View.VISIBLE);
            }
        });
        // Each delay is measured from the showData call, not from the previous round. Each
        // runnable therefore reads arr as it is when the runnable runs, not as it was when
        // showData was called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                setControlRound4();
                layout4TeamTop.setVisibility(View.VISIBLE);
                layout4TeamBottom.setVisibility(View.VISIBLE);
            }
        }, 200);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // At 400 ms the two matches at indices 12 and 13 are filled, and both of that
                // round's containers are shown together.
                if (!isAdded()) return;
                setControlRound2();
                layout2TeamTop.setVisibility(View.VISIBLE);
                layout2TeamBottom.setVisibility(View.VISIBLE);
            }
        }, 400);
        // The final comes last, at 600 ms. Only layoutFinal is shown here because this round has a
        // single match.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                setControlFinalMatch();
                layoutFinal.setVisibility(View.VISIBLE);
            }
        }, 600);
    }

    /**
     * Fills the first round: arr indices 0 to 3 go to the top half and 4 to 7 to the bottom half.
     * Each match gets both scores, a colour chosen by status and both flags. arr must hold at
     * least eight entries; with fewer, arr.get throws IndexOutOfBoundsException before any view is
     * changed.
     */
    private void setControlRound8() {
        Treemap match1 = arr.get(0);
        Treemap match2 = arr.get(1);
        Treemap match3 = arr.get(2);
        Treemap match4 = arr.get(3);
        Treemap match5 = arr.get(4);
        Treemap match6 = arr.get(5);
        Treemap match7 = arr.get(6);
        Treemap match8 = arr.get(7);
        txt8TeamTop_Match1_A.setText(match1.getScoreTeam1());
        txt8TeamTop_Match1_B.setText(match1.getScoreTeam2());
        // Switching on a String needs a non-null status. A value other than "0", "1" or "2"
        // matches no case, so the labels keep the colour they already had, either from the layout
        // or from an earlier load.
        switch (match1.getStatus()) {
            case "0":
                // getColor throws Resources.NotFoundException for an id that is not in the
                // resources. Here that exception is logged, and both labels keep their previous
                // colour.
                try {
                    txt8TeamTop_Match1_A.setTextColor(getResources().getColor(R.color.red_custom));
                    txt8TeamTop_Match1_B.setTextColor(getResources().getColor(R.color.red_custom));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case "1":
                txt8TeamTop_Match1_A.setTextColor(getResources().getColor(R.color.text_color_blue));
                txt8TeamTop_Match1_B.setTextColor(getResources().getColor(R.color.text_color_blue));
                break;
            case "2":
                txt8TeamTop_Match1_A.setTextColor(getResources().getColor(R.color.primary_text));
                txt8TeamTop_Match1_B.setTextColor(getResources().getColor(R.color.primary_text));
                break;
        }
        // Glide loads each flag asynchronously into its view. If the load fails, the flag_noname
        // drawable is shown instead, so the slot still holds a placeholder image.
        Glide.with(mContext).load(match1.getLinkImageTeam1()).error(R.drawable.flag_noname).into(img8TeamTop_Match1_A);
        Glide.with(mContext).load(match1.getLinkImageTeam2()).error(R.drawable.flag_noname).into(img8TeamTop_Match1_B);

        // Match 2, at arr index 1, follows the same pattern: scores, status colour, then both
        // flags.
        txt8TeamTop_Match2_A.setText(match2.getScoreTeam1());
        txt8TeamTop_Match2_B.setText(match2.getScoreTeam2());
        switch (match2.getStatus()) {
            case "0":
                txt8TeamTop_Match2_A.setTextColor(getResources().getColor(R.color.red_custom));
                txt8TeamTop_Match2_B.setTextColor(getResources().getColor(R.color.red_custom));
                break;
            case "1":
                txt8TeamTop_Match2_A.setTextColor(getResources().getColor(R.color.text_color_blue));
                txt8TeamTop_Match2_B.setTextColor(getResources().getColor(R.color.text_color_blue));
                break;
            case "2":
                txt8TeamTop_Match2_A.setTextColor(getResources().getColor(R.color.primary_text));
                txt8TeamTop_Match2_B.setTextColor(getResources().getColor(R.color.primary_text));
                break;
        }
        Glide.with(mContext).load(match2.getLinkImageTeam1()).error(R.drawable.flag_noname).into(img8TeamTop_Match2_A);
        Glide.with(mContext).load(match2.getLinkImageTeam2()).error(R.drawable.flag_noname).into(img8TeamTop_Match2_B);

        txt8TeamTop_Match3_A.setText(match3.getScoreTeam1());
        txt8TeamTop_Match3_B.setText(match3.getScoreTeam2());
        switch (match3.getStatus()) {
            case "0":
                txt8TeamTop_Match3_A.setTextColor(getResources().getColor(R.color.red_custom));
                txt8TeamTop_Match3_B.setTextColor(getResources().getColor(R.color.red_custom));
                break;
            case "1":
                txt8TeamTop_Match3_A.setTextColor(getResources().getColor(R.color.text_color_blue));
                txt8TeamTop_Match3_B.setTextColor(getResources().getColor(R.color.text_color_blue));
                break;
            case "2":
                txt8TeamTop_Match3_A.setTextColor(getResources().getColor(R.color.primary_text));
                txt8TeamTop_Match3_B.setTextColor(getResources().getColor(R.color.primary_text));
                break;
        }
        Glide.with(mContext).load(match3.getLinkImageTeam1()).error(R.drawable.flag_noname).into(img8TeamTop_Match3_A);
        Glide.with(mContext).load(match3.getLinkImageTeam2()).error(R.drawable.flag_noname).into(img8TeamTop_Match3_B);

        txt8TeamTop_Match4_A.setText(match4.getScoreTeam1());
        txt8TeamTop_Match4_B.setText(match4.getScoreTeam2());
        switch (match4.getStatus()) {
            case "0":
                txt8TeamTop_Match4_A.setTextColor(getResources().getColor(R.color.red_custom));
                txt8TeamTop_Match4_B.setTextColor(getResources().getColor(R.color.red_custom));
                break;
            case "1":
                txt8TeamTop_Match4_A.setTextColor(getResources().getColor(R.color.text_color_blue));
                txt8TeamTop_Match4_B.setTextColor(getResources().getColor(R.color.text_color_blue));
                break;
            case "2":
                txt8TeamTop_Match4_A.setTextColor(getResources().getColor(R.color.primary_text));
                txt8TeamTop_Match4_B.setTextColor(getResources().getColor(R.color.primary_text));
                break;
        }
        Glide.with(mContext).load(match4.getLinkImageTeam1()).error(R.drawable.flag_noname).into(img8TeamTop_Match4_A);
        Glide.with(mContext).load(match4.getLinkImageTeam2()).error(R.drawable.flag_noname).into(img8TeamTop_Match4_B);

        // The bottom half begins here with arr index 4 and is written into the Bottom views.
        txt8TeamBottom_Match5_A.setText(match5.getScoreTeam1());
        txt8TeamBottom_Match5_B.setText(match5.getScoreTeam2());
        switch (match5.getStatus()) {
            case "0":
                txt8TeamBottom_Match5_A.setTextColor(getResources().getColor(R.color.red_custom));
                txt8TeamBottom_Match5_B.setTextColor(getResources().getColor(R.color.red_custom));
                break;
            case "1":
                txt8TeamBottom_Match5_A.setTextColor(getResources().getColor(R.color.text_color_blue));
                txt8TeamBottom_Match5_B.setTextColor(getResources().getColor(R.color.text_color_blue));
                break;
            case "2":
                txt8TeamBottom_Match5_A.setTextColor(getResources().getColor(R.color.primary_text));
                txt8TeamBottom_Match5_B.setTextColor(getResources().getColor(R.color.primary_text));
                break;
        }
        Glide.with(mContext).load(match5.getLinkImageTeam1()).error(R.drawable.flag_noname).into(img8TeamBottom_Match5_A);
        Glide.with(mContext).load(match5.getLinkImageTeam2()).error(R.drawable.flag_noname).into(img8TeamBottom_Match5_B);

        txt8TeamBottom_Match6_A.setText(match6.getScoreTeam1());
        txt8TeamBottom_Match6_B.setText(match6.getScoreTeam2());
        switch (match6.getStatus()) {
            case "0":
                txt8TeamBottom_Match6_A.setTextColor(getResources().getColor(R.color.red_custom));
                txt8TeamBottom_Match6_B.setTextColor(getResources().getColor(R.color.red_custom));
                break;
            case "1":
                txt8TeamBottom_Match6_A.setTextColor(getResources().getColor(R.color.text_color_blue));
                txt8TeamBottom_Match6_B.setTextColor(getResources().getColor(R.color.text_color_blue));
                break;
            case "2":
                txt8TeamBottom_Match6_A.setTextColor(getResources().getColor(R.color.primary_text));
                txt8TeamBottom_Match6_B.setTextColor(getResources().getColor(R.color.primary_text));
                break;
        }
        Glide.with(mContext).load(match6.getLinkImageTeam1()).error(R.drawable.flag_noname).into(img8TeamBottom_Match6_A);
        Glide.with(mContext).load(match6.getLinkImageTeam2()).error(R.drawable.flag_noname).into(img8TeamBottom_Match6_B);

        txt8TeamBottom_Match7_A.setText(match7.getScoreTeam1());
        txt8TeamBottom_Match7_B.setText(match7.getScoreTeam2());
        switch (match7.getStatus()) {
            case "0":
                txt8TeamBottom_Match7_A.setTextColor(getResources().getColor(R.color.red_custom));
                txt8TeamBottom_Match7_B.setTextColor(getResources().getColor(R.color.red_custom));
                break;
            case "1":
                txt8TeamBottom_Match7_A.setTextColor(getResources().getColor(R.color.text_color_blue));
                txt8TeamBottom_Match7_B.setTextColor(getResources().getColor(R.color.text_color_blue));
                break;
            case "2":
                txt8TeamBottom_Match7_A.setTextColor(getResources().getColor(R.color.primary_text));
                txt8TeamBottom_Match7_B.setTextColor(getResources().getColor(R.color.primary_text));
                break;
        }
        Glide.with(mContext).load(match7.getLinkImageTeam1()).error(R.drawable.flag_noname).into(img8TeamBottom_Match7_A);
        Glide.with(mContext).load(match7.getLinkImageTeam2()).error(R.drawable.flag_noname).into(img8TeamBottom_Match7_B);

        // This is the last first-round match, at arr index 7. Once this method returns, the 0 ms
        // runnable makes both first-round layouts visible.
        txt8TeamBottom_Match8_A.setText(match8.getScoreTeam1());
        txt8TeamBottom_Match8_B.setText(match8.getScoreTeam2());
        switch (match8.getStatus()) {
            case "0":
                txt8TeamBottom_Match8_A.setTextColor(getResources().getColor(R.color.red_custom));
                txt8TeamBottom_Match8_B.setTextColor(getResources().getColor(R.color.red_custom));
                break;
            case "1":
                txt8TeamBottom_Match8_A.setTextColor(getResources().getColor(R.color.text_color_blue));
                txt8TeamBottom_Match8_B.setTextColor(getResources().getColor(R.color.text_color_blue));
                break;
            case "2":
                txt8TeamBottom_Match8_A.setTextColor(getResources().getColor(R.color.primary_text));
                txt8TeamBottom_Match8_B.setTextColor(getResources().getColor(R.color.primary_text));
                break;
        }
        Glide.with(mContext).load(match8.getLinkImageTeam1()).error(R.drawable.flag_noname).into(img8TeamBottom_Match8_A);
        Glide.with(mContext).load(match8.getLinkImageTeam2()).error(R.drawable.flag_noname).into(img8TeamBottom_Match8_B);
    }

    /**
     * Fills the four-match round from arr indices 8 to 11, two per half, with the same colour rule
     * as the first round. It runs 200 ms after showData and needs at least twelve entries in arr.
     */
    private void setControlRound4() {
        Treemap match9 = arr.get(8);
        Treemap match10 = arr.get(9);
        Treemap match11 = arr.get(10);
        Treemap match12 = arr.get(11);

        txt4TeamTop_Match9_A.setText(match9.getScoreTeam1());
        txt4TeamTop_Match9_B.setText(match9.getScoreTeam2());
        switch (match9.getStatus()) {

            case "0":
                txt4TeamTop_Match9_A.setTextColor(getResources().getColor(R.color.red_custom));
                txt4TeamTop_Match9_B.setTextColor(getResources().getColor(R.color.red_custom));
                break;
            case "1":
                txt4TeamTop_Match9_A.setTextColor(getResources().getColor(R.color.text_color_blue));
                txt4TeamTop_Match9_B.setTextColor(getResources().getColor(R.color.text_color_blue));
                break;
            case "2":
                txt4TeamTop_Match9_A.setTextColor(getResources().getColor(R.color.primary_text));
                txt4TeamTop_Match9_B.setTextColor(getResources().getColor(R.color.primary_text));
                break;
        }
        Glide.with(mContext).load(match9.getLinkImageTeam1()).error(R.drawable.flag_noname).into(img4TeamTop_Match9_A);
        Glide.with(mContext).load(match9.getLinkImageTeam2()).error(R.drawable.flag_noname).into(img4TeamTop_Match9_B);
        // Match 10, at arr index 9, is the second top-half match of this round.
        txt4TeamTop_Match10_A.setText(match10.getScoreTeam1());
        txt4TeamTop_Match10_B.setText(match10.getScoreTeam2());
        switch (match10.getStatus()) {

            case "0":
                txt4TeamTop_Match10_A.setTextColor(getResources().getColor(R.color.red_custom));
                txt4TeamTop_Match10_B.setTextColor(getResources().getColor(R.color.red_custom));
                break;
            case "1":
                txt4TeamTop_Match10_A.setTextColor(getResources().getColor(R.color.text_color_blue));
                txt4TeamTop_Match10_B.setTextColor(getResources().getColor(R.color.text_color_blue));
                break;
            case "2":
                txt4TeamTop_Match10_A.setTextColor(getResources().getColor(R.color.primary_text));
                txt4TeamTop_Match10_B.setTextColor(getResources().getColor(R.color.primary_text));
                break;
        }
        Glide.with(mContext).load(match10.getLinkImageTeam1()).error(R.drawable.flag_noname).into(img4TeamTop_Match10_A);
        Glide.with(mContext).load(match10.getLinkImageTeam2()).error(R.drawable.flag_noname).into(img4TeamTop_Match10_B);

        // Bottom half of this round: match 11 and then match 12, from indices 10 and 11. initUI
        // binds them in the other order, which has no effect because each field is looked up by
        // its own id.
        txt4TeamBottom_Match11_A.setText(match11.getScoreTeam1());
        txt4TeamBottom_Match11_B.setText(match11.getScoreTeam2());
        switch (match11.getStatus()) {

            case "0":
                txt4TeamBottom_Match11_A.setTextColor(getResources().getColor(R.color.red_custom));
                txt4TeamBottom_Match11_B.setTextColor(getResources().getColor(R.color.red_custom));
                break;
            case "1":
                txt4TeamBottom_Match11_A.setTextColor(getResources().getColor(R.color.text_color_blue));
                txt4TeamBottom_Match11_B.setTextColor(getResources().getColor(R.color.text_color_blue));
                break;
            case "2":
                txt4TeamBottom_Match11_A.setTextColor(getResources().getColor(R.color.primary_text));
                txt4TeamBottom_Match11_B.setTextColor(getResources().getColor(R.color.primary_text));
                break;
        }
        Glide.with(mContext).load(match11.getLinkImageTeam1()).error(R.drawable.flag_noname).into(img4TeamBottom_Match11_A);
        Glide.with(mContext).load(match11.getLinkImageTeam2()).error(R.drawable.flag_noname).into(img4TeamBottom_Match11_B);

        txt4TeamBottom_Match12_A.setText(match12.getScoreTeam1());
        txt4TeamBottom_Match12_B.setText(match12.getScoreTeam2());
        switch (match12.getStatus()) {

            case "0":
                txt4TeamBottom_Match12_A.setTextColor(getResources().getColor(R.color.red_custom));
                txt4TeamBottom_Match12_B.setTextColor(getResources().getColor(R.color.red_custom));
                break;
            case "1":
                txt4TeamBottom_Match12_A.setTextColor(getResources().getColor(R.color.text_color_blue));
                txt4TeamBottom_Match12_B.setTextColor(getResources().getColor(R.color.text_color_blue));
                break;
            case "2":
                txt4TeamBottom_Match12_A.setTextColor(getResources().getColor(R.color.primary_text));
                txt4TeamBottom_Match12_B.setTextColor(getResources().getColor(R.color.primary_text));
                break;
        }
        Glide.with(mContext).load(match12.getLinkImageTeam1()).error(R.drawable.flag_noname).into(img4TeamBottom_Match12_A);
        Glide.with(mContext).load(match12.getLinkImageTeam2()).error(R.drawable.flag_noname).into(img4TeamBottom_Match12_B);

    }

    /**
     * Fills the two matches of the next round from arr indices 12 and 13. top and bottom name the
     * half each match sits in. arr needs at least fourteen entries.
     */
    private void setControlRound2() {
        Treemap top = arr.get(12);
        Treemap bottom = arr.get(13);

        txt2TeamTop_Match13_A.setText(top.getScoreTeam1());
        txt2TeamTop_Match13_B.setText(top.getScoreTeam2());

        switch (top.getStatus()) {
            case "0":
                txt2TeamTop_Match13_A.setTextColor(getResources().getColor(R.color.red_custom));
                txt2TeamTop_Match13_B.setTextColor(getResources().getColor(R.color.red_custom));
                break;
            case "1":
                txt2TeamTop_Match13_A.setTextColor(getResources().getColor(R.color.text_color_blue));
                txt2TeamTop_Match13_B.setTextColor(getResources().getColor(R.color.text_color_blue));
                break;
            case "2":
                txt2TeamTop_Match13_A.setTextColor(getResources().getColor(R.color.primary_text));
                txt2TeamTop_Match13_B.setTextColor(getResources().getColor(R.color.primary_text));
                break;
        }
        Glide.with(mContext).load(top.getLinkImageTeam1()).error(R.drawable.flag_noname).into(img2TeamTop_Match13_A);
        Glide.with(mContext).load(top.getLinkImageTeam2()).error(R.drawable.flag_noname).into(img2TeamTop_Match13_B);

        // The bottom match writes into the Match14 views, so index 13 maps to match number 14,
        // following the same index-plus-one rule as the other rounds.
        txt2TeamBottom_Match14_A.setText(bottom.getScoreTeam1());
        txt2TeamBottom_Match14_B.setText(bottom.getScoreTeam2());
        switch (bottom.getStatus()) {
            case "0":
                txt2TeamBottom_Match14_A.setTextColor(getResources().getColor(R.color.red_custom));
                txt2TeamBottom_Match14_B.setTextColor(getResources().getColor(R.color.red_custom));
                break;
            case "1":
                txt2TeamBottom_Match14_A.setTextColor(getResources().getColor(R.color.text_color_blue));
                txt2TeamBottom_Match14_B.setTextColor(getResources().getColor(R.color.text_color_blue));
                break;
            case "2":
                txt2TeamBottom_Match14_A.setTextColor(getResources().getColor(R.color.primary_text));
                txt2TeamBottom_Match14_B.setTextColor(getResources().getColor(R.color.primary_text));
                break;
        }
        Glide.with(mContext).load(bottom.getLinkImageTeam1()).error(R.drawable.flag_noname).into(img2TeamBottom_Match14_A);
        Glide.with(mContext).load(bottom.getLinkImageTeam2()).error(R.drawable.flag_noname).into(img2TeamBottom_Match14_B);

    }

    /**
     * Fills the single final match from arr index 14, the highest position any setter reads. A
     * parsed list of exactly fifteen entries therefore covers the whole bracket, and any further
     * entries are never shown.
     */
    private void setControlFinalMatch() {
        Treemap finalMatch = arr.get(14);
        txt_Match15_A.setText(finalMatch.getScoreTeam1());
        txt_Match15_B.setText(finalMatch.getScoreTeam2());
        // Example: status "1" turns both final scores text_color_blue, and a later refresh that
        // returns "2" switches them to primary_text.
        switch (finalMatch.getStatus()) {

            case "0":
                txt_Match15_A.setTextColor(getResources().getColor(R.color.red_custom));
                txt_Match15_B.setTextColor(getResources().getColor(R.color.red_custom));
                break;
            case "1":
                txt_Match15_A.setTextColor(getResources().getColor(R.color.text_color_blue));
                txt_Match15_B.setTextColor(getResources().getColor(R.color.text_color_blue));
                break;
            case "2":
                txt_Match15_A.setTextColor(getResources().getColor(R.color.primary_text));
                txt_Match15_B.setTextColor(getResources().getColor(R.color.primary_text));
                break;
        }
        Glide.with(mContext).load(finalMatch.getLinkImageTeam1()).error(R.drawable.flag_noname).into(imgMatch15_A);
        Glide.with(mContext).load(finalMatch.getLinkImageTeam2()).error(R.drawable.flag_noname).into(imgMatch15_B);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so after inflation only menu_main's
        // items are present.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // The ad utility is called each time the menu is rebuilt, with the context captured in
        // onCreateView.
        AdmobUtility.initInterstitialAdMobOnActivity(mContext);
    }

    /**
     * Returns true for every item, so each selection is reported as handled. Only action_refresh
     * does any work.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // The refresh is posted rather than called directly, so it runs after this menu
            // callback has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            });
        }
        return true;
    }

    /**
     * Parsed matches in bracket order, shared by both load callbacks and all four round setters.
     * The list is emptied and refilled in place, never reassigned. Because the setters read it by
     * fixed index, a list with fewer than fifteen entries makes a later round throw
     * IndexOutOfBoundsException when its runnable runs.
     */
    private ArrayList<Treemap> arr = new ArrayList<>();
}
