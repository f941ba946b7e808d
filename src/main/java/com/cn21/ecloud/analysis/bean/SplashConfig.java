package com.cn21.ecloud.analysis.bean;

/**
 * One splash-screen entry of SplashConfigList; nothing in the tree reads its fields yet.
 */
public class SplashConfig {
}
