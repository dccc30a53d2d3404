/*
 * Binds a RecyclerView of image folders, each row showing the Bucket's name and a Glide-loaded
 * image from its path. The row at GalleryActivity.fitem gets the selected background and every
 * other row a transparent one, so rows must be rebound when that static index changes. All sizes
 * are scaled from a 1080x1920 design to the screen's real width and height.
 */
package com.welvanor.valentine.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvanor.valentine.R;
import com.welvanor.valentine.activity.GalleryActivity;
import com.welvanor.valentine.util.Bucket;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.MyViewHolder> {
    ArrayList<Bucket> buckets;
    Context con;
    int width, height;

    public FolderAdapter(Context con, ArrayList<Bucket> buckets) {
        this.con = con;
        this.buckets = buckets;
        width = con.getResources().getDisplayMetrics().widthPixels;
        height = con.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        if (GalleryActivity.fitem == position) {
            holder.rel.setBackgroundResource(R.drawable.folder_selected);
        } else {
            holder.rel.setBackgroundColor(Color.TRANSPARENT);
        }

        // The cell is 278x304 design px at 1080 width; on a 720 px screen that gives 185x202, as
        // integer division drops the fractions.
        LinearLayout.LayoutParams relparam = new LinearLayout.LayoutParams((width * 278) / 1080, (width * 304) / 1080);
        int leftmargin = (width * 20) / 1080;
        int topmargin = (width * 18) / 1080;
        int rightmargin = (width * 6) / 1080;
        int bottommargin = (width * 5) / 1080;
        relparam.setMargins(leftmargin, topmargin, rightmargin, bottommargin);
        holder.rel.setLayoutParams(relparam);

        // The inner square is sized from width only, so it stays square; its top margin and
        // padding are scaled from height against 1920.
        RelativeLayout.LayoutParams linearparam = new RelativeLayout.LayoutParams((width * 262) / 1080, (width * 262) / 1080);
        int toppadding = (height * 8) / 1920;
        linearparam.setMargins(0, toppadding, 0, 0);
        linearparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.litem.setLayoutParams(linearparam);
        int padding = (height * 16) / 1920;
        holder.litem.setPadding(padding, padding, padding, padding);

        Glide.with(con).load(buckets.get(position).getPath()).into(holder.folderImage);

        holder.folderName.setText(buckets.get(position).getName());


    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater layoutInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.folder_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return buckets.size();
    }

    /**
     * Returns the first .jpg, .jpeg or .png that listFiles yields, in no guaranteed order, or the
     * folder itself when there is none; mkdirs creates the folder if it is absent, and the suffix
     * test is case-sensitive, so IMG.JPG is not matched.
     */
    public File getFirstImage(String path) {
        File f = new File(path);
        f.mkdirs();
        File[] files = f.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.endsWith(".jpg") || s.endsWith(".jpeg") || s.endsWith(".png");
            }
        });
        if (files.length == 0)
            return f;
        return files[0];

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView folderImage;
        TextView folderName;
        RelativeLayout rel, litem;

        public MyViewHolder(View v) {
            super(v);
            rel = v.findViewById(R.id.relfitem);
            litem = v.findViewById(R.id.linear_fitem);
            folderImage = v.findViewById(R.id.ivfolder);
            folderName = v.findViewById(R.id.tvfname);

        }
    }


}
