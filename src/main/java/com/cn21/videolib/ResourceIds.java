/*
 * Groups integer resource identifiers as compile-time constants in two nested holder classes. Each
 * field is a static final int set from a literal, so the compiler copies its value into every
 * class that reads it. Changing a number here only takes effect in code that is recompiled against
 * it.
 */
package com.cn21.videolib;

public final class ResourceIds {

    /**
     * Identifiers that loadDecorations in VideoBuilder passes to FileUtils2.copyRawResourceToFile;
     * the zip copied from each is unpacked into that decoration's folder. The switch there picks
     * them by list position, which does not follow the order declared here.
     */
    public static final class DecorationResIds {
        /**
         * Used for the decoration at position 0 of the loaded page list when its folder is not
         * already cached.
         */
        public static final int black_white = 2131165185;
        /**
         * Used for position 4 of the loaded page list, after ziyouhuanmeng and before sun.
         */
        public static final int lvxing = 2131165186;
        /**
         * Used for position 1 of the loaded page list when that folder is not cached.
         */
        public static final int merry_christmas = 2131165187;
        /**
         * Used for position 2 of the loaded page list when that folder is not cached.
         */
        public static final int older_film = 2131165188;
        /**
         * Used for position 5, the last position the switch handles; list entries beyond it get no
         * bundled archive.
         */
        public static final int sun = 2131165189;
        /**
         * Used for position 3 of the loaded page list, though it is declared last here.
         */
        public static final int ziyouhuanmeng = 2131165191;
    }

    /**
     * Colour identifiers kept in their own nested class, so they are referenced as
     * ResourceIds.ColorResIds.name and stay apart from the decoration identifiers.
     */
    public static final class ColorResIds {
        public static final int bg_side_blue = 2131623958;
        public static final int bg_white = 2131623959;
        public static final int bg_white_percent20 = 2131623960;
        public static final int bg_white_percent50 = 2131623961;
        public static final int bg_white_percent6 = 2131623962;
        public static final int bg_white_percent95 = 2131623963;
        public static final int black_40 = 2131623965;
        public static final int colorAccent = 2131624135;
        public static final int colorPrimary = 2131624136;
        public static final int colorPrimaryDark = 2131624137;
        public static final int common_22 = 2131624138;
        public static final int common_33 = 2131624139;
        public static final int common_33_alpha_30 = 2131624140;
        public static final int common_33_alpha_50 = 2131624141;
        public static final int common_3d = 2131624142;
        public static final int common_3e = 2131624143;
        public static final int common_44 = 2131624144;
        public static final int common_4444 = 2131624145;
        public static final int common_4a90 = 2131624146;
        public static final int common_4a90_alpha_50 = 2131624147;
        public static final int common_50_white = 2131624148;
        public static final int common_6f = 2131624149;
        public static final int common_7d = 2131624150;
        public static final int common_80_f1 = 2131624151;
        public static final int common_82 = 2131624152;
        public static final int common_85 = 2131624153;
        public static final int common_90 = 2131624154;
        public static final int common_99 = 2131624155;
        public static final int common_9a = 2131624156;
        public static final int common_9b = 2131624157;
        public static final int common_a0 = 2131624158;
        public static final int common_a3 = 2131624159;
        public static final int common_alpha_16 = 2131624160;
        public static final int common_alpha_20 = 2131624161;
        public static final int common_alpha_30 = 2131624162;
        public static final int common_alpha_40 = 2131624163;
        public static final int common_alpha_50 = 2131624164;
        public static final int common_alpha_60_white = 2131624165;
        public static final int common_alpha_70 = 2131624166;
        public static final int common_alpha_7f = 2131624167;
        public static final int common_alpha_80 = 2131624168;
        public static final int common_alpha_85 = 2131624169;
        public static final int common_alpha_90 = 2131624170;
        public static final int common_alpha_b3 = 2131624171;
        public static final int common_bcbc = 2131624172;
        public static final int common_bd = 2131624173;
        public static final int common_c2 = 2131624174;
        public static final int common_c3 = 2131624175;
        public static final int common_c5 = 2131624176;
        public static final int common_c6 = 2131624177;
        public static final int common_c91 = 2131624178;
        public static final int common_cc2 = 2131624179;
        public static final int common_cc23 = 2131624180;
        public static final int common_ccc = 2131624181;
        public static final int common_d5 = 2131624182;
        public static final int common_divider = 2131624185;
        public static final int common_e2 = 2131624186;
        public static final int common_e3 = 2131624187;
        public static final int common_e5 = 2131624188;
        public static final int common_e9 = 2131624189;
        public static final int common_eb = 2131624190;
        public static final int common_eb6 = 2131624191;
        public static final int common_ebe = 2131624192;
        public static final int common_f1 = 2131624193;
        public static final int common_f2f2 = 2131624194;
        public static final int common_f3f3 = 2131624195;
        public static final int common_f4 = 2131624196;
        public static final int common_f5 = 2131624197;
        public static final int common_f52 = 2131624198;
        public static final int common_f9 = 2131624199;
        public static final int common_fcf1 = 2131624200;
        public static final int common_fdf4 = 2131624201;
        public static final int common_ff3 = 2131624202;
        public static final int common_ff52 = 2131624203;
        public static final int common_ff7 = 2131624204;
        public static final int common_ff8 = 2131624205;
        public static final int common_fff = 2131624206;
        public static final int common_fff9 = 2131624207;
        public static final int common_untransparent_white = 2131624209;
        public static final int deep_bg_gray = 2131624215;
        public static final int gray_text = 2131624237;
        public static final int interest_default_color = 2131624253;
        public static final int light_dark_blue = 2131624257;
        public static final int light_dark_gray = 2131624258;
        public static final int light_red = 2131624259;
        public static final int light_red_1 = 2131624260;
        public static final int line_gray = 2131624262;
        public static final int setting_divider = 2131624360;
        public static final int setting_txt = 2131624361;
        public static final int text_black = 2131624383;
        public static final int text_dark_gray = 2131624385;
        public static final int text_white = 2131624386;
        public static final int translucent = 2131624387;
        public static final int transparent = 2131624389;
        public static final int tx_item_border = 2131624392;
        public static final int tx_none_bg = 2131624393;
        public static final int tx_text_color = 2131624394;
        public static final int white = 2131624408;
        public static final int white_30 = 2131624409;
        public static final int white_666 = 2131624410;
        public static final int white_75 = 2131624411;
    }
}
