/*
 * Serializable snapshot of upload, download, transfer, paused and failed counts plus a home-space
 * flag, each with a getter and setter.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

public class TransferStatusBean implements Serializable{
	private int uploadNum;
	private int downloadNum;
	private int transferNum;
	private int pauseNum;
	private int errNum;
	
	private boolean isHomeSpace;
	
	public int getUploadNum() {
		return uploadNum;
	}
	public void setUploadNum(int uploadNum) {
		this.uploadNum = uploadNum;
	}
	public int getDownloadNum() {
		return downloadNum;
	}
	public void setDownloadNum(int downloadNum) {
		this.downloadNum = downloadNum;
	}
	public int getTransferNum() {
		return transferNum;
	}
	public void setTransferNum(int transferNum) {
		this.transferNum = transferNum;
	}
	public int getPauseNum() {
		return pauseNum;
	}
	public void setPauseNum(int pauseNum) {
		this.pauseNum = pauseNum;
	}
	public int getErrNum() {
		return errNum;
	}
	public void setErrNum(int errNum) {
		this.errNum = errNum;
	}
	public boolean isHomeSpace() {
		return isHomeSpace;
	}
	public void setHomeSpace(boolean isHomeSpace) {
		this.isHomeSpace = isHomeSpace;
	}
	
	/**
	 * Equality compares only the home-space flag and the transfer, pause and error counts.
	 * uploadNum and downloadNum are ignored, so two beans with 3 and 5 uploads but matching other
	 * fields are equal. Null or any other type gives false.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == null) {
			return false;
		}
		else if(!(o instanceof TransferStatusBean)) {
			return false;
		} else {
			final TransferStatusBean other = (TransferStatusBean)o;
			
			return (this.isHomeSpace == other.isHomeSpace && this.transferNum == other.transferNum
					&& this.pauseNum == other.pauseNum && this.errNum == other.errNum);
		}
	}
}
