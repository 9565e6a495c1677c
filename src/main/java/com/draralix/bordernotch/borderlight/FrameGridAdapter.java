/*
 * RecyclerView adapter that shows a grid of promoted apps, each as a name and an icon, using three
 * parallel static lists held by HomeActivity. The name list sets the item count, and each position
 * also indexes the icon and package lists. All three lists must therefore be the same length and
 * be filled before the grid binds. Tapping an icon opens that package's store page.
 */
package com.draralix.bordernotch.borderlight;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class FrameGridAdapter extends RecyclerView.Adapter<FrameGridAdapter.MyViewHolder> {
    private List<String> style_type;
    private Context mContext;
    String style;
    private static final int FADE_DURATION = 1000;

    /**
     * Holds the name label and icon view of one grid_single cell, looked up once when the cell is
     * inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView appname;
        public ImageView imageView;

        public MyViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.grid_image);
            appname = view.findViewById(R.id.appname);

        }
    }


    public FrameGridAdapter( Context mContext) {
        this.mContext = mContext;
        this.style_type = style_type;
        this.style = style;

    }


    @Override
    public FrameGridAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, because RecyclerView attaches the view
        // itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_single, parent, false);

        return new FrameGridAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FrameGridAdapter.MyViewHolder holder, final int position) {
        holder.appname.setText(HomeActivity.appnamelist.get(position));
        // Glide loads the icon asynchronously by appending the icon file name to a fixed image
        // folder address, showing the placeholder until it arrives.
        Glide.with(mContext)
                .load("http://promo.example/images/subcategory/"+HomeActivity.appiconList.get(position))
                .placeholder(R.drawable.placeholder)
                .into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store listing for the package id held at the same position in the
                // package list.
                Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+HomeActivity.appopenlist.get(position)));
                mContext.startActivity(browseIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts only the name list; the icon and package lists are read at the same indices.
        return HomeActivity.appnamelist.size();
    }
}
