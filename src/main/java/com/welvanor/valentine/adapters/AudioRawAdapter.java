/*
 * Lists audio names with a play/pause button per row and plays the matching raw resource through
 * one shared MediaPlayer. The field play holds the index of the row last started, and getView
 * shows the pause icon only on that row while the player is playing. A click pauses, resumes or
 * switches tracks depending on whether the player is playing and whether the clicked row is play,
 * then calls notifyDataSetChanged so every row's icon is redrawn. Row i plays Constant.audioId[i],
 * so that array must line up with alname by index.
 */
package com.welvanor.valentine.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvanor.valentine.R;
import com.welvanor.valentine.util.Helper;
import com.welvanor.valentine.util.Constant;

import java.util.ArrayList;

public class AudioRawAdapter extends BaseAdapter {
    Context context;
    /**
     * play is -1 until a row is first started.
     */
    int width, height, play = -1;
    ArrayList<String> alname;
    MediaPlayer mediaPlayer;

    public AudioRawAdapter(Context context, ArrayList<String> alname) {
        this.context = context;
        this.alname = alname;

        mediaPlayer = new MediaPlayer();

        width = this.context.getResources().getDisplayMetrics().widthPixels;
        height = this.context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public int getCount() {
        return alname.size();

    }

    @Override
    public int getViewTypeCount() {
        // With getItemViewType returning the position, every row has its own view type, so a
        // recycled view is reused only for the same position; an empty list falls back to the
        // BaseAdapter default.
        if (getCount() > 0)
            return getCount();

        return super.getViewTypeCount();
    }

    @Override
    public Object getItem(int i) {
        return alname.get(i);


    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup groups) {
        MyViewHolder myViewHolder;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.list_raw_item, groups, false);
            myViewHolder = new MyViewHolder(view);
            view.setTag(myViewHolder);
        } else {

            myViewHolder = (MyViewHolder) view.getTag();
        }
        // Trims, turns underscores into spaces and capitalizes the first letter: "love_song"
        // becomes "love song", then "Love song".
        String s = alname.get(i).trim().replace("_", " ");
        myViewHolder.listText.setText(s.substring(0, 1).toUpperCase().concat(s.substring(1, s.length())));

        // Only the row at play can show pause, and only while the player is playing; after a pause
        // every row shows the play icon.
        if (play != i) {
            myViewHolder.ivplay.setImageResource(R.drawable.play);
        } else {
            if (mediaPlayer.isPlaying()) {
                myViewHolder.ivplay.setImageResource(R.drawable.pause);
            } else {
                myViewHolder.ivplay.setImageResource(R.drawable.play);
            }
        }
        myViewHolder.ivplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Four cases: playing on the same row pauses, playing on another row switches
                // tracks, stopped on the same row starts it again, stopped on another row starts
                // that row's track.
                if (mediaPlayer.isPlaying()) {
                    Helper.showLog("Playing");
                    if (play == i) {
                        myViewHolder.ivplay.setImageResource(R.drawable.play);

                        Helper.showLog("Pause same position");
                        mediaPlayer.pause();

                    } else {
                        Helper.showLog("start Diff song selected");
                        // The old track is paused before audioPlayer resets the player and
                        // replaces it.
                        mediaPlayer.pause();

                        play = i;
                        myViewHolder.ivplay.setImageResource(R.drawable.pause);

                        audioPlayer(myViewHolder.ivplay, Constant.audioId[i]);
                    }
                } else {
                    Helper.showLog("Not Playing");
                    if (play == i) {
                        Helper.showLog("start same position");
                        mediaPlayer.start();
                        myViewHolder.ivplay.setImageResource(R.drawable.pause);


                    } else {
                        Helper.showLog("start new position");

                        mediaPlayer.pause();
                        play = i;
                        myViewHolder.ivplay.setImageResource(R.drawable.pause);
                        audioPlayer(myViewHolder.ivplay, Constant.audioId[i]);

                    }
                }
                // Rebinds all rows, so the previously active row drops back to the play icon.
                notifyDataSetChanged();

            }
        });

        return view;
    }

    class MyViewHolder {

        TextView listText;
        ImageView listIcon;
        LinearLayout lmain;

        ImageView ivplay;

        MyViewHolder(View v) {

            lmain = v.findViewById(R.id.linearmain);
            listIcon = v.findViewById(R.id.ivlist);
            ivplay = v.findViewById(R.id.ivgo);
            listText = v.findViewById(R.id.tvlist);
        }
    }

    public void audioPlayer(ImageView ivPlay, int id_of_audio) {

        try {
            // reset is called on the old player, then MediaPlayer.create returns a new prepared
            // player that replaces the field; any failure while creating or starting is caught and
            // logged below.
            mediaPlayer.reset();
            mediaPlayer = MediaPlayer.create(context, id_of_audio);
            mediaPlayer.start();

            // When a track ends, only the icon of the row that started it is reset; play keeps
            // that index, so the next click on that row takes the start-same-position branch.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    ivPlay.setImageResource(R.drawable.play);

                }
            });

        } catch (Exception e) {
            Helper.showLog(e.toString());
        }

    }

    /**
     * Stops whichever player audioPlayer last created, or the one made in the constructor if none
     * was.
     */
    public void stopPlaying() {
        mediaPlayer.stop();

    }

}
