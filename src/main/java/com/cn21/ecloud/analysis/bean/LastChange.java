/*
 * Plain holder of the mute flag and volume, with the position and duration kept as text.
 */
package com.cn21.ecloud.analysis.bean;

/**
 * State a media renderer reports in a LastChange event.
 */
public class LastChange {
	public boolean mute;
	public int volume;
	public String relTime;
	public String duration;
}
