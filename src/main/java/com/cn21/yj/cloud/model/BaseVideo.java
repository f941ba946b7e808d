package com.cn21.yj.cloud.model;

import java.io.Serializable;

/**
 * Common type of the recordings the history lists show (cloud and SD card).
 */
public class BaseVideo implements Serializable {
}
