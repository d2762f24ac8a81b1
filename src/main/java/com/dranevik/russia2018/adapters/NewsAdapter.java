/*
 * Binds News items to rows of R.layout.item_news and passes a row tap, with the row's position at
 * that moment, to the listener set through setItemClickListenner.
 */
package com.dranevik.russia2018.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranevik.russia2018.R;
import com.dranevik.russia2018.interfaces.ItemRecycleViewTouchListener;
import com.dranevik.russia2018.object.News;

import java.util.ArrayList;

/**
 * News rows: title, date and summary.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<News> arrNews;
    /**
     * Must be set before the first tap, because the click handler calls it without a null check.
     */
    private ItemRecycleViewTouchListener itemListener;

    public NewsAdapter(Context context, ArrayList<News> arrNews) {
        this.mContext = context;
        this.arrNews = arrNews;
    }

    public void setItemClickListenner(ItemRecycleViewTouchListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        News news = arrNews.get(position);
        holder.txtTitle.setText(news.getTitle());
        // The date is shown as the text it arrives in, with no formatting here.
        holder.txtDate.setText(news.getDate());
        holder.txtDescription.setText(news.getDescription());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so it still points at the right item after
                // rows move.
                itemListener.recyclerViewListClicked(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrNews.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtDate, txtDescription;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);
        }
    }
}
