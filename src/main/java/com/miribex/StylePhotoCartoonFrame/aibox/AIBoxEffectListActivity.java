/*
 * Adapts the shared AI effect list screen to the AI box flow. It supplies the "ai_native" and
 * "ai_reward" ad managers and logs an "aiEffectList" event tagged with the item type from the
 * launching intent. When an effect is picked, it requests a native ad and opens AIPhotoSelector
 * with the material, the item type and the first-open and reselect flags.
 */
package com.miribex.StylePhotoCartoonFrame.aibox;

import android.content.Intent;
import android.os.Bundle;

import com.miribex.levelad.nativead.BoxNatvieAdManager;
import com.miribex.levelad.rewardad.RewardAdManager;
import com.garnobex.ai.activity.AIEffectListActivity;
import com.garnobex.ai.beans.AIEffectBeanMaterial;

import app.analytics.ThinkingLogger;
import app.prefs.PrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AIBoxEffectListActivity extends AIEffectListActivity {
    /**
     * Read from the "sItemType" extra in onCreate. It is null when the extra is absent and is
     * passed on unchanged to analytics and to the next screen.
     */
    String itemType;

    protected BoxNatvieAdManager getNativeManger() {
        return BoxNatvieAdManager.getInstance(getApplicationContext(), "ai_native");
    }

    @Override
    protected RewardAdManager getRewardAdManager() {
        return RewardAdManager.getInstance("ai_reward");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        itemType = getIntent().getStringExtra("sItemType");

        try {
            JSONObject p = new JSONObject();
            p.put("action_Type", "aiEffectList");

            ThinkingLogger.track2(this, itemType, p);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openGallery(AIEffectBeanMaterial material) {
        super.openGallery(material);

        getNativeManger().loadAd(this, null);


        Intent intent = new Intent(this, AIPhotoSelector.class);
        intent.putExtra("ai_material", material);
        intent.putExtra("sItemType", itemType);

        // The intro flag is true only when both checks pass. An effect with zero faces always
        // sends false. A failed preference save is swallowed, so the flag is still sent as true.
        if (isAIBoxFirstOpenGallery(material) && material.getAi_face_num() > 0) {
            try {
                PrefUtil.saveString(this, "AIBoxGalleryTips", material.getName(), "true");
            } catch (Exception e) {
            }
            intent.putExtra("AIBoxFirstOpenGallery", true);
        } else {
            intent.putExtra("AIBoxFirstOpenGallery", false);
        }
        // False marks a fresh pick from the list, as opposed to the true that the process screen
        // sends when the user reselects.
        intent.putExtra("reselect", false);

        startActivity(intent);
    }
}
