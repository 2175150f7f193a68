package com.garvenor.bean;

/**
 * A file as a list shows it: name, path, creation time, and whether it is selected there.
 */
public class FileAttr {
    private String name;
    private String uri;
    private String createTime;
    private String namePrefix;
    private boolean isDir;
    private boolean isLocal;
    private boolean selected;

    public FileAttr(String uri, String createTime) {
        this.uri = uri;
        this.createTime = createTime;
    }

    public FileAttr(String name, String uri, String namePrefix) {
        this.name = name;
        this.uri = uri;
        this.namePrefix = namePrefix;
    }

    public FileAttr(String name, String createTime, boolean isDir, String uri) {
        this.name = name;
        this.createTime = createTime;
        this.isDir = isDir;
        this.uri = uri;
    }

    /**
     * isLocal is true for a file on the phone, false for one on the camera.
     */
    public FileAttr(String name, String createTime, boolean isDir, String uri, boolean isLocal) {
        this(name, createTime, isDir, uri);
        this.isLocal = isLocal;
    }

    public String getUri() {
        return uri;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
