/*
 * Encodes a numbered series of JPEG frames from PlayActivity.folderpath into an H.264 video at
 * outputPath by running the ffmpeg executable on an AsyncTask worker thread. Process handling, the
 * exit-code check and the onHalfDone and onFinished callbacks work as in AudioMovieMaker.
 */
package com.welvanor.valentine.util;

import android.content.Context;
import android.os.AsyncTask;

import com.welvanor.valentine.activity.PlayActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FirstMovieMaker extends AsyncTask<Void,Void,Boolean>
{

    Context mContext;
    String outputPath;
    String fps;
    VideoResponse videoResponse;
    String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    private int userSec = 1;
    private float totalSecond;
    int dur;

    public FirstMovieMaker(Context mContext, String outputPath,String fps, VideoResponse videoResponse)
    {
        this.mContext = mContext;
        this.outputPath = outputPath;
        this.fps = fps;
        this.videoResponse = videoResponse;
    }
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        Helper.showLog("TTT","(Image TO Video Class)Inside Pre With Input Path : ");
    }
    @Override
    public Boolean doInBackground(Void... voids) {
        // folderpath is a static read at run time, so it must be set before execute is called.
        String imgdir = PlayActivity.folderpath;
        // "-y" overwrites an existing outputPath instead of prompting, and "-r" before "-i" sets
        // the frame rate of the image input; image%d.jpg matches consecutively numbered files and
        // stops at the first gap, so with fps "2", eight images give four seconds; yuv420p keeps
        // the output playable on common players, and ultrafast trades file size for encoding
        // speed.
        String[] command = {getFFmpeg(mContext),"-y","-r",fps ,"-i",imgdir+"/image%d.jpg","-vcodec","libx264","-pix_fmt","yuv420p","-preset","ultrafast",outputPath};
        Helper.showLog("TTT","(Image TO Video Class)  In Background : "+PlayActivity.folderpath+"/image%d.jpg");

        Process process = null;
        boolean done = false;
        try
        {
            // This runs on the worker thread, before ffmpeg is started.
            videoResponse.onHalfDone();
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // read ffmpeg's output to its end, else ffmpeg blocks once the pipe is full
            InputStream output = process.getInputStream();
            byte[] buffer = new byte[4096];
            while (output.read(buffer) != -1);
            // Busy-wait until ffmpeg exits
            while (!isProcessCompleted(process));
            // A nonzero exit code leaves done false, so onPostExecute shows the failure message.
            done = process.exitValue() == 0;
        } catch (IOException e){
            e.printStackTrace();
        }
        finally
        {
            destroyProcess(process);
            Helper.showLog("TTT","(Image TO Video Class) Process Destroy");
        }
        return done;
    }
    @Override
    public void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (aBoolean)
            videoResponse.onFinished();
        else
            Helper.show(mContext, "The video could not be made");
    }
    public String getFFmpeg(Context context) {
        return getFilesDirectory(context).getAbsolutePath() + File.separator + "ffmpeg";
    }
    public File getFilesDirectory(Context context){
        return context.getFilesDir();
    }
    public interface VideoResponse{
        void onFinished();
        void onHalfDone();
    }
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
