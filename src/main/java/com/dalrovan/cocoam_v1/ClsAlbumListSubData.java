/*
 * Holds one row of an album list as three image slots (left, center and right). Each slot is
 * described by a name, a file path and a file id, all kept as plain String fields behind getters
 * and setters.
 */
package com.dalrovan.cocoam_v1;

/**
 * No value is checked or derived here. Every field starts null from the no-argument constructor
 * and keeps whatever its setter last stored, so a row with fewer than three images leaves the
 * unused slot's fields null.
 */
public class ClsAlbumListSubData {

	private String leftImageName;
	/**
	 * The left path and left id fields are spelled with a leading capital, and
	 * getLeftImageFilePath, setLeftImageFilePath, getLeftImageFileId and setLeftImageFileId read
	 * and write exactly these two fields.
	 */
	private String LeftImageFilePath;
	private String LeftImageFileId;
	private String centerImageName;
	private String centerImageFilePath;
	private String centerImageFileId;
	private String rightImageName;
	private String rightImageFilePath;
	private String rightImageFileId;

	public ClsAlbumListSubData() { }

	public String getLeftImageName() {
		return leftImageName;
	}

	public void setLeftImageName(String leftImageName) {
		this.leftImageName = leftImageName;
	}

	public String getLeftImageFilePath() {
		return LeftImageFilePath;
	}

	public void setLeftImageFilePath(String leftImageFilePath) {
		LeftImageFilePath = leftImageFilePath;
	}

	public String getLeftImageFileId() {
		return LeftImageFileId;
	}

	public void setLeftImageFileId(String leftImageFileId) {
		LeftImageFileId = leftImageFileId;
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
