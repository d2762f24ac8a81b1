/*
 * Drives the comments tab of the match detail screen as a user would: naming oneself in the
 * dialog, sending comments, liking one, switching tabs and leaving. Every check goes through the
 * screen's views, toasts and dialogs, and waits for asynchronous updates with idleUntil. Each test
 * opens a different match id. The database path written in the following test is keyed by its
 * match id, "8".
 */
package com.dranevik.russia2018;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranevik.russia2018.activity.MatchDetailActivity;
import com.dranevik.russia2018.fragments.CommentFragment;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CommentTest extends AppTestBase {
    /**
     * Kept so a test can drive the detail activity's lifecycle, for example destroying it.
     */
    private ActivityController<MatchDetailActivity> controller;
    /**
     * The started activity, used for its views, fragments and string resources.
     */
    private MatchDetailActivity detail;

    /**
     * Opens the comments tab of the match's detail screen.
     */
    private CommentFragment openComments(String matchId) throws Exception {
        // The activity reads the match id from a Bundle stored under the "data" extra, so the id
        // goes in with key "match_id".
        Bundle data = new Bundle();
        data.putString("match_id", matchId);
        controller = Robolectric.buildActivity(MatchDetailActivity.class, new Intent().putExtra("data", data)).setup();
        detail = controller.get();
        // The tabs appear after setup; selecting before there are three would get null from
        // getTabAt(2).
        idleUntil(() -> ((TabLayout) detail.findViewById(R.id.tabDetail)).getTabCount() == 3);
        ((TabLayout) detail.findViewById(R.id.tabDetail)).getTabAt(2).select();
        // The fragment is attached after the selection, and find also searches nested fragment
        // managers.
        idleUntil(() -> find(detail.getSupportFragmentManager(), CommentFragment.class) != null);
        return find(detail.getSupportFragmentManager(), CommentFragment.class);
    }

    /**
     * Types the name into the newest alert and presses OK. It returns the dialog so callers can
     * check whether it stayed open (name refused) or closed (name accepted).
     */
    private static AlertDialog nameDialog(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edtRename)).setText(name);
        dialog.findViewById(R.id.btnOk).performClick();
        return dialog;
    }

    /**
     * Types the text and presses send; the result shows either as a new row or as a toast.
     */
    private void send(CommentFragment comments, String text) {
        ((EditText) comments.getView().findViewById(R.id.edtContent)).setText(text);
        comments.getView().findViewById(R.id.btnSend).performClick();
    }

    @Test
    public void firstVisitAsksForANameAndASentCommentShowsWithIt() throws Exception {
        CommentFragment comments = openComments("5");
        // Without a stored name, the name dialog opens by itself when the comments are shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(detail.getString(R.string.create_name), ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        // An accepted name dismisses the dialog.
        assertFalse(nameDialog("Ana").isShowing());

        send(comments, "What a comeback");
        // list waits for a row, because the comment only appears after the database answers.
        RecyclerView list = list(comments.getView(), R.id.rcvComment);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Ana", ((TextView) list.getChildAt(0).findViewById(R.id.txtName)).getText().toString());
        assertEquals("What a comeback", ((TextView) list.getChildAt(0).findViewById(R.id.txtContent)).getText().toString());
        // A successful send also empties the input field.
        assertEquals("", ((EditText) comments.getView().findViewById(R.id.edtContent)).getText().toString());
    }

    @Test
    public void aLikeCountsOnceAndASecondTapTakesItBack() throws Exception {
        CommentFragment comments = openComments("6");
        nameDialog("Ben");
        send(comments, "First");
        send(comments, "Second");
        RecyclerView list = list(comments.getView(), R.id.rcvComment);
        idleUntil(() -> list.getChildCount() == 2);
        // The like belongs to the second row, so the first row's count can show that a like
        // touches only its own comment.
        ImageView like = list.getChildAt(1).findViewById(R.id.imgLike);
        TextView count = list.getChildAt(1).findViewById(R.id.txtLike);
        like.performClick();
        // The count is updated asynchronously after the tap.
        idleUntil(() -> count.getText().toString().equals("1"));
        assertEquals("1", count.getText().toString());
        assertEquals(R.drawable.ic_like_on, shadowOf(like.getDrawable()).getCreatedFromResId());
        // The untouched first comment still shows 0.
        assertEquals("0", ((TextView) list.getChildAt(0).findViewById(R.id.txtLike)).getText().toString());

        // A second tap by the same user removes the like, which restores the count and the off
        // icon.
        like.performClick();
        idleUntil(() -> count.getText().toString().equals("0"));
        assertEquals("0", count.getText().toString());
        assertEquals(R.drawable.ic_like_off, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void commentsAreFollowedOnceAcrossTabsAndNoLongerAfterLeaving() throws Exception {
        CommentFragment comments = openComments("8");
        nameDialog("Dan");
        send(comments, "Kick-off");
        TabLayout tabs = detail.findViewById(R.id.tabDetail);
        tabs.getTabAt(0).select(); // the comments' view goes
        tabs.getTabAt(2).select(); // and comes again
        RecyclerView list = list(comments.getView(), R.id.rcvComment);
        // A one-element array lets the anonymous observer change the count, since captured locals
        // must be effectively final.
        int[] changes = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        list.getChildAt(0).findViewById(R.id.imgLike).performClick();
        // One like gives exactly one onChanged, so returning to the tab left a single subscription
        // on the comments rather than two.
        assertEquals(1, changes[0]);

        // Destroys the screen, then writes a comment straight to the database under match "8" with
        // user key "-1".
        controller.pause().stop().destroy();
        FirebaseDatabase.getInstance().getReference().child("Soccer 2018").child("DQ Solution").child("8").child("User")
                .child("-1").child("content").setValue("Another user's comment");
        // The count is still 1, so no update reached the adapter after the screen was gone.
        assertEquals(1, changes[0]);
    }

    @Test
    public void emptyOrBlankNamesAndEmptyCommentsAreRefused() throws Exception {
        // Sending before any name is set is refused with a toast.
        CommentFragment comments = openComments("7");
        send(comments, "No name yet");
        assertEquals(detail.getString(R.string.msg_set_name), ShadowToast.getTextOfLatestToast());

        // An empty name is refused and the dialog stays open.
        assertTrue(nameDialog("").isShowing());
        assertEquals(detail.getString(R.string.msg_user_name_cannt_blank), ShadowToast.getTextOfLatestToast());
        // A name of only spaces gets its own message.
        assertTrue(nameDialog("   ").isShowing());
        assertEquals(detail.getString(R.string.msg_user_name_cannt_is_space), ShadowToast.getTextOfLatestToast());
        assertFalse(nameDialog("Cleo").isShowing());

        // With a valid name, an empty comment is still refused.
        send(comments, "");
        assertEquals(detail.getString(R.string.input_your_comment), ShadowToast.getTextOfLatestToast());
        // Running pending posts first proves that no row appears later.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) comments.getView().findViewById(R.id.rcvComment)).getAdapter().getItemCount());
    }
}
