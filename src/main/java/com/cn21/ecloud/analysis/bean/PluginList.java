/*
 * Serializable pair of a count and a list of Plugin entries, the list starting empty.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PluginList implements Serializable{
	private static final long serialVersionUID = 1L;
	public int count;
	public ArrayList<Plugin> pluginList = new ArrayList<>();
}
