/*
 * Plain pair of a shoot date, kept as text, and the number of photos counted for it.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

/**
 * Count of photos taken on one date of the photo time structure.
 */
public class CoverAbstract implements Serializable {
	private static final long serialVersionUID = 1L;

	public String shootDate;
	public int count;
}
