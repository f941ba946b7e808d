/*
 * One public field and no logic; the code that builds the reply sets the path directly.
 */
package com.cn21.sharefileserver.bean;

/**
 * The content of an upload's reply: where the file was saved.
 */
public class FileResponseData {
    public String filefullpath;
}
