package app.material;

import android.content.Context;

import com.miribex.doodle.data.DoodleDataManager;
import com.garnobex.ai.online.OnlineAIMaterialManager;
import com.bramerel.pics.freecollagemodule.background.BgHttp;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineFrameManager;
import com.bramerel.suit.collage.widget.frame.CollageOnlineFrameManager;
import com.bramerel.suit.collage.widget.groupbg.CollageOnlineBgManager;

import com.bramerel.suit.square.widget.sticker_online.StickerOnlineManager;

import background.BgMaterialManager;

import leak.LeakMaterialManager;

import frame.FrameMaterialManager;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.systext.data.TypefaceDataManager;

import app.sticker.StickerItem;
import app.sticker.StickerConfig;

/**
 * Abstract with only static members, so it can't be created with new and is used purely as a
 * holder for startup setup.
 */
public abstract class MaterialConfig {


    /**
     * Only setters are called; nothing here loads or downloads anything. Each getInstance call is
     * repeated per setter, so the values land on whatever instance it returns each time.
     */
    public static void initOnlineMaterials(Context context) {
        CollageOnlineBgManager.getInstance().setBgNetUrl("https://s1.materials.example/Material_library/public/V2/PhotoCartoonFrame/getGroupBackgroundlong");
        // The same multi-line key string is repeated for every manager below; each copy is
        // separate, so a change to one leaves the others as they are.
        CollageOnlineBgManager.getInstance().setPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy48p6N+rzz26tGHOQ645\n" +
                "sRbonoEcMRtUX8OYWEa2iCvo5yqFTsQ7/2s5qJReiLA3Lq3U/pj7ghm6KCofJRT4\n" +
                "u+hdxEmg8uzOdsQch6XJTwsQZimDo4T9e9Eye5uP8wtL7CgolvWvSwkfWywSip58\n" +
                "Pgz4EEFry1ZLMNizc2tD4cbhrbjT0B41+7hEGoNEf/VjyyNIyF6GqMllZ0hQA9PC\n" +
                "egreqTl3BoGDXP3fb/dlqwoSne3zvTyeB+AZ8Mt2rHALYje1VEQfHFZGDBgdwHjo\n" +
                "ktco/LnJPdJxSrUz51OMlTtfpSJKTBpiMT+c0sZU8/KauC4zRgnjBgzkt6AIbNuD\n" +
                "7QIDAQAB");
        CollageOnlineBgManager.getInstance().setAssetResGroup1Path("bg/assets1");
        CollageOnlineBgManager.getInstance().setAssetResGroup2Path("bg/assets2");

        // Unlike the calls further down, the caller's context is passed unchanged here and for the
        // AI, frame and leak managers.
        CollageOnlineFrameManager.getInstance(context).setFrameNetUrl("https://s3.materials.example/Material_library/public/V2/PhotoCartoonFrame/getCommonFrames");
        CollageOnlineFrameManager.getInstance(context).setPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy48p6N+rzz26tGHOQ645\n" +
                "sRbonoEcMRtUX8OYWEa2iCvo5yqFTsQ7/2s5qJReiLA3Lq3U/pj7ghm6KCofJRT4\n" +
                "u+hdxEmg8uzOdsQch6XJTwsQZimDo4T9e9Eye5uP8wtL7CgolvWvSwkfWywSip58\n" +
                "Pgz4EEFry1ZLMNizc2tD4cbhrbjT0B41+7hEGoNEf/VjyyNIyF6GqMllZ0hQA9PC\n" +
                "egreqTl3BoGDXP3fb/dlqwoSne3zvTyeB+AZ8Mt2rHALYje1VEQfHFZGDBgdwHjo\n" +
                "ktco/LnJPdJxSrUz51OMlTtfpSJKTBpiMT+c0sZU8/KauC4zRgnjBgzkt6AIbNuD\n" +
                "7QIDAQAB");
        CollageOnlineFrameManager.getInstance(context).setAssetsGroupResPath("frame");

        StickerConfig.setApiHost("https://s1.materials.example/Material_library/public/V2/PhotoCartoonFrame/getGroupStickers");
        StickerConfig.setApiKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy48p6N+rzz26tGHOQ645\n" +
                "sRbonoEcMRtUX8OYWEa2iCvo5yqFTsQ7/2s5qJReiLA3Lq3U/pj7ghm6KCofJRT4\n" +
                "u+hdxEmg8uzOdsQch6XJTwsQZimDo4T9e9Eye5uP8wtL7CgolvWvSwkfWywSip58\n" +
                "Pgz4EEFry1ZLMNizc2tD4cbhrbjT0B41+7hEGoNEf/VjyyNIyF6GqMllZ0hQA9PC\n" +
                "egreqTl3BoGDXP3fb/dlqwoSne3zvTyeB+AZ8Mt2rHALYje1VEQfHFZGDBgdwHjo\n" +
                "ktco/LnJPdJxSrUz51OMlTtfpSJKTBpiMT+c0sZU8/KauC4zRgnjBgzkt6AIbNuD\n" +
                "7QIDAQAB");
        StickerConfig.setChannel("base_rewardad");
        // Runs only after host, key and channel are set, so anything it reads from StickerConfig
        // is already in place.
        StickerConfig.updateStickerList(context, buildStickerGroups());


        // Instances from here on are fetched with the application context, which lives as long as
        // the process rather than one screen.
        TypefaceDataManager.getInstance(context.getApplicationContext()).setAssetsLocalJsonPath("nfonts/systext_typeface_local.json");
        TypefaceDataManager.getInstance(context.getApplicationContext()).setTypefaceNetUrl("https://s1.materials.example/Material_library/public/V2/PhotoCartoonFrame/getGroupFonts");
        TypefaceDataManager.getInstance(context.getApplicationContext()).setPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy48p6N+rzz26tGHOQ645\n" +
                "sRbonoEcMRtUX8OYWEa2iCvo5yqFTsQ7/2s5qJReiLA3Lq3U/pj7ghm6KCofJRT4\n" +
                "u+hdxEmg8uzOdsQch6XJTwsQZimDo4T9e9Eye5uP8wtL7CgolvWvSwkfWywSip58\n" +
                "Pgz4EEFry1ZLMNizc2tD4cbhrbjT0B41+7hEGoNEf/VjyyNIyF6GqMllZ0hQA9PC\n" +
                "egreqTl3BoGDXP3fb/dlqwoSne3zvTyeB+AZ8Mt2rHALYje1VEQfHFZGDBgdwHjo\n" +
                "ktco/LnJPdJxSrUz51OMlTtfpSJKTBpiMT+c0sZU8/KauC4zRgnjBgzkt6AIbNuD\n" +
                "7QIDAQAB");

        // Only the AI endpoint uses this host; the others use the s1 and s3 hosts.
        OnlineAIMaterialManager.getInstance(context).setAiNetUrl("https://s2.materials.example/Material_library/public/V2/PhotoCartoonFrame/getGroupAI");
        OnlineAIMaterialManager.getInstance(context).setPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy48p6N+rzz26tGHOQ645\n" +
                "sRbonoEcMRtUX8OYWEa2iCvo5yqFTsQ7/2s5qJReiLA3Lq3U/pj7ghm6KCofJRT4\n" +
                "u+hdxEmg8uzOdsQch6XJTwsQZimDo4T9e9Eye5uP8wtL7CgolvWvSwkfWywSip58\n" +
                "Pgz4EEFry1ZLMNizc2tD4cbhrbjT0B41+7hEGoNEf/VjyyNIyF6GqMllZ0hQA9PC\n" +
                "egreqTl3BoGDXP3fb/dlqwoSne3zvTyeB+AZ8Mt2rHALYje1VEQfHFZGDBgdwHjo\n" +
                "ktco/LnJPdJxSrUz51OMlTtfpSJKTBpiMT+c0sZU8/KauC4zRgnjBgzkt6AIbNuD\n" +
                "7QIDAQAB");

        // Same endpoint and asset group paths as the collage background manager; both must be kept
        // in step when the endpoint or folders change.
        BgMaterialManager.getInstance().setBgNetUrl("https://s1.materials.example/Material_library/public/V2/PhotoCartoonFrame/getGroupBackgroundlong");
        BgMaterialManager.getInstance().setPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy48p6N+rzz26tGHOQ645\n" +
                "sRbonoEcMRtUX8OYWEa2iCvo5yqFTsQ7/2s5qJReiLA3Lq3U/pj7ghm6KCofJRT4\n" +
                "u+hdxEmg8uzOdsQch6XJTwsQZimDo4T9e9Eye5uP8wtL7CgolvWvSwkfWywSip58\n" +
                "Pgz4EEFry1ZLMNizc2tD4cbhrbjT0B41+7hEGoNEf/VjyyNIyF6GqMllZ0hQA9PC\n" +
                "egreqTl3BoGDXP3fb/dlqwoSne3zvTyeB+AZ8Mt2rHALYje1VEQfHFZGDBgdwHjo\n" +
                "ktco/LnJPdJxSrUz51OMlTtfpSJKTBpiMT+c0sZU8/KauC4zRgnjBgzkt6AIbNuD\n" +
                "7QIDAQAB");
        BgMaterialManager.getInstance().setAssetResGroup1Path("bg/assets1");
        BgMaterialManager.getInstance().setAssetResGroup2Path("bg/assets2");

        // FrameMaterialManager, CollageOnlineFrameManager and OnlineFrameManager all point at one
        // frames endpoint and the "frame" asset folder.
        FrameMaterialManager.getInstance(context).setFrameNetUrl("https://s3.materials.example/Material_library/public/V2/PhotoCartoonFrame/getCommonFrames");
        FrameMaterialManager.getInstance(context).setPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy48p6N+rzz26tGHOQ645\n" +
                "sRbonoEcMRtUX8OYWEa2iCvo5yqFTsQ7/2s5qJReiLA3Lq3U/pj7ghm6KCofJRT4\n" +
                "u+hdxEmg8uzOdsQch6XJTwsQZimDo4T9e9Eye5uP8wtL7CgolvWvSwkfWywSip58\n" +
                "Pgz4EEFry1ZLMNizc2tD4cbhrbjT0B41+7hEGoNEf/VjyyNIyF6GqMllZ0hQA9PC\n" +
                "egreqTl3BoGDXP3fb/dlqwoSne3zvTyeB+AZ8Mt2rHALYje1VEQfHFZGDBgdwHjo\n" +
                "ktco/LnJPdJxSrUz51OMlTtfpSJKTBpiMT+c0sZU8/KauC4zRgnjBgzkt6AIbNuD\n" +
                "7QIDAQAB");
        FrameMaterialManager.getInstance(context).setAssetsGroupResPath("frame");

        // No endpoint or key is set for this manager; it is configured with asset paths alone.
        LeakMaterialManager.getInstance(context).setThumbsPath("leak/thumbs");
        LeakMaterialManager.getInstance(context).setResPath("leak/res");

        BgHttp.getInstance(context.getApplicationContext()).setBgNetUrl("https://s1.materials.example/Material_library/public/V2/PhotoCartoonFrame/getGroupFreeBackgrounds");
        BgHttp.getInstance(context.getApplicationContext()).setPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy48p6N+rzz26tGHOQ645\n" +
                "sRbonoEcMRtUX8OYWEa2iCvo5yqFTsQ7/2s5qJReiLA3Lq3U/pj7ghm6KCofJRT4\n" +
                "u+hdxEmg8uzOdsQch6XJTwsQZimDo4T9e9Eye5uP8wtL7CgolvWvSwkfWywSip58\n" +
                "Pgz4EEFry1ZLMNizc2tD4cbhrbjT0B41+7hEGoNEf/VjyyNIyF6GqMllZ0hQA9PC\n" +
                "egreqTl3BoGDXP3fb/dlqwoSne3zvTyeB+AZ8Mt2rHALYje1VEQfHFZGDBgdwHjo\n" +
                "ktco/LnJPdJxSrUz51OMlTtfpSJKTBpiMT+c0sZU8/KauC4zRgnjBgzkt6AIbNuD\n" +
                "7QIDAQAB");
        // Free backgrounds read local files from "free/bg", separate from the "bg/assets1" and
        // "bg/assets2" groups above.
        BgHttp.getInstance(context.getApplicationContext()).setLocalResPath("free/bg");

        OnlineFrameManager.getInstance(context.getApplicationContext()).setFrameNetUrl("https://s3.materials.example/Material_library/public/V2/PhotoCartoonFrame/getCommonFrames");
        OnlineFrameManager.getInstance(context.getApplicationContext()).setPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy48p6N+rzz26tGHOQ645\n" +
                "sRbonoEcMRtUX8OYWEa2iCvo5yqFTsQ7/2s5qJReiLA3Lq3U/pj7ghm6KCofJRT4\n" +
                "u+hdxEmg8uzOdsQch6XJTwsQZimDo4T9e9Eye5uP8wtL7CgolvWvSwkfWywSip58\n" +
                "Pgz4EEFry1ZLMNizc2tD4cbhrbjT0B41+7hEGoNEf/VjyyNIyF6GqMllZ0hQA9PC\n" +
                "egreqTl3BoGDXP3fb/dlqwoSne3zvTyeB+AZ8Mt2rHALYje1VEQfHFZGDBgdwHjo\n" +
                "ktco/LnJPdJxSrUz51OMlTtfpSJKTBpiMT+c0sZU8/KauC4zRgnjBgzkt6AIbNuD\n" +
                "7QIDAQAB");
        OnlineFrameManager.getInstance(context.getApplicationContext()).setAssetsGroupResPath("frame");


        // Shares the sticker endpoint and key with StickerConfig; editing one without the other
        // makes the two sticker paths disagree.
        StickerOnlineManager.getInstance(context.getApplicationContext()).setApiUrl("https://s1.materials.example/Material_library/public/V2/PhotoCartoonFrame/getGroupStickers");
        StickerOnlineManager.getInstance(context.getApplicationContext()).setPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy48p6N+rzz26tGHOQ645\n" +
                "sRbonoEcMRtUX8OYWEa2iCvo5yqFTsQ7/2s5qJReiLA3Lq3U/pj7ghm6KCofJRT4\n" +
                "u+hdxEmg8uzOdsQch6XJTwsQZimDo4T9e9Eye5uP8wtL7CgolvWvSwkfWywSip58\n" +
                "Pgz4EEFry1ZLMNizc2tD4cbhrbjT0B41+7hEGoNEf/VjyyNIyF6GqMllZ0hQA9PC\n" +
                "egreqTl3BoGDXP3fb/dlqwoSne3zvTyeB+AZ8Mt2rHALYje1VEQfHFZGDBgdwHjo\n" +
                "ktco/LnJPdJxSrUz51OMlTtfpSJKTBpiMT+c0sZU8/KauC4zRgnjBgzkt6AIbNuD\n" +
                "7QIDAQAB");
        StickerOnlineManager.getInstance(context.getApplicationContext()).setAssetsPath("sticker");

        DoodleDataManager.getInstance(context.getApplicationContext()).setAssetPath("doodle_pen/doodle_pen_local.json");
        DoodleDataManager.getInstance(context.getApplicationContext()).setUrl("https://s1.materials.example/Material_library/public/V2/PhotoCartoonFrame/getGroupDoodle");
        // Doodle takes this string through setSignKey rather than setPublicKey, but the text is
        // the same as the one every other manager gets.
        DoodleDataManager.getInstance(context.getApplicationContext()).setSignKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy48p6N+rzz26tGHOQ645\n" +
                "sRbonoEcMRtUX8OYWEa2iCvo5yqFTsQ7/2s5qJReiLA3Lq3U/pj7ghm6KCofJRT4\n" +
                "u+hdxEmg8uzOdsQch6XJTwsQZimDo4T9e9Eye5uP8wtL7CgolvWvSwkfWywSip58\n" +
                "Pgz4EEFry1ZLMNizc2tD4cbhrbjT0B41+7hEGoNEf/VjyyNIyF6GqMllZ0hQA9PC\n" +
                "egreqTl3BoGDXP3fb/dlqwoSne3zvTyeB+AZ8Mt2rHALYje1VEQfHFZGDBgdwHjo\n" +
                "ktco/LnJPdJxSrUz51OMlTtfpSJKTBpiMT+c0sZU8/KauC4zRgnjBgzkt6AIbNuD\n" +
                "7QIDAQAB");
    }

    /**
     * Raw List of StickerItem; holds a single "fun" group, and further groups are added here with
     * createStickerGroup.
     */
    private static List buildStickerGroups() {
        List list = new ArrayList();
        list.add(createStickerGroup("fun", "sticker/group/fun_icon.webp", "sticker/fun"));

        return list;
    }

    /**
     * The value handed in as iconUrl is a relative asset path, not a web address, and goes to
     * setUrl unchanged.
     */
    private static StickerItem createStickerGroup(String title, String iconUrl, String localPath) {
        StickerItem item = new StickerItem();
        item.setTitle(title);
        item.setUrl(iconUrl);
        item.setLocalPath(localPath);
        return item;
    }
}
