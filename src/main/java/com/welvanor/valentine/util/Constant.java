/*
 * Holds app-wide mutable static state shared between screens and background tasks: raw audio
 * resource ids, font names, lyric lines, fixed output file names, the output frame size and an
 * image limit. Nothing guards these fields, and their values last as long as the app process.
 */
package com.welvanor.valentine.util;

import android.graphics.Bitmap;

import com.welvanor.valentine.R;

import java.util.ArrayList;

public class Constant {

    public static ArrayList<String> allyrics = new ArrayList<>();
    public static int selectedAudio ;
    public static int[] audioId = {R.raw.banja_re_ko_ghar,R.raw.chand_sifarish,R.raw.halka_halka,R.raw.har_sham_ankho_par,
        R.raw.itni_mohabbat,R.raw.khaab,R.raw.ki_sang_tere_paniyon,R.raw.la_la_la,R.raw.mahive,R.raw.mana_ke_ham_yaar_nahi,
        R.raw.mile_ho_tum,R.raw.tera_fitoor,R.raw.tujo_mila,R.raw.wada_karo};
    public static String[] font = {"Amadeus", "Amaranth", "Boredom","ChokoPlain", "Decibel", "embosst", "Gloop" ,"GOTHIC", "Heart",
            "Hilarious", "Hillock", "HoboStd", "JOKEWOOD", "Redhair","Roboto" };
    public static ArrayList<String> alswap;
    public static String audioPath = null;

    public static String fontname= null;
    /**
     * AudioMovieMaker reads this to find its video input, "<Helper.getPath>/output.mp4".
     */
    public static String videoName = "output";
    public static String audioName = "mycut";
    public static Bitmap frame=null;
    public static int fps;
    public static int VIDEO_WIDTH=720;
    public static int VIDEO_HEIGHT=720;
    public static int from = 0;
    public static ArrayList<Song> aldata = new ArrayList<>();
    public static int allowedImages = 8;
}
