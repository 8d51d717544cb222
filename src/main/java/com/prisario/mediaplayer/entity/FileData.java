/*
 * Holds the path, name and directory flag of one entry in a folder listing. All three are set
 * after construction and start as null and false.
 */
package com.prisario.mediaplayer.entity;

/**
 * A file or folder of a folder listing.
 */
public class FileData {
    private String path;
    private String name;
    private boolean directory;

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

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }
}
