/*
 * Binds Comment objects from a list the caller owns to rows of R.layout.item_comment. Taps on the
 * like icon go to a listener the caller sets, along with the row's current adapter position. The
 * caller then decides what a like does and updates the list.
 */
package com.dranevik.russia2018.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranevik.russia2018.R;
import com.dranevik.russia2018.object.Comment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Comment rows: sender, date, text, like count and whether this user liked it.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<Comment> arrComment;
    /**
     * Must be set before any like icon is tapped, because the click handler calls it without a
     * null check.
     */
    private OnButtonLikeClickListener onButtonLikeClickListener;

    public interface OnButtonLikeClickListener {
        void onButtonLikeClick(View v, int position);
    }

    public CommentAdapter(Context context, ArrayList<Comment> arrComment) {
        this.mContext = context;
        this.arrComment = arrComment;
    }

    public void setOnButtonLikeClickListener(OnButtonLikeClickListener onButtonLikeClickListener) {
        this.onButtonLikeClickListener = onButtonLikeClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Comment comment = arrComment.get(position);
        holder.txtName.setText(comment.getSenderName());
        // A comment's fields are written one at a time, so the date may not be there yet.
        holder.txtDate.setText(comment.getDatePost() == null ? "" : DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.SHORT).format(new Date(Long.parseLong(comment.getDatePost()) * 1000L)));
        holder.txtContent.setText(comment.getContent());
        holder.txtLike.setText(comment.getNumberLike());
        // Only a liked value of 1 shows the filled icon; any other value shows the empty one.
        holder.imgLike.setImageResource(comment.getLiked() == 1 ? R.drawable.ic_like_on : R.drawable.ic_like_off);
        holder.imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the icon is clicked rather than captured at bind time,
                // so it stays correct after rows are inserted or removed.
                onButtonLikeClickListener.onButtonLikeClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrComment.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtDate, txtContent, txtLike;
        ImageView imgLike;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtContent = (TextView) itemView.findViewById(R.id.txtContent);
            txtLike = (TextView) itemView.findViewById(R.id.txtLike);
            imgLike = (ImageView) itemView.findViewById(R.id.imgLike);
        }
    }
}
