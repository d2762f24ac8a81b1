/*
 * Binds a list of Menu items to drawer rows of R.layout.item_drawer, one row per item in list
 * order. Only the icon and title are set here, and no click handling is attached.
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
import com.dranevik.russia2018.object.Menu;

import java.util.ArrayList;

/**
 * Rows of the drawer menu: icon and title.
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<Menu> arrMenu;

    public DrawerAdapter(Context context, ArrayList<Menu> arrMenu) {
        this.mContext = context;
        this.arrMenu = arrMenu;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_drawer, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getIcon is used directly as a drawable resource id.
        holder.imgIcon.setImageResource(arrMenu.get(position).getIcon());
        holder.txtTitle.setText(arrMenu.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return arrMenu.size();
    }

    /**
     * The icon and title views are found once per inflated row, so binding a reused row does not
     * search its layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView txtTitle;

        ViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
        }
    }
}
