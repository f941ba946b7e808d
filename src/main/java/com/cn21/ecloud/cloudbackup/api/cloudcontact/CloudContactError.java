/*
 * Holds the numeric result code and message that the parsers return in place of a normal result
 * when the server reports failure. equals and hashCode compare both fields and treat null as a
 * value, and notifyUserLogin puts the toString form into its exception message.
 */
package com.cn21.ecloud.cloudbackup.api.cloudcontact;

/**
 * 天翼云通讯录错误时返回的结果
 * 
 */
public class CloudContactError {
	
	/**
	 * Result code meaning success. The parsers build an error only for other codes.
	 */
	public static final int SUCCESS_RESULT = 0;
	
	private Integer result;
	private String errorMsg;
	
	/**
	 * Leaves both fields null, and with no setters such an instance never gains values.
	 */
	public CloudContactError() {
	}
	
	public CloudContactError(Integer result, String errorMsg) {
		this.result = result;
		this.errorMsg = errorMsg;
	}
	
	public Integer getResult() {
		return result;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// This local variable shadows the field of the same name, which is why the field is read
		// as this.result below.
		int result = 1;
		result = prime * result + ((errorMsg == null) ? 0 : errorMsg.hashCode());
		result = prime * result + ((this.result == null) ? 0 : this.result.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CloudContactError other = (CloudContactError) obj;
		if (errorMsg == null) {
			if (other.errorMsg != null)
				return false;
		} else if (!errorMsg.equals(other.errorMsg))
			return false;
		if (result == null) {
			if (other.result != null)
				return false;
		} else if (!result.equals(other.result))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ContactError [result=" + result + ", errorMsg=" + errorMsg + "]";
	}
}
