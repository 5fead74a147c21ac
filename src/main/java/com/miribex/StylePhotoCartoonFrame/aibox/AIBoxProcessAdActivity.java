/*
 * Runs the AI box processing screen on top of MainProcessBeforeAdActivity. It provides the same ad
 * managers and routes the base class's navigation hooks back to the effect list or the photo
 * selector, carrying itemType on each jump. Saving runs in order: topToShare writes a JPEG to
 * Pictures under the app name, the success callback stores the Uri in imageUri, and
 * openShareActivity launches ShareActivity and finishes this screen.
 */
package com.miribex.StylePhotoCartoonFrame.aibox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.miribex.StylePhotoCartoonFrame.ShareActivity;
import com.miribex.levelad.nativead.BoxNatvieAdManager;
import com.miribex.levelad.rewardad.RewardAdManager;
import com.garnobex.ai.activity.MainProcessBeforeAdActivity;
import com.garnobex.ai.beans.AIEffectBeanMaterial;

import app.analytics.FirebaseLogger;
import app.analytics.ThinkingLogger;
import app.material.AppConfig;

import save.BitmapSaver;
import app.save.SaveCallback;

import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;
import org.json.JSONException;
import org.json.JSONObject;

public class AIBoxProcessAdActivity extends MainProcessBeforeAdActivity {
    String itemType;

    @Override
    protected BoxNatvieAdManager getNativeManger() {
        return BoxNatvieAdManager.getInstance(getApplicationContext(), "ai_native");

    }

    @Override
    protected RewardAdManager getReWardAdManager() {
        return RewardAdManager.getInstance("ai_reward");
    }


    @Override
    protected void jumpAIListActivity() {
        Intent intent = new Intent(this, AIBoxEffectListActivity.class);
        intent.putExtra("sItemType", itemType);

        startActivity(intent);
    }

    @Override
    protected void jumpPhotoSelectorActivity(AIEffectBeanMaterial aiEffectBeanMaterial) {
        Intent intent = new Intent(this, AIPhotoSelector.class);
        // With CLEAR_TOP, an AIPhotoSelector already in the task is brought back and the
        // activities above it are removed. The intro is suppressed and reselect is marked true.
        // finish() closes this screen in either case.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("ai_material", aiEffectBeanMaterial);
        intent.putExtra("AIBoxFirstOpenGallery", false);
        intent.putExtra("reselect", true);
        intent.putExtra("sItemType", itemType);

        startActivity(intent);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        itemType = getIntent().getStringExtra("sItemType");

        try {
            JSONObject p = new JSONObject();
            p.put("action_Type", "mainEnter");

            ThinkingLogger.track2(this, itemType, p);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Set only by a successful save. openShareActivity returns early while it is null, so a failed
     * save leaves the user here.
     */
    private Uri imageUri;

    @Override
    public void topToShare(Bitmap bitmap) {
        super.topToShare(bitmap);

        FirebaseLogger.logEventWithParam("ab_home_save", "function_name", "ai_effect");

        BitmapSaver.saveBitmap(this, bitmap, SaveDIR.PICTURES, AppConfig.getAppName(),
                Bitmap.CompressFormat.JPEG, new SaveCallback() {
                    @Override
                    public void onSaveSuccess(Uri uri) {
                        imageUri = uri;
                        // The outer activity is named because inside the anonymous SaveCallback,
                        // "this" is the callback.
                        Toast.makeText(AIBoxProcessAdActivity.this, "picture save successfully", Toast.LENGTH_SHORT).show();
                        openShareActivity();
                    }

                    @Override
                    public void onSaveFailed(Exception e) {
                        // A failure is only printed. No toast is shown and the share screen is not
                        // opened.
                        e.printStackTrace();
                    }
                });
    }

    void openShareActivity() {
        if (imageUri == null) {
            return;
        }

        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("uri", imageUri.toString());
        intent.putExtra("isFromAIBox", true);
        // proceedingMaterial comes from the base class and is forwarded so the share screen knows
        // which effect produced the picture.
        intent.putExtra("ai_material", proceedingMaterial);
        intent.putExtra("sItemType", itemType);

        startActivity(intent);
        // Finishing removes this screen from the back stack, so back from the share screen does
        // not return here.
        finish();
    }
}
