/*
 * Reads a wrapped object's getPath and isRemovable by reflection, turning any failure into null or
 * false.
 */
package com.cn21.common.log;

public class StorageVolumeWrapper {
    private Object target = null;

    public StorageVolumeWrapper(Object target) {
        this.target = target;
    }

    public String getPath() {
        String path = null;
        try {
            path = (String) ReflectUtils.invokeMethod(target, "getPath", null);
        } catch (Exception e) {
        }
        return path;
    }

    public boolean isRemovable() {
        boolean bRet = false;

        try {
            // A null return from invokeMethod fails when unboxed; the catch turns that into false.
            bRet = (Boolean) ReflectUtils.invokeMethod(target, "isRemovable", null);
        } catch (Exception e) {
        }

        return bRet;
    }
}
