/*
 * Holds three image slots (left, center and right), each with a file id, a file path and a name,
 * all stored as strings. Every field starts as null. Each getter returns exactly what its setter
 * last stored, with no checks and no rules linking one field to another.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

public class ClsAlbumListSubData {
    /**
     * The left id and path fields start with a capital L while leftImageName does not. The
     * accessors still follow one pattern, so callers never see the difference.
     */
    private String LeftImageFileId;
    private String LeftImageFilePath;
    private String centerImageFileId;
    private String centerImageFilePath;
    private String centerImageName;
    private String leftImageName;
    private String rightImageFileId;
    private String rightImageFilePath;
    private String rightImageName;

    /**
     * Each slot's three values are set independently, so a slot can be partly filled, for example
     * a name with a null path.
     */
    public String getLeftImageName() {
        return leftImageName;
    }

    public void setLeftImageName(String leftImageName) {
        this.leftImageName = leftImageName;
    }

    public String getLeftImageFilePath() {
        return LeftImageFilePath;
    }

    public void setLeftImageFilePath(String LeftImageFilePath) {
        this.LeftImageFilePath = LeftImageFilePath;
    }

    public String getLeftImageFileId() {
        return LeftImageFileId;
    }

    public void setLeftImageFileId(String LeftImageFileId) {
        this.LeftImageFileId = LeftImageFileId;
    }

    public String getCenterImageName() {
        return centerImageName;
    }

    public void setCenterImageName(String centerImageName) {
        this.centerImageName = centerImageName;
    }


    public String getCenterImageFilePath() {
        return centerImageFilePath;
    }

    public void setCenterImageFilePath(String centerImageFilePath) {
        this.centerImageFilePath = centerImageFilePath;
    }

    public String getCenterImageFileId() {
        return centerImageFileId;
    }

    public void setCenterImageFileId(String centerImageFileId) {
        this.centerImageFileId = centerImageFileId;
    }

    public String getRightImageName() {
        return rightImageName;
    }

    public void setRightImageName(String rightImageName) {
        this.rightImageName = rightImageName;
    }

    public String getRightImageFilePath() {
        return rightImageFilePath;
    }

    public void setRightImageFilePath(String rightImageFilePath) {
        this.rightImageFilePath = rightImageFilePath;
    }

    public String getRightImageFileId() {
        return rightImageFileId;
    }

    public void setRightImageFileId(String rightImageFileId) {
        this.rightImageFileId = rightImageFileId;
    }



}
