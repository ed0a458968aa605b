package com.zxy.video.bean;

/**
 * One source of a video: def (4 is audio), size, path and the name shown in the ratio panel.
 */
public class VideoRatioData {
    private int def;
    private float size;
    private String path;
    private String name;

    public int getDef() {
        return def;
    }

    public void setDef(int def) {
        this.def = def;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
