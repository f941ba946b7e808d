/*
 * A list of ConfigInfo with no added behaviour; it is serializable because ArrayList is.
 */
package com.cn21.ecloud.analysis.bean;

import java.util.ArrayList;

/**
 * The client's server-side configs (configs.xml).
 */
public class ConfigList extends ArrayList<ConfigInfo> {
	private static final long serialVersionUID = 1L;
}
