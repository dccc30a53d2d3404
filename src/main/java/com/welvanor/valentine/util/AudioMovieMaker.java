/*
 * Combines a previously rendered video with an audio track by running an ffmpeg executable from
 * the app's files directory on an AsyncTask worker thread. doInBackground builds the command,
 * calls onHalfDone, runs the process to completion and reports success only when it exits with
 * code 0. onPostExecute then calls onFinished on the UI thread, or shows an error message through
 * Helper.show.
 */
package com.welvanor.valentine.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AudioMovieMaker extends AsyncTask<Void,Void,Boolean> {

    Context mContext;
    String audioPath;
    String outputPath;
    String inputFile;
    VideoResponse videoResponse;
    String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    private int userSec = 1;
    private float totalSecond;
    int dur;
    long videoDuration;


    public AudioMovieMaker(Context mContext, String audioPath, String outputPath, long videoDuration,VideoResponse videoResponse) {
        this.mContext = mContext;
        this.audioPath = audioPath;
        this.outputPath = outputPath;
        this.videoResponse = videoResponse;
        this.videoDuration = videoDuration;
    }
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        Helper.showLog("TTT","(Video Audio mix)Inside Pre With Input Path : ");
    }
    @Override
    public Boolean doInBackground(Void... voids) {
        Helper.showLog("TTT","(Video Audio mix) Do in Bg 1");
        inputFile = Helper.getPath(mContext)+"/"+Constant.videoName+".mp4";
        Helper.showLog("TTT","(Video Audio mix) Video input : "+inputFile);
        Helper.showLog("TTT","(Video Audio mix) Duration : "+videoDuration);
        // The video is read from Helper.getPath plus Constant.videoName, and its stream is copied
        // without re-encoding while the audio is encoded to AAC; "-strict experimental" lets
        // ffmpeg builds that mark their native AAC encoder experimental use it, and "-t" cuts the
        // output at videoDuration so a longer song cannot lengthen the file.
        String[] command = {getFFmpeg(mContext),"-i",inputFile,"-ss","0","-i",audioPath,"-c:v","copy","-c:a","aac","-strict","experimental","-t",videoDuration+"",outputPath};
        Process process = null;
        boolean done = false;
        try
        {
            // This callback runs on the worker thread, not the UI thread, and it fires before the
            // process starts.
            videoResponse.onHalfDone();
            // Merging stderr into stdout puts ffmpeg's log on one stream, so the single read loop
            // below drains all of it.
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // read ffmpeg's output to its end, else ffmpeg blocks once the pipe is full
            InputStream output = process.getInputStream();
            byte[] buffer = new byte[4096];
            while (output.read(buffer) != -1);
            // Busy-wait until ffmpeg exits
            while (!isProcessCompleted(process));
            done = process.exitValue() == 0;
        } catch (IOException e){
            e.printStackTrace();
            Helper.showLog("TTT","(Video Audio mix) Error : "+e.toString());
        }
        finally
        {
            // process is still null when start failed, and destroyProcess accepts null.
            destroyProcess(process);
            Helper.showLog("TTT","(Video Audio mix) Process Destroy");
        }
        Helper.showLog("TTT","(Video Audio mix) Do in Bg 2");
        return done;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        Helper.showLog("TTT","(Video Audio mix) Post Execute");
        if (aBoolean)
            videoResponse.onFinished();
        else
            Helper.show(mContext, "The video could not be made");
    }

    /**
     * The ffmpeg binary must already exist and be executable at <filesDir>/ffmpeg, or
     * ProcessBuilder.start throws.
     */
    public String getFFmpeg(Context context){
        return getFilesDirectory(context).getAbsolutePath() + File.separator + "ffmpeg";
    }

    public File getFilesDirectory(Context context){
        return context.getFilesDir();
    }

    public interface VideoResponse{
        void onFinished();
        void onHalfDone();
    }

    /**
     * Process.exitValue throws IllegalThreadStateException while the process is running, so
     * reaching the return means it has exited; a null process counts as finished so wait loops
     * end.
     */
    public  static boolean isProcessCompleted(Process process)
    {
        if(process == null)
        {
            return true;
        }
        try
        {
            process.exitValue();
            return true;
        }catch (IllegalThreadStateException e)
        {
            return  false;
        }
    }
    public static void destroyProcess(Process process)
    {
        if(process!=null)
        {
            process.destroy();
        }

    }

}
