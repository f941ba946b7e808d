/*
 * Stores up to three int values in a map under the fixed keys 1, 2 and 3, and each getter returns
 * 0 for a value that was never set.
 */
package com.cn21.ecloud.netapi.client;

import java.util.HashMap;

public class RequestContextValues {
    
    private static final Integer KEY_FIRST = 1;
    private static final Integer KEY_SECOND = 2;
    private static final Integer KEY_THIRD = 3;
    
    /**
     * Protected, so subclasses share the same map; each setter overwrites whatever value was
     * stored earlier under its key.
     */
    protected HashMap<Integer, Object> values = new HashMap<Integer, Object>();
    
    /**
     * Returns 0 both when nothing was set and when 0 was stored, so callers cannot tell these two
     * cases apart.
     */
    public int getFirstInt() {
        Integer firstInt = (Integer) values.get(KEY_FIRST);
        if (firstInt != null)
            return firstInt;
        else
            return 0;
    }
    
    public void setFirstInt(int firstInt) {
        values.put(KEY_FIRST, firstInt);
    }
    
    public int getSecondInt() {
        Integer secondInt = (Integer) values.get(KEY_SECOND);
        if (secondInt != null)
            return secondInt;
        else
            return 0;
    }
    
    public void setSecondInt(int cellId) {
        values.put(KEY_SECOND, cellId);
    }
    
    public int getThirdInt() {
        Integer lac = (Integer) values.get(KEY_THIRD);
        if (lac != null)
            return lac;
        else
            return 0;
    }
    
    public void setThirdInt(int lac) {
        values.put(KEY_THIRD, lac);
    }
}
