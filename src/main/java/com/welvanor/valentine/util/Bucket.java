/*
 * An immutable holder for one image folder: its MediaStore bucket id, its display name and the
 * path of one image in it, as filled in by Helper.getImageBuckets.
 */
package com.welvanor.valentine.util;

/* an image folder of the device */
public class Bucket {

    private String id;
    private String name;
    private String path;

    public Bucket(String id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
