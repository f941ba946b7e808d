/*
 * Holds the attribute id arrays for three custom views, grouped in one nested class.
 */
package com.cn21.ecloud.family;

/**
 * Attribute arrays of the app's custom views, in the index order each view reads them
 * (the attributes are declared in res/values/attrs_wheel_sector_circle.xml in this order, so the arrays stay sorted).
 */
public class StyleableIds {
    public static class WheelViewStyleable {
        /**
         * Indexes 0 to 4: gravity, text size, outer text colour, centre text colour, divider
         * colour.
         */
        public static final int[] wheelview = {
                R.attr.wheelview_gravity, R.attr.wheelview_textSize, R.attr.wheelview_textColorOut,
                R.attr.wheelview_textColorCenter, R.attr.wheelview_dividerColor };
        /**
         * Indexes 0 to 3: background colour, front colour, percent, start angle.
         */
        public static final int[] SectorProgressView = {
                R.attr.sector_backgroundColor, R.attr.sector_frontColor, R.attr.sector_percent,
                R.attr.sector_startAngle };
        /**
         * Index 0 is the border width and index 1 the border colour.
         */
        public static final int[] CircleImageView = { R.attr.civ_border_width, R.attr.civ_border_color };
    }
}
