package com.welvanor.valentine.dynamicGrid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * shows the photos of the path list in square cells;
 * works on the given list itself so changes to it show after notifyDataSetChanged
 */
public class CheeseDynamicAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> paths;
    int side;

    public CheeseDynamicAdapter(Context context, ArrayList<String> paths, int columnCount) {
        this.context = context;
        this.paths = paths;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // same spacing as the grid margins and spacing in SwapActivity
        int spacing = (width * 59) / 1080;
        side = (width - (columnCount + 1) * spacing) / columnCount;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(side, side));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        Glide.with(context)
                .load(paths.get(position))
                .into(imageView);

        return imageView;
    }
}
