/*
 * Builds one row per font name in arr, each showing the selfont string in that font, loaded from
 * assets/fonts/<name>.ttf, above a thin line view. Margins, padding and the line height are scaled
 * from a 1080x1920 design to the screen size.
 */
package com.welvanor.valentine.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvanor.valentine.R;

public class ListViewAdapter extends BaseAdapter {
    Context con;
    int width, height;
    String[] arr;

    public ListViewAdapter(Context con, String[] arr) {
        this.con = con;
        this.arr = arr;
        width = con.getResources().getDisplayMetrics().widthPixels;
        height = con.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public int getCount() {
        return arr.length;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return arr[position];
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the passed-in view is ignored, so rows are never
        // recycled.
        view = layoutInflater.inflate(R.layout.list_item_spin, viewGroup, false);

        TextView tvitem = view.findViewById(R.id.tvitem);
        View vline = view.findViewById(R.id.vline);

        LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParam.gravity = Gravity.CENTER_VERTICAL;
        int marginLeft = (width * 40) / 1080;
        int marginTop = (width * 13) / 1080;
        itemParam.setMargins(marginLeft, marginTop, 0, 0);
        tvitem.setLayoutParams(itemParam);

        // The line is 2 design px tall, scaled by height: on a 1280 px tall screen, 1280*2/1920 =
        // 1 px, with the .33 dropped.
        LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (height * 2) / 1920);
        int marginLeft1 = (width * 60) / 1080;
        int marginRight = (width * 30) / 1080;
        int marginBottom = (width * 13) / 1080;
        viewParam.setMargins(marginLeft1, 0, marginRight, marginBottom);
        vline.setLayoutParams(viewParam);

        tvitem.setPadding((width * 40) / 1080, (width * 20) / 1080, (width * 20) / 1080, (width * 20) / 1080);

        // Typeface.createFromAsset throws when fonts/<name>.ttf is absent, so each entry of arr
        // must name a font file in assets.
        Typeface typeface = Typeface.createFromAsset(con.getAssets(),"fonts/"+arr[position]+".ttf");
        tvitem.setTypeface(typeface);
        // Every row shows the same text; only the typeface differs.
        tvitem.setText(R.string.selfont);


        return view;
    }
}
