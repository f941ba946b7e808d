/*
 * Turns decoration config JSON files into argument objects for watermarks, background music and
 * combined special effects, and stores the result on a DecorationItem. applyDecoration reads the
 * item's saved config, dispatches on its type to a create method, and hands the built args to
 * setDecorationArgs. Relative names in a config, such as image names and music urls, are resolved
 * against the config's own directory, so a config and its media sit side by side. All methods are
 * static and share no state.
 */
package com.cn21.videolib.utils;

import com.cn21.videolib.model.DecorationItem;
import com.cn21.videolib.model.MusicCfg;
import com.cn21.videolib.model.SpecialEffects;
import com.cn21.videolib.model.WatermarkCfg;
import com.cn21.videolib.model.args.BaseArgs;
import com.cn21.videolib.model.args.JpgWmArgs;
import com.cn21.videolib.model.args.MusicArgs;
import com.cn21.videolib.model.args.PngWmArgs;
import com.cn21.videolib.model.args.SpecialEffectsArgs;
import com.cn21.videolib.model.args.TextWmArgs;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DecorationArgsFactory {

    /**
     * Chooses the watermark kind from wmCfg.type. Type 1 is an image, split on a case-sensitive
     * ".png" suffix of defaultValue, so "logo.PNG" takes the JPG path. Type 2 is text. A null
     * config or any other type returns null. Type 1 needs a non-null defaultValue.
     */
    public static BaseArgs createWatermarkArgs(String cfgSavedDirPath, WatermarkCfg wmCfg) throws Exception {
        BaseArgs baseArgs = null;

        if (wmCfg == null) {
            return null;
        }

        if (wmCfg.type == 1) { // 图片
            if (wmCfg.defaultValue.endsWith(".png")) { // PNG
                baseArgs = createPngWatermarkArgs(cfgSavedDirPath, wmCfg);
            } else { // JPG
                baseArgs = createJpgWatermarkArgs(cfgSavedDirPath, wmCfg);
            }
        } else if (wmCfg.type == 2) { // 文字
            baseArgs = createTextWatermarkArgs(wmCfg);
        }

        return baseArgs;
    }

    /**
     * The image name is joined to cfgSavedDirPath, so dir /a/b with logo.png gives /a/b/logo.png,
     * and the full rect is copied. The timeline expression is built from the timestamp: 5 becomes
     * gte(t,5). Needs a non-null rect.
     */
    public static BaseArgs createPngWatermarkArgs(String cfgSavedDirPath, WatermarkCfg wmCfg) throws Exception {
        PngWmArgs pngWmArgs = new PngWmArgs();

        String pngPath = cfgSavedDirPath + File.separator + wmCfg.defaultValue;
        pngWmArgs.pngsPath = pngPath;
        pngWmArgs.x = wmCfg.rect.x;
        pngWmArgs.y = wmCfg.rect.y;
        pngWmArgs.width = wmCfg.rect.width;
        pngWmArgs.height = wmCfg.rect.height;
        pngWmArgs.timelineDes = String.format("gte(t,%d)", wmCfg.timestamp);

        return pngWmArgs;
    }

    /**
     * Unlike the PNG path, only the rect origin is used, written as a position string: x 10 and y
     * 20 give "10:20". Width and height are ignored, crop and scale are left null, and rotation is
     * 0.
     */
    public static BaseArgs createJpgWatermarkArgs(String cfgSavedDirPath, WatermarkCfg wmCfg) throws Exception {
        JpgWmArgs jpgWmArgs = new JpgWmArgs();

        String jpgPath = cfgSavedDirPath + File.separator + wmCfg.defaultValue;
        jpgWmArgs.picPath = jpgPath;
        jpgWmArgs.corp = null;
        jpgWmArgs.scale = null;
        jpgWmArgs.rotateDegree = 0;
        jpgWmArgs.position = String.format("%d:%d", wmCfg.rect.x, wmCfg.rect.y);
        jpgWmArgs.enableDes = String.format("gte(t,%d)", wmCfg.timestamp);

        return jpgWmArgs;
    }

    /**
     * Here defaultValue is the text itself rather than a file name, so no directory is joined.
     * Needs a non-null font and rect.
     */
    public static BaseArgs createTextWatermarkArgs(WatermarkCfg wmCfg) throws Exception {
        TextWmArgs textWmArgs = new TextWmArgs();

        textWmArgs.fontSize = wmCfg.font.size;
        textWmArgs.text = wmCfg.defaultValue;
        textWmArgs.x = wmCfg.rect.x;
        textWmArgs.y = wmCfg.rect.y;
        textWmArgs.timelineDes = String.format("gte(t,%d)", wmCfg.timestamp);

        return textWmArgs;
    }

    /**
     * Parses the music config at cfgFilePath and resolves its url against that file's parent
     * directory, e.g. /a/m/cfg with url song.mp3 gives /a/m/song.mp3. disableSourceAudio is set to
     * 1 on the result.
     */
    public static MusicArgs createMusicArgs(Gson gson, String cfgFilePath) throws Exception {
        String jsonContent = FileUtils2.readFileToString(cfgFilePath);
        MusicCfg musicCfg = gson.fromJson(jsonContent, MusicCfg.class);
        MusicArgs musicArgs = new MusicArgs();
        musicArgs.disableSourceAudio = 1;
        File cfgFile = new File(cfgFilePath);
        String musicPath = cfgFile.getParent() + File.separator + musicCfg.url;
        musicArgs.musicPath = musicPath;

        return musicArgs;
    }

    /**
     * Builds one combined effect from a single config: filter type, optional music track and a
     * list of watermarks, each copied only when present in the JSON. Unlike
     * createNamedSpecialEffectsArgs it creates its own Gson and does not copy the filter name.
     */
    public static SpecialEffectsArgs createSpecialEffectsArgs(String cfgFilePath) throws Exception {
        File cfgFile = new File(cfgFilePath);
        String parentDir = cfgFile.getParent();
        String jsonContent = FileUtils2.readFileToString(cfgFilePath);
        Gson gson = new Gson();
        SpecialEffects specialEffects = gson.fromJson(jsonContent, SpecialEffects.class);

        SpecialEffectsArgs effectsArgs = new SpecialEffectsArgs();
        if (specialEffects.filter != null) {
            effectsArgs.filterType = specialEffects.filter.filterType;
        }

        if (specialEffects.music != null) {
            MusicArgs musicArgs = new MusicArgs();
            musicArgs.disableSourceAudio = 1;
            musicArgs.musicPath = parentDir + File.separator + specialEffects.music.url;
            effectsArgs.musicArgs = musicArgs;
        }

        if (specialEffects.watermark != null) {
            List<BaseArgs> wmArgsList = new ArrayList<>();
            // Each element goes through createWatermarkArgs with the config directory, so a null
            // element or one of unknown type adds a null entry. The list keeps the JSON array's
            // order.
            for (WatermarkCfg wmCfg : specialEffects.watermark) {
                BaseArgs wmArgs = createWatermarkArgs(parentDir, wmCfg);
                wmArgsList.add(wmArgs);
            }
            effectsArgs.watermarkArgs = wmArgsList;
        }

        return effectsArgs;
    }

    /**
     * Same steps as createSpecialEffectsArgs, but it uses the caller's Gson and also copies
     * filter.name. applyDecoration uses this variant for type 2.
     */
    public static SpecialEffectsArgs createNamedSpecialEffectsArgs(Gson gson, String cfgFilePath) throws Exception {
        File cfgFile = new File(cfgFilePath);
        String parentDir = cfgFile.getParent();
        String jsonContent = FileUtils2.readFileToString(cfgFilePath);
        SpecialEffects specialEffects = gson.fromJson(jsonContent, SpecialEffects.class);

        SpecialEffectsArgs effectsArgs = new SpecialEffectsArgs();
        if (specialEffects.filter != null) {
            effectsArgs.name = specialEffects.filter.name;
            effectsArgs.filterType = specialEffects.filter.filterType;
        }

        if (specialEffects.music != null) {
            MusicArgs musicArgs = new MusicArgs();
            musicArgs.disableSourceAudio = 1;
            musicArgs.musicPath = parentDir + File.separator + specialEffects.music.url;
            effectsArgs.musicArgs = musicArgs;
        }

        if (specialEffects.watermark != null) {
            List<BaseArgs> wmArgsList = new ArrayList<>();
            for (WatermarkCfg wmCfg : specialEffects.watermark) {
                BaseArgs wmArgs = createWatermarkArgs(parentDir, wmCfg);
                wmArgsList.add(wmArgs);
            }
            effectsArgs.watermarkArgs = wmArgsList;
        }

        return effectsArgs;
    }

    /**
     * Dispatches on destItem.type: 0 is watermark, 1 is music, 2 is named special effects. For any
     * other type nothing is built and setDecorationArgs is not reached, so the item's slots keep
     * their previous values.
     */
    public static void applyDecoration(DecorationItem destItem) throws Exception {
        Gson gson = new Gson();
        BaseArgs args = null;
        switch (destItem.type) {
            case 0: // watermark
                // The watermark config is read from mCfgSavedPath, while image names inside it
                // resolve against mCfgSavedDirPath.
                String cfgContent = FileUtils2.readFileToString(destItem.mCfgSavedPath);
                WatermarkCfg wmCfg = gson.fromJson(cfgContent, WatermarkCfg.class);
                args = createWatermarkArgs(destItem.mCfgSavedDirPath, wmCfg);
                setDecorationArgs(destItem, args);
                break;

            case 1: // music
                args = createMusicArgs(gson, destItem.mCfgSavedPath);
                setDecorationArgs(destItem, args);
                break;

            case 2: // filter / special effects
                args = createNamedSpecialEffectsArgs(gson, destItem.mCfgSavedPath);
                setDecorationArgs(destItem, args);
                break;
        }
    }

    /**
     * Clears all five slots first, so the item ends with at most one slot set: the one matching
     * the runtime class of args. Null args, or a BaseArgs of any other class, leave every slot
     * null.
     */
    public static void setDecorationArgs(DecorationItem item, BaseArgs args) {
        item.mJpgArgs = null;
        item.mPngArgs = null;
        item.mTextArgs = null;
        item.mSpecialEffectsArgs = null;
        item.mMusicArgs = null;

        if (args == null) {
            return;
        }

        if (args instanceof JpgWmArgs) {
            item.mJpgArgs = (JpgWmArgs) args;
        } else if (args instanceof MusicArgs) {
            item.mMusicArgs = (MusicArgs) args;
        } else if (args instanceof PngWmArgs) {
            item.mPngArgs = (PngWmArgs) args;
        } else if (args instanceof SpecialEffectsArgs) {
            item.mSpecialEffectsArgs = (SpecialEffectsArgs) args;
        } else if (args instanceof TextWmArgs) {
            item.mTextArgs = (TextWmArgs) args;
        }
    }

}
