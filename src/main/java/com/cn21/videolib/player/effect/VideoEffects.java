/*
 * Applies a SpecialEffectsArgs bundle to a video player: each watermark entry is added in list
 * order, then the filter type is set. A null player or null args make either method return without
 * doing anything.
 */
package com.cn21.videolib.player.effect;

import com.cn21.videolib.model.args.BaseArgs;
import com.cn21.videolib.model.args.JpgWmArgs;
import com.cn21.videolib.model.args.SpecialEffectsArgs;
import com.renravia.VideoPlayer;

import java.util.List;

public class VideoEffects {
    public static void applyEffects(VideoPlayer videoPlayer, SpecialEffectsArgs effectArgs) {
        if (videoPlayer == null || effectArgs == null) {
            return;
        }
        List<BaseArgs> wmArgsList = effectArgs.watermarkArgs;
        if (wmArgsList != null) {
            for (BaseArgs wmArg : wmArgsList) {
                applyWatermark(videoPlayer, wmArg);
            }
        }
        // The filter is set even when the watermark list is null.
        videoPlayer.setFilter(effectArgs.filterType);
    }

    public static void applyWatermark(VideoPlayer videoPlayer, BaseArgs wmArg) {
        if (videoPlayer == null || wmArg == null) {
            return;
        }
        // Only JpgWmArgs entries reach the player; any other BaseArgs subtype is skipped without
        // error.
        if (wmArg instanceof JpgWmArgs) {
            JpgWmArgs jpgWmArgs = (JpgWmArgs) wmArg;
            videoPlayer.addMovie(jpgWmArgs.picPath, jpgWmArgs.scale, jpgWmArgs.corp, jpgWmArgs.rotateDegree, jpgWmArgs.position, jpgWmArgs.enableDes);
        }
    }
}
