/*
 * Plain holder of one config's id, version and type, with its parameter list kept as raw, unparsed
 * text.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

/**
 * One config of configs.xml; paramlist holds its parameters as text.
 */
public class ConfigInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String version;
	public String type;
	public String paramlist;
}
