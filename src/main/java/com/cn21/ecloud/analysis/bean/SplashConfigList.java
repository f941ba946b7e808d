/*
 * Holds a last-updated marker and a SplashConfig list; the constructor starts with no marker and
 * an empty list.
 */
package com.cn21.ecloud.analysis.bean;

import java.util.ArrayList;

public class SplashConfigList {
	
	public String lastupdated;
	public ArrayList<SplashConfig> splashConfigs;
	
	public SplashConfigList(){
		lastupdated = null;
		splashConfigs = new ArrayList<SplashConfig>();
	}
}
