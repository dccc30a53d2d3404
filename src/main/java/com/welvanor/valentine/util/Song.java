package com.welvanor.valentine.util;

/* a song of Constant.aldata */
public class Song {
}
