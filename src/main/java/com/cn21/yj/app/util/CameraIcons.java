/*
 * Chooses the camera list icon for a model string from the brand and type codes that CameraModel
 * parses. Brand blocks are tried one after another, and the first matching brand and type pair
 * returns its drawable. Every pair with no branch, such as brand 8 or brand 0, falls through to
 * the default icon. Some pairs look one level deeper: brand 2 PTZ cameras by resolution and brand
 * 5 or 7 minis by colour.
 */
package com.cn21.yj.app.util;

import com.cn21.yj.R;

/**
 * 摄像头列表图标映射，
 */
public class CameraIcons {

    /**返回一个资源描述
     * @param model
     * @return
     */
    public static int getDrawableRes(String model){
        int brand = CameraModel.getBrandCode(model);
        int type = CameraModel.getTypeCode(model);
        //根据品牌判断
        if(brand == 1) {
            // Type 11 is a mini, 12 a PTZ and 14 a gun camera, as CameraModel labels them; other
            // types of this brand get the default icon.
            if (type == 11) {
                return R.drawable.yj_camera_device_haikang_mini;
            } else if (type == 12) {
                return R.drawable.yj_camera_device_haikang_ptz;
            }
        }
        if(brand == 2) {
            if (type == 11) {
                return R.drawable.yj_camera_device_dahua_mini;
            } else if (type == 12) {
                // getPtzResolutionCode returns only 23 or 22, so a brand 2 PTZ always ends on one
                // of these two icons.
                int resolution = CameraModel.getPtzResolutionCode(model);
                if (resolution == 23) {
                    return R.drawable.yj_camera_device_dahua720_ptz;
                } else if (resolution == 22) {
                    return R.drawable.yj_camera_device_dahua1080_ptz;
                }
            }
        }
        if(brand == 3) {
            if(type == 11) {
                return R.drawable.yj_camera_device_tplink_mini;
            }else if(type == 12) {
                return R.drawable.yj_camera_device_tplink_ptz;
            }
        }
        if(brand == 4) {
            if(type == 11) {
                return R.drawable.yj_camera_device_saida_mini;
            }else if(type == 12) {
                return R.drawable.yj_camera_device_saida_ptz;
            }
        }
        if(brand == 6) {
            if(type == 11) {
                return R.drawable.yj_camera_device_6sd_mini;
            }else if(type == 12) {
                return R.drawable.yj_camera_device_6sd_ptz;
            }else if(type == 14) {
                return R.drawable.yj_camera_device_6sd_gun;
            }
        }
        // Brands 5 and 7 share the mini icons; getMiniColorCode returns only 52 or 53, so a mini
        // of either brand always gets the green or the black one.
        if((brand == 5) || (brand == 7)) {
            if(type == 11) {
                int colorCode = CameraModel.getMiniColorCode(model);
                if(colorCode == 52) {
                    return R.drawable.yj_camera_device_qg_mini_green;
                }else if(colorCode == 53) {
                    return R.drawable.yj_camera_device_qg_mini_black;
                }
            }
        }
        // Brand 7 reaches this block only when it is not a mini, because the mini case above has
        // already returned.
        if(brand == 7) {
            if(type == 12) {
                return R.drawable.yj_camera_device_4qg_ptz;
            }
        }
        if(brand == 10) {
            if(type == 11) {
                return R.drawable.yj_camera_device_chaoge_mini;
            }else if(type == 12) {
                return R.drawable.yj_camera_device_chaoge_ptz;
            }
        }
        if(brand == 12) {
            if(type == 11) {
                return R.drawable.yj_camera_device_hongyitong_mini;
            }else if(type == 12) {
                return R.drawable.yj_camera_device_hongyitong_ptz;
            }
        }
        if(brand == 9) {
            if(type == 14) {
                return R.drawable.yj_camera_device_tiankun_gun;
            }
        }
        if(brand == 11) {
            if(type == 11) {
                return R.drawable.yj_camera_device_yingshi_mini;
            }else if(type == 12) {
                return R.drawable.yj_camera_device_yingshi_ptz;
            }else if(type == 14) {
                return R.drawable.yj_camera_device_yingshi_gun;
            }
        }
        if(brand == 13) {
            if(type == 14) {
                return R.drawable.yj_camera_device_zhongwei_gun;
            }
        }
        return R.drawable.yj_camera_device_default;
    }
}
