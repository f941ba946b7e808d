/*
 * Keeps three int counters in one map under the Integer keys 1, 2 and 3. Each getter casts the
 * stored Object back to Integer and returns 0 when the key was never set. Each setter autoboxes
 * and replaces any earlier value.
 */
package com.cn21.sdk.report.counter;

import java.util.HashMap;

public class ReportCounters {

    private static final Integer KEY_ONE = 1;
    private static final Integer KEY_TWO = 2;
    private static final Integer KEY_THREE = 3;
    
    /**
     * The values are typed as Object, so anything other than an Integer stored under keys 1 to 3
     * makes the matching getter throw ClassCastException.
     */
    protected HashMap<Integer, Object> values = new HashMap<Integer, Object>();
    
    public int getFirstValue() {
        Integer value = (Integer)values.get(KEY_ONE);
        if (value != null) {
            return value.intValue();
        } else {
            return 0;
        }
    }

    public void setFirstValue(int firstValue) {
        values.put(KEY_ONE, firstValue);
    }

    public int getSecondValue() {
        Integer value = (Integer)values.get(KEY_TWO);
        if (value != null) {
            return value.intValue();
        } else {
            return 0;
        }
    }

    public void setSecondValue(int secondValue) {
        values.put(KEY_TWO, secondValue);
    }

    public int getThirdValue() {
        Integer value = (Integer)values.get(KEY_THREE);
        if (value != null) {
            return value.intValue();
        } else {
            return 0;
        }
    }

    public void setThirdValue(int thirdValue) {
        values.put(KEY_THREE, thirdValue);
    }
}
