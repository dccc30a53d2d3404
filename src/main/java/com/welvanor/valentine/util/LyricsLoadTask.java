/*
 * Reads a text asset under "lyrics/" line by line on a worker thread, then passes the collected
 * lines to the OnFinished listener on the UI thread.
 */
package com.welvanor.valentine.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LyricsLoadTask extends AsyncTask<Void,Void,Void> {

    Context mContext;
    String filename;
    ArrayList<String> allyrics = new ArrayList<>();
    OnFinished listener;
    String lyrics_fol = "lyrics/";

    public LyricsLoadTask(Context mContext, String fname, OnFinished listener){
        this.mContext = mContext;
        this.filename = fname;
        this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... voids) {
        AddLyricsWord(filename);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The listener receives this task's own list, not a copy, and is called even when reading
        // failed.
        listener.onFinished(allyrics);
    }

    @Override
    public void onPreExecute() {
        // Clearing runs on the UI thread before doInBackground starts filling the list.
        allyrics.clear();
    }

    public void AddLyricsWord(String fname)
    {
        try {
            // A missing asset or read error is only logged, leaving the list empty or holding the
            // lines read so far.
            BufferedReader br = new BufferedReader(new InputStreamReader(mContext.getAssets().open(lyrics_fol+fname)));
            String line;
            while ((line = br.readLine()) != null) {
                allyrics.add(line);
            }
            br.close();
        }
        catch (IOException e)
        {
            Log.d("AAA",e.toString());
        }
    }

    public interface OnFinished{
        void onFinished(ArrayList<String> al);
    }

}
