/*
 * Declares one write that stores a photo file and reports whether it succeeded.
 */
package com.cn21.ecloud.database.dao;

import com.cn21.ecloud.analysis.bean.PhotoFile;

public interface PhotoFileDao {
    boolean savePhotoFile(PhotoFile photoFile);
}
