/*
 * Shows the live comment thread for one match from the Firebase Realtime Database and lets the
 * user post comments, toggle likes and set a display name. Comments sit under "Soccer 2018"/"DQ
 * Solution"/match id/"User"/comment id, and each has a "userLiked" child keyed by user ID.
 * onCreateView reads the match argument, attaches a value listener through refresh and
 * getComments, and wires the buttons. That listener rebuilds the whole list on every change. The
 * user ID and name come from SharedPreferencesUtility, and onResume and setUserVisibleHint ask for
 * whichever is missing.
 */
package com.dranevik.russia2018.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranevik.russia2018.R;
import com.dranevik.russia2018.adapters.CommentAdapter;
import com.dranevik.russia2018.object.Comment;
import com.dranevik.russia2018.object.Match;
import com.dranevik.russia2018.utility.NetworkUtil;
import com.dranevik.russia2018.utility.SharedPreferencesUtility;
import com.dranevik.russia2018.widget.TextViewRobotoRegular;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Class display comment list data and send comment
 */

public class CommentFragment extends Fragment {

    private SwipeRefreshLayout srlComment;

    /* Firebase database */
    private DatabaseReference reference = FirebaseDatabase.getInstance().getReference();

    /* ImageView */
    private ImageView ivRename;
    private ImageView ivSend;

    private SharedPreferencesUtility sharedPreferencesUtility;
    private EditText edtContent;
    private TextViewRobotoRegular tvNoData;

    private RecyclerView rcvComment;
    private CommentAdapter commentAdapter;
    private ArrayList<Comment> arrComment;
    /**
     * The listener getComments attached last, removed before the next one and at onDestroy.
     */
    private ValueEventListener commentListener;

    /**
     * True between onStart and onStop; setUserVisibleHint only acts while the fragment is started.
     */
    private boolean isStarted;

    /* Match information */
    private Match match;
    private String teamA;
    private String teamB;
    private String matchName;
    private String mMatchId;

    /**
     * Comment count from the previous listener callback, used to scroll only when the count
     * changes.
     */
    private int listSize;
    private String TAG = CommentFragment.class.getSimpleName();
    /**
     * Root view, non-null once onCreateView has run; setUserVisibleHint checks it before using the
     * match ID.
     */
    private View v;
    private Context context;
    /**
     * Last value passed to setUserVisibleHint; onResume only prompts for a name while this is
     * true.
     */
    private boolean isVisible;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        sharedPreferencesUtility = new SharedPreferencesUtility(getContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Keeps the context for setUserVisibleHint, which rebuilds sharedPreferencesUtility from
        // it when that field is null.
        context = getContext();
        MenuItem item = menu.findItem(R.id.action_refresh);
        // Hides the refresh action while this fragment is shown; the list is refreshed by swiping
        // instead.
        item.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            v = inflater.inflate(
                R.layout.frm_comment, container, false);
            // Order matters: initData's refresh uses srlComment and arrComment from initUI, and
            // initControl attaches to the adapter that initUI creates.
            initUI(v);
            initData();
            initControl();
            return v;
    }

    private void initUI(View v) {
        ivRename = (ImageView) v.findViewById(R.id.btnRename);
        ivSend = (ImageView) v.findViewById(R.id.btnSend);

        edtContent = (EditText) v.findViewById(R.id.edtContent);

        tvNoData = (TextViewRobotoRegular) v.findViewById(R.id.tvNoData);

        rcvComment = (RecyclerView) v.findViewById(R.id.rcvComment);
        srlComment = (SwipeRefreshLayout) v.findViewById(R.id.srlComment);

        // The adapter holds this same list object, so getComments changes it in place and then
        // calls notifyDataSetChanged.
        arrComment = new ArrayList<>();
        commentAdapter = new CommentAdapter(getContext(), arrComment);
        rcvComment.setAdapter(commentAdapter);
        rcvComment.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    private void initData() {
        // Requires a Serializable Match under the "match" argument key. matchName becomes
        // team1-team2; for example, teams "Russia" and "Egypt" give "Russia-Egypt".
        match = (Match) getArguments().getSerializable("match");

        mMatchId = match.getId();
        teamA = match.getTeam1();
        teamB = match.getTeam2();
        matchName = teamA + "-" + teamB;
        refresh();
    }

    private void initControl() {
        srlComment.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        ivRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String information = getString(R.string.change_name);
                showRenameDialog(information);
            }
        });

        ivSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting needs a stored display name; with an empty name the click only shows a
                // toast asking the user to set one.
                if (!SharedPreferencesUtility.getInstance(getActivity()).getUsername().equals(""))
                    sendMessage();
                else
                    Toast.makeText(getActivity(), getActivity().getString(R.string.msg_set_name), Toast.LENGTH_SHORT).show();

            }
        });

        commentAdapter.setOnButtonLikeClickListener(new CommentAdapter.OnButtonLikeClickListener() {
            @Override
            public void onButtonLikeClick(View v, final int position) {
                // position indexes arrComment, which the adapter shows in the same order.
                final String commentId = arrComment.get(position).getCommentId();
                // Reads this comment's likers once and then toggles the user's like: an ID already
                // present is removed, and an absent one is added with value "1". The count shown
                // comes from the persistent listener in getComments, which fires after either
                // write.
                reference.child("Soccer 2018").child("DQ Solution").child(mMatchId).child("User").child(commentId)
                        .child("userLiked").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        String userId = sharedPreferencesUtility.getUserID();
                        /* check id of user exists in a child userLiked */
                        if (dataSnapshot.hasChild(userId)) {
                            /* if user exists in a child userLiked in referent, remove user*/
                            reference.child("Soccer 2018").child("DQ Solution").child(mMatchId).child("User")
                                    .child(commentId).child("userLiked").child(userId).removeValue();

                        } else {
                            /* if user not exists in a child userLiked in referent, save user in a child userLiked */
                            reference.child("Soccer 2018").child("DQ Solution").child(mMatchId).child("User")
                                    .child(commentId).child("userLiked").child(userId).setValue("1");
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }

                });
            }
        });
    }

    /**
     * Show rename Dialog
     */
    public void showRenameDialog(String message) {

        final LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.item_dialog, null, false);
        // The current name pre-fills the text box, so renaming starts from the old value.
        final String username = sharedPreferencesUtility.getUsername();

        TextView btnCancel = (TextView) view.findViewById(R.id.btnCancel);
        final TextView btnOk = (TextView) view.findViewById(R.id.btnOk);
        TextView title = (TextView) view.findViewById(R.id.tvTitle);

        //Set content of dialog rename
        final EditText edtRename = (EditText) view.findViewById(R.id.edtRename);
        edtRename.setText(username);
        title.setText(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        // In the create case only the OK label changes; only the change case makes the cancel
        // button visible.
        if (message.equals(getString(R.string.create_name))) {
            btnOk.setText(getString(R.string.text_btn_ok));
        } else {
            btnOk.setText(getString(R.string.text_btn_change));
            btnCancel.setVisibility(View.VISIBLE);
        }
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matches zero or more whitespace characters, e.g. "   ". The empty string is
                // caught first by the check below, so it gets its own message.
                String regexStr = "^\\s*$";
                boolean isSpace = edtRename.getText().toString().matches(regexStr);

                if (edtRename.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.msg_user_name_cannt_blank), Toast.LENGTH_SHORT).show();
                } else if (isSpace) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.msg_user_name_cannt_is_space), Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog closes only after a non-blank name is saved.
                    sharedPreferencesUtility.putUserName(edtRename.getText().toString());
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Method perform send message comment
     */
    public void sendMessage() {
        if (validateMessage()) {
            String content = edtContent.getText().toString();
            // Post time in seconds since the epoch, stored as a string.
            String datePost = String.valueOf(System.currentTimeMillis() / 1000);
            String userId = sharedPreferencesUtility.getUserID();
            String username = sharedPreferencesUtility.getUsername();

            // push() generates a new unique child key. That key is also stored as commentId, so
            // the like handler can find the comment's node from the list item.
            String key = reference.child("Soccer 2018").child("DQ Solution").child(mMatchId).child("User").push().getKey();
            // The five fields are written together, so listeners on the node never receive a
            // comment with only some of them.
            Map<String, Object> comment = new HashMap<>();
            comment.put("commentId", key);
            comment.put("content", content);
            comment.put("datePost", datePost);
            comment.put("senderId", userId);
            comment.put("senderName", username);
            reference.child("Soccer 2018").child("DQ Solution").child(mMatchId).child("User").child(key).setValue(comment);

            // Clears the input once the write is issued; the new comment appears through the
            // getComments listener, not by adding it locally.
            edtContent.setText("");
        } else {
            edtContent.requestFocus();
            Toast.makeText(getActivity(), getString(R.string.input_your_comment), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Method fetch comment data of match from firebase
     */
    private void getComments() {
        // This listener stays attached and reruns on every change under the match's "User" node,
        // including like toggles. Each call replaces the one attached before.
        removeCommentListener();
        commentListener = reference.child("Soccer 2018").child("DQ Solution").child(mMatchId).child("User").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The snapshot holds every comment under the node, so the list is rebuilt from
                // scratch each time.
                arrComment.clear();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    Log.e(TAG, "key: " + data.getKey());
                    Log.e(TAG, "values: " + data.getValue());
                    // Each child maps to Comment by field name; the like state is computed
                    // separately from the userLiked child.
                    Comment comment = data.getValue(Comment.class);
                    // The like count is the number of user IDs under userLiked, and liked is 1
                    // when the current user's ID is among them. For example, likers a and b with
                    // current user b give a count of 2 and liked 1.
                    int numberLiked = (int) data.child("userLiked").getChildrenCount();
                    int liked = 0;
                    if (data.child("userLiked").hasChild(sharedPreferencesUtility.getUserID())) {
                        liked = 1;
                    }
                    Log.e(TAG, "liked: " + liked);
                    comment.setLiked(liked);
                    comment.setNumberLike(numberLiked + "");
                    Log.e(TAG, "commentId: " + comment.getCommentId());
                    arrComment.add(comment);
                }

                commentAdapter.notifyDataSetChanged();
                // Scrolls to the last comment only when the count changed. A like toggle leaves
                // the count equal, so it keeps the scroll position.
                if (arrComment.size() > 0 && arrComment.size() != listSize) {
                    rcvComment.smoothScrollToPosition(arrComment.size() - 1);
                }
                listSize = arrComment.size();
                checkNoData();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void removeCommentListener() {
        if (commentListener != null) {
            // Must use the same path as getComments; mMatchId is set in initData before any
            // listener exists.
            reference.child("Soccer 2018").child("DQ Solution").child(mMatchId).child("User").removeEventListener(commentListener);
        }
    }

    /**
     * Method validate comment input field
     *
     * @return true if the comment is not empty
     */
    public boolean validateMessage() {
        boolean valid = true;
        // Only an exactly empty string fails; whitespace-only text passes.
        if ("".equals(edtContent.getText().toString())) {
            valid = false;
        }
        return valid;
    }

    /**
     * refresh data when pull down in list comment
     */
    private void refresh() {
        if (NetworkUtil.checkNetworkAvailable(getActivity())) {
            // getComments only attaches a listener and returns before any data arrives, so the
            // spinner is turned off right away.
            srlComment.setRefreshing(true);
            getComments();
            srlComment.setRefreshing(false);
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            if (srlComment.isRefreshing())
                srlComment.setRefreshing(false);
        }
    }


    private void checkNoData(){
        if (arrComment.size() == 0){
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }
    }

    /* check case first  launch app */
    @Override
    public void onResume() {
        super.onResume();
        // Repeats the ID and name checks from setUserVisibleHint for a fragment that is already
        // visible when it resumes.
        if (getContext() != null) {
            if (isVisible) {
                String userId = SharedPreferencesUtility.getInstance(getActivity()).getUserID();
                String username = SharedPreferencesUtility.getInstance(getActivity()).getUsername();
                if ("".equals(userId)) {
                    // A missing user ID means no identity yet: a random UUID becomes the ID, and
                    // the name dialog opens in create mode.
                    UUID uuid = UUID.randomUUID();
                    sharedPreferencesUtility.putUserID(uuid.toString());
                    String information = getString(R.string.create_name);
                    showRenameDialog(information);
                } else if ("".equals(username)) {
                    String information = getString(R.string.create_name);
                    showRenameDialog(information);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        isVisible = isVisibleToUser;
        // Acts only while the fragment is visible and started; the v check below also requires the
        // view, since mMatchId is set while the view is created.
        if (isVisible && isStarted) {
            if (sharedPreferencesUtility == null) {
                sharedPreferencesUtility = new SharedPreferencesUtility(context);
            }
            if (v != null) {

                String userId = SharedPreferencesUtility.getInstance(getActivity()).getUserID();
                String username = SharedPreferencesUtility.getInstance(getActivity()).getUsername();
                if ("".equals(userId)) {
                    UUID uuid = UUID.randomUUID();
                    sharedPreferencesUtility.putUserID(uuid.toString());
                    String information = getString(R.string.create_name);
                    showRenameDialog(information);
                } else if ("".equals(username)) {
                    String information = getString(R.string.create_name);
                    showRenameDialog(information);
                }
                // Reads the match node once; if it has no children yet, writes its matchName so
                // the node carries the team pairing.
                reference.child("Soccer 2018").child("DQ Solution").child(mMatchId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (!dataSnapshot.hasChildren()) {
                            reference.child("Soccer 2018").child("DQ Solution").child(mMatchId).child("matchName")
                                    .setValue(matchName);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the persistent comment listener so Firebase stops calling back into this
        // fragment.
        removeCommentListener();
        if (srlComment.isRefreshing()) {
            srlComment.setRefreshing(false);
        }
    }
}
