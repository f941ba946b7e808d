/*
 * Parses camera model strings and device serial numbers. Model strings map by prefix to a brand
 * code (0 unknown) and by the character at index 3 to a type code (10 unknown), and the support,
 * compatibility and display-name checks are built from these two codes. Serials come in a long or
 * an indexed format, and the extract methods cut fixed index ranges from whichever format matches,
 * returning an empty string when neither does.
 */
package com.cn21.yj.app.util;

import android.text.TextUtils;

/**
 * 摄像头机型信息工具类，
 * 主要封装了标识解析——主要是品牌和型号的识别。
 */
public class CameraModel {
    public static boolean isBrandPrefix(String model) {
        return startsWithPrefix(model, "");
    }
    /**
     * Null or empty models return false before startsWith is reached, so every brand check accepts
     * null.
     */
    public static boolean startsWithPrefix(String model, String prefix) {
        if(TextUtils.isEmpty(model)) {
            return false;
        }
        return model.startsWith(prefix);
    }
    public static boolean isBrandB(String model) {
        return startsWithPrefix(model, "");
    }
    public static boolean isBrandC(String model) {
        return startsWithPrefix(model, "");
    }
    public static boolean isBrandD(String model) {
        return startsWithPrefix(model, "");
    }
    public static boolean isBrandE(String model) {
        return startsWithPrefix(model, "");
    }
    public static boolean isBrandFInRange(String model) {
        if(!startsWithPrefix(model, "")) {
            return false;
        }
        // Reads the five characters at index 5 to 9 as an integer and compares them with 22334; a
        // shorter model throws StringIndexOutOfBoundsException, and non-digits throw
        // NumberFormatException.
        return Integer.valueOf(model.substring(5, 10)) <= 22334;
    }
    public static boolean isBrandG(String model) {
        return startsWithPrefix(model, "");
    }
    public static boolean isBrandH(String model) {
        return startsWithPrefix(model, "");
    }
    public static boolean isBrandI(String model) {
        return startsWithPrefix(model, "");
    }

    //特定品牌的摄像头，颜色型号解析
    public static int getMiniColorCode(String model) {
        if(isBrandG(model)) {
            // For a brand G model, the upper-cased character at index 4 is matched against two
            // values to give 52 or 53; other brands and unmatched characters get 52. A brand G
            // model shorter than 5 characters throws StringIndexOutOfBoundsException.
            String colorC = model.substring(4,5).toUpperCase();
            if(colorC.equals("")) {
                return 52;
            }else if(colorC.equals("")) {
                return 53;
            }
        }
        return 52;			//默认返回绿色的摄像头
    }
    //特定品牌的摄像头，PTZ摄像头的分辨率解析(23: 720P, 22: 1080P)
    public static int getPtzResolutionCode(String model) {
        // There is no empty check here, so callers must pass a non-null model; a model matching
        // neither prefix counts as 23 (720P).
        if(model.startsWith("")) {
            return 23;
        }else if(model.startsWith("")) {
            return 22;
        }
        return 23;
    }

    public static boolean isKnownModel(String model) {
        // True when any brand prefix matches and the type character is recognised; the order of
        // the prefix tests has no effect here, unlike in getBrandCode.
        return (isBrandC(model) || isBrandE(model) || isBrandPrefix(model) || isBrandG(model) || isBrandD(model) ||
                isBrandB(model) || isBrandH(model) || isBrandI(model)
                ||startsWithPrefix(model, "")
                ||startsWithPrefix(model, "")
                ||startsWithPrefix(model, "")
                ||startsWithPrefix(model, "")
                ||startsWithPrefix(model, ""))
                && (getTypeCode(model) != 10);
    }

    //品牌编号，0为未知品牌
    public static int getBrandCode(String model) {

        if(TextUtils.isEmpty(model)) {
            return 0;
        }
        // The first prefix that matches decides the code, so reordering these tests can change the
        // result for a model that fits more than one prefix.
        if(isBrandPrefix(model)) {
            return 4;
        }else if(isBrandC(model)) {
            return 1;
        }else if(isBrandD(model)) {
            return 2;
        }else if(isBrandE(model)) {
            return 3;
        }else if(isBrandG(model)) {
            return 5;
        }else if(isBrandB(model)) {
            return 6;
        }else if(isBrandH(model)) {
            return 7;
        }else if(isBrandI(model)) {
            return 8;
        }else if(startsWithPrefix(model, "")) {
            return 9;
        }
        else if(startsWithPrefix(model, "")) {
            return 10;
        }else if(startsWithPrefix(model, "")) {
            return 11;
        }else if(startsWithPrefix(model, "")) {
            return 12;
        }else if(startsWithPrefix(model, "")) {
            return 13;
        }

        return 0;
    }
    //类型编号：10未知，11 mini，12 PTZ，13，14枪机
    public static int getTypeCode(String model) {
        // Models shorter than 4 characters have no type character at index 3 and count as unknown;
        // for example, a 3-character model gives 10 without reaching substring.
        if(TextUtils.isEmpty(model) || (model.length()<4)) {
            return 10;
        }
        String typeCode = model.substring(3,4).toUpperCase();
        if(typeCode.equals("")) {
            return 11;
        }else if(typeCode.equals("")) {
            return 12;
        }else if(typeCode.equals("")) {
            return 13;
        }else if(typeCode.equals("")) {
            return 14;
        }
        return 10;
    }

    //判断上报的SN是否是扩展格式
    public static boolean isExtendedFormat(String sn) {
        return  isLongFormat(sn) || isIndexedFormat(sn);
    }
    //提取上报扩展格式SN的纯正序列部分，
    public static String extractSerial(String sn) {
        // A long serial gives characters 6 to 20 and an indexed one characters 19 to 33, 15
        // characters in both cases, within the lengths the format tests require.
        String serial = "";
        if(isLongFormat(sn)) {
            serial = sn.substring(6,21);
        }else if(isIndexedFormat(sn)) {
            serial = sn.substring(19,34);
        }
        return serial;
    }
    //提取扩展格式SN的尾部分
    public static String extractTail(String sn) {
        String tail = "";
        // In the long format the tail is the third piece after splitting on the marker, and only
        // when the split gives exactly three pieces; the indexed format takes everything from
        // index 44.
        if(isLongFormat(sn) && sn.contains("")) {
            String[] snItems = sn.split("");
            if(snItems.length==3) {
                tail = snItems[2];
            }
        }else if(isIndexedFormat(sn)) {
            tail = sn.substring(44);
        }
        return tail;
    }

    public static String extractCode(String sn) {
        if(isIndexedFormat(sn)) {
            String code = sn.substring(35,43);
            return code;
        }
        return "";
    }

    //判断APP是否支持该类型的摄像头
    public static boolean isSupportedModel(String model) {
        if(TextUtils.isEmpty(model)) {
            return false;
        }
        if(isGunType(model)) {
            return true;
        }
        int typeCode = getTypeCode(model);
        int brandCode = getBrandCode(model);
        if(typeCode == 14) {
            return true;
        } else if(typeCode == 12) {
            // PTZ cameras are supported for these brands, and for brand 2 only at resolution code
            // 22; a brand 2 PTZ at 23 drops to the final test and, with both codes known, returns
            // false.
            if(brandCode == 1 ||
                    brandCode == 3 ||
                    brandCode == 7 ||
                    brandCode == 10 ||
                    brandCode == 11 ||
                    brandCode == 12) {
                return true;
            }else if(brandCode == 2) {		//对该品牌，还要进一步判断分辨率，只支持1080P的
                return getPtzResolutionCode(model) == 22;	//1080p的
            }
        }
        // Anything left is supported only if its type or its brand is unknown; for example, a
        // brand 1 mini (11) returns false.
        return typeCode == 10 || brandCode == 0;
    }

    //判断是否是枪机类型(14)，且品牌编号不为11
    public static boolean isGunType(String model) {
        return (getTypeCode(model) == 14)
                && getBrandCode(model)!= 11;
    }
    //品牌为其中之一(含未知品牌)且类型已知
    public static boolean isCompatible(String model) {
        int brandCode = getBrandCode(model);
        // Brand 0 counts as compatible, so an unknown brand with a recognised type passes;
        // isStandardModel below accepts a subset of these brands.
        return (brandCode == 3
                || brandCode == 10
                || brandCode == 12
                || brandCode == 11
                || brandCode == 6
                || brandCode == 2
                || brandCode == 0)	//未知品牌
                && (getTypeCode(model) != 10);		//排除未知类型的摄像头
    }
    //品牌为其中之一且类型已知
    public static boolean isStandardModel(String model) {
        int brandCode = getBrandCode(model);
        return (brandCode == 3
                || brandCode == 10
                || brandCode == 12
                || brandCode == 11)
                && (getTypeCode(model) != 10);		//排除未知类型的摄像头
    }

    //根据品牌、类型编号，构造摄像头描述信息
    public static String buildDisplayName(String model) {
        String displayName = "";
        // The name has three parts: a brand label (4 and 6 share one, as do 5 and 7), a fixed
        // joiner, then a type label, with codes that have no case adding nothing. The last test
        // swaps in a fallback text when the result equals the value it checks.
        switch(getBrandCode(model)) {
            case 1:
                displayName = displayName + "" + "";
                break;
            case 2:
                displayName = displayName + "" + "";
                break;
            case 3:
                displayName = displayName + "" + "";
                break;
            case 4:
            case 6:
                displayName = displayName + "" + "";
                break;
            case 5:
            case 7:
                displayName = displayName + "" + "";
                break;
            case 8:
                displayName = displayName + "" + "";
                break;
            case 9:
                displayName = displayName + "" + "";
                break;
            case 10:
                displayName = displayName + "" + "";
                break;
            case 11:
                displayName = displayName + "" + "";
                break;
            case 12:
                displayName = displayName + "" + "";
                break;
            case 13:
                displayName = displayName + "" + "";
                break;
        }
        displayName = displayName + "";
        switch(getTypeCode(model)) {
            case 11:
                displayName = displayName + "";
                break;
            case 12:
                displayName = displayName + "";
                break;
            case 13:
                displayName = displayName + "";
                break;
            case 14:
                displayName = displayName + "";
                break;
        }
        if (displayName.equals("")) {
            displayName = "";
        }
        return displayName;
    }

    private static boolean isLongFormat(String sn) {
        if(TextUtils.isEmpty(sn)) {
            return false;
        }
        // The long format needs the prefix and at least 21 characters, which the 6 to 21 substring
        // in extractSerial relies on.
        return (sn.startsWith("") && sn.length()>=21);
    }
    private static boolean isIndexedFormat(String sn) {
        if(TextUtils.isEmpty(sn)) {
            return false;
        }
        // The indexed format needs 59 or more characters, with the markers first found at index 34
        // and index 43, which fixes the field positions used by extractSerial, extractCode and
        // extractTail.
        return sn.length()>=59 && (sn.indexOf("")==34) && (sn.indexOf("")==43);
    }
}
