/*
 * Checked exception raised when a file list's version has changed.
 */
package com.cn21.ecloud.filemanage.error;

public class FileListVersionException extends Exception {
    public FileListVersionException() {
        super("fileliset version had changed");
    }

}
