/*
 * Supplies a list or grid with one cell per video path, scaling a square card and a play icon from
 * the screen size. Each getView call starts a LoadImage task that pulls a frame from the video on
 * a background thread and sets it on the cell's thumbnail when done. Giving every position its own
 * view type keeps a recycled convertView tied to its original position. The holder stored as the
 * view's tag saves repeating the findViewById lookups.
 */
package com.welvanor.valentine.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.welvanor.valentine.R;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {
    ArrayList<String> videoPaths = new ArrayList<String>();
    Context context;
    int width, height;

    public VideoAdapter(Context context, ArrayList<String> listAll) {

        this.context = context;
        this.videoPaths = listAll;
        width = context.getResources().getDisplayMetrics().widthPixels;
        height = context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public int getCount() {
        return this.videoPaths.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return this.videoPaths.get(position);
    }


    // every row has its own view type, so rows are never recycled into other positions
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The view type count must be at least one, so an empty list falls back to the base class
        // value instead of returning zero.
        if (getCount() > 0) {
            return getCount();
        } else {
            return super.getViewTypeCount();
        }
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.videolist_item, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        // Top padding scales from a 1920px-tall layout: a 2400px-tall screen gets 2400*40/1920 =
        // 50 pixels.
        holder.lout.setPadding(0, height * 40 / 1920, 0, 0);
        // The card is a square whose side is 431/1080 of the screen width, for example 431 pixels
        // on a 1080px-wide screen.
        holder.card.setLayoutParams(new LinearLayout.LayoutParams(width * 431 / 1080, width * 431 / 1080));
        holder.ivplay.getLayoutParams().width = width * 116 / 1080;
        holder.ivplay.getLayoutParams().height = width * 116 / 1080;

        // A new task starts on every call, including when the same position is redrawn, and the
        // thumbnail appears only after its frame has been extracted.
        new LoadImage(holder.thumbImage, videoPaths.get(position)).execute();

        return convertView;
    }


    public class LoadImage extends AsyncTask<Void, Void, Void> {
        Bitmap thumb;
        ImageView ivthumb;
        String vid;

        public LoadImage(ImageView ivthumb, String vid) {
            this.ivthumb = ivthumb;
            this.vid = vid;

        }

        @Override
        public Void doInBackground(Void... params) {
            thumb = generateThumbnail(vid);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // thumb is null when extraction failed, which leaves the image view empty.
            ivthumb.setImageBitmap(thumb);
        }

    }

    public Bitmap generateThumbnail(String filePath) {
        try {
            Uri uri = Uri.parse(filePath);
            MediaMetadataRetriever mdr = new MediaMetadataRetriever();
            mdr.setDataSource(this.context, uri);
            // The time is in microseconds, so this asks for the sync frame at or before 5 ms into
            // the video.
            return mdr.getFrameAtTime(5000L, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    class MyViewHolder {

        ImageView thumbImage, ivplay;
        TextView textView;
        CardView card;
        LinearLayout lout;

        MyViewHolder(View view) {
            thumbImage = view.findViewById(R.id.ivlist);
            textView = view.findViewById(R.id.tvlist);
            card = view.findViewById(R.id.card_view);
            ivplay = view.findViewById(R.id.ivplay);
            lout = view.findViewById(R.id.linearout);
        }
    }

}
