/*
 * Shows each path in a list of selected images as a thumbnail cell in a RecyclerView, with every
 * cell and its close icon sized as a fraction of the screen width. Glide loads each image from its
 * path. Tapping a cell's close icon removes the entry at that position from
 * GalleryActivity.alselected and then calls GalleryActivity.refreshSelected to redraw, so removal
 * goes through the activity's shared static list rather than through this adapter.
 */
package com.welvanor.valentine.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvanor.valentine.R;
import com.welvanor.valentine.activity.GalleryActivity;

import java.util.ArrayList;

public class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.MyViewHolder> {
    Context con;
    ArrayList<String> selectedPaths;
    int width, height;

    public SelectedAdapter(Context con, ArrayList<String> selectedPaths) {
        this.con = con;
        this.selectedPaths = selectedPaths;
        // The screen width is read only here, so every cell size set in onBindViewHolder uses the
        // width measured when the adapter was built.
        width = con.getResources().getDisplayMetrics().widthPixels;
        height = con.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // sizes are scaled from a 1080px-wide layout
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width * 235 / 1080, width * 245 / 1080);
        // Integer division truncates: on a 720px-wide screen the outer cell is 720*235/1080 = 156
        // by 720*245/1080 = 163 pixels.
        rl.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.setMargins(width * 20 / 1080, width * 23 / 1080, 0, width * 17 / 1080);
        holder.relmain.setLayoutParams(rl);

        RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(width * 213 / 1080, width * 221 / 1080);
        rl1.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.relinside.setLayoutParams(rl1);


        // The close icon is a square pinned to the right edge of the cell, 55 pixels a side on a
        // 1080px-wide screen.
        RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(width * 55 / 1080, width * 55 / 1080);
        rl2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        holder.ivclose.setLayoutParams(rl2);

        Glide.with(con).load(selectedPaths.get(position)).into(holder.selectedImage);

        holder.ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is by index, so every later entry in the list shifts down one place.
                GalleryActivity.alselected.remove(position);
                // The adapter does not change its own data here, so redrawing relies on the
                // activity's refresh.
                GalleryActivity.refreshSelected(con);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ((LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.selimage_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return selectedPaths.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedImage, ivclose;
        RelativeLayout relinside, relmain;

        public MyViewHolder(View view) {
            super(view);
            selectedImage = view.findViewById(R.id.ivsel);
            ivclose = view.findViewById(R.id.ivclose);
            relinside = view.findViewById(R.id.relsin);
            relmain = view.findViewById(R.id.relsitem);
        }
    }

}
