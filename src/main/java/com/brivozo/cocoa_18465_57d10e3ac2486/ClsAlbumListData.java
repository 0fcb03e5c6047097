package com.brivozo.cocoa_18465_57d10e3ac2486;

/**
 * Holds one album folder row: its name, the id of one of its images, its folder path, that
 * image's file path and its image count.
 */
public class ClsAlbumListData {
    private String title;
    /**
     * Holds an image id, not a Uri, and has no getter in this class.
     */
    private Long thumbnailUri;
    private String path;
    private String filePath;
    /**
     * Boxed, so it stays null until setListFileCnt is called.
     */
    private Long listFileCnt;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbnailUri(Long thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Long getListFileCnt() {
        return listFileCnt;
    }

    public void setListFileCnt(Long listFileCnt) {
        this.listFileCnt = listFileCnt;
    }
}
