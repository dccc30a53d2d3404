/*
 * Shows a square thumbnail for each image path through Glide and marks the paths already in
 * GalleryActivity.alselected with a selection overlay. Selection state is read from that static
 * list on every bind, so a change to it shows only after the affected rows are rebound.
 */
package com.welvanor.valentine.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvanor.valentine.R;
import com.welvanor.valentine.activity.GalleryActivity;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewHolder> {
    ArrayList<String> imagePaths;
    Context con;
    int width, height;

    public ImageAdapter(Context con, ArrayList<String> imagePaths) {
        this.con = con;
        this.imagePaths = imagePaths;
        width = con.getResources().getDisplayMetrics().widthPixels;
        height = con.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {


        // Side is 315/1080 of the screen width: 315 px on a 1080 px screen, 720*315/1080 = 210 px
        // on a 720 px one.
        LinearLayout.LayoutParams relparam = new LinearLayout.LayoutParams((width * 315) / 1080, (width * 315) / 1080);
        holder.frame.setLayoutParams(relparam);

        String path = imagePaths.get(position);

        Glide.with(con)
                .load(path)
                .into(holder.picView);


        // contains compares strings with equals, so the path must match exactly as stored in the
        // selection list; both branches set visibility because holders are recycled across rows.
        if (GalleryActivity.alselected.contains(path)) {
            holder.relselected.setVisibility(View.VISIBLE);
        } else {
            holder.relselected.setVisibility(View.GONE);
        }

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater layoutInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.image_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView picView, ivdone;
        CardView card;
        FrameLayout frame;
        RelativeLayout relselected;

        public MyViewHolder(View v) {
            super(v);
            frame = v.findViewById(R.id.frame_pitem);
            card = v.findViewById(R.id.card_pitem);
            picView = v.findViewById(R.id.ivpic);
            ivdone = v.findViewById(R.id.ivseldone);
            relselected = v.findViewById(R.id.relselected);


        }
    }
}
