package com.cn21.ecloud.yuntu.album;

import java.io.Serializable;

/**
 * Serializable rename request holding the target class id and the new name, ordered by numeric
 * class id.
 */
public class RenameParams implements Serializable, Comparable {
    public String classId;
    public String newName;

    @Override
    public int compareTo(Object another) {
        return compareByClassId((RenameParams) another);
    }

    public int compareByClassId(RenameParams another) {
        if (another == null) {
            return 0;
        }

        // classId must parse as an int, or Integer.valueOf throws NumberFormatException. Ids 7 and
        // 12 give -1, times -1 is 1, so larger ids sort first.
        return Integer.valueOf(classId).compareTo(Integer.valueOf(another.classId)) * -1;
    }
}
