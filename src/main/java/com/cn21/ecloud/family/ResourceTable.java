/*
 * Holds int arrays of attribute ids used to read custom view attributes by index; neither class
 * can be instantiated.
 */
package com.cn21.ecloud.family;

/**
 * Attribute arrays of custom views, in the index order each view reads them (declared in
 * res/values/start.xml in this order, so the arrays stay sorted).
 */
public final class ResourceTable {
    private ResourceTable() {
    }

    public static final class Styleable {
        private Styleable() {
        }

        /** 0: the drawable on the left, 1: the clear button's drawable. */
        public static final int[] EditTextWithDrawable = {R.attr.editLeftDrawable, R.attr.editRightClearDrawable};
    }
}
