/*
 * Lets the user pick or shoot a photo for one AI effect and hands the Uri to
 * AIBoxProcessAdActivity. onCreate reads the material and the flags, and it must do so before
 * showIntroPopup, which relies on firstOpenGallery. introView is shared with onKeyDown, so a back
 * press first hides the overlay. Camera taps go through CameraPermissions: the base camera action
 * runs via openCamera, either at once or after onRequestPermissionsResult reports a grant.
 */
package com.miribex.StylePhotoCartoonFrame.aibox;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.garnobex.ai.beans.AIEffectBeanMaterial;
import com.garnobex.ai.utis.FlurryEventUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.photoselector.PhotoSelectorActivity;

import app.analytics.ThinkingLogger;
import app.attrs2.IdRes;
import app.attrs2.LayoutRes;

import org.json.JSONException;
import org.json.JSONObject;

public class AIPhotoSelector extends PhotoSelectorActivity {
    /**
     * Stays null unless the intro was shown. The buttons only hide it, so onKeyDown checks
     * visibility rather than null.
     */
    private View introView;
    AIEffectBeanMaterial material;
    /**
     * Both flags stay false when their extras are missing, because each one is read only under a
     * hasExtra check.
     */
    private boolean firstOpenGallery = false;
    private boolean reselect = false;
    String itemType;

    @Override
    public void onSelectPictureException(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCameraTakePictureException(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            material = (AIEffectBeanMaterial) getIntent().getSerializableExtra("ai_material");
            // Without a material there is nothing to process. The screen finishes and returns
            // before the analytics calls below dereference it.
            if (material == null) {
                finish();
                return;
            }
            if (getIntent().hasExtra("AIBoxFirstOpenGallery")) {
                firstOpenGallery = getIntent().getBooleanExtra("AIBoxFirstOpenGallery", false);
            }
            if (getIntent().hasExtra("reselect")) {
                reselect = getIntent().getBooleanExtra("reselect", false);
            }
        }
        FlurryEventUtils.sendFlurryEvent("ai_effect_gallery_" + material.getGroup_name(), material.getName(), "ai_gallerypage_show");
        FirebaseAnalytics.getInstance(this).logEvent("aieffect_gallery_show", null);

        // Runs after the extras are read, since firstOpenGallery decides whether anything is
        // shown.
        showIntroPopup();

        itemType = getIntent().getStringExtra("sItemType");
        try {
            JSONObject p = new JSONObject();
            p.put("action_Type", "gallery");

            ThinkingLogger.track2(this, itemType, p);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showIntroPopup() {
        if (firstOpenGallery) {
            FlurryEventUtils.sendFlurryEvent("ai_popup", "gallery_chooseimage_instroduce", "show");
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            introView = mLayoutInflater.inflate(LayoutRes.gallery_intro_popup, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            int rid = android.R.id.content;
            // The popup is added full size to the first child of the content frame, which is the
            // layout's root view. Being added last, it is drawn over the existing children.
            FrameLayout content = (FrameLayout) getWindow().getDecorView().findViewById(rid);
            ViewGroup container = (ViewGroup) content.getChildAt(0);
            container.addView(introView, params);
            // The buttons are found through the activity, which works because introView is already
            // attached to the window at this point.
            findViewById(IdRes.gallery_intro_got).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryEventUtils.sendFlurryEvent("ai_popup", "gallery_chooseimage_instroduce", "got");
                    introView.setVisibility(View.GONE);
                }
            });
            findViewById(IdRes.gallery_intro_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryEventUtils.sendFlurryEvent("ai_popup", "gallery_chooseimage_instroduce", "close");
                    introView.setVisibility(View.GONE);
                }
            });

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back with the intro visible only hides it and consumes the key. The next back logs the
        // exit and reaches the base handler.
        if (introView != null && introView.getVisibility() == View.VISIBLE) {
            introView.setVisibility(View.GONE);
            return true;
        }

        FirebaseAnalytics.getInstance(this).logEvent("aieffect_gallery_back", null);

        FlurryEventUtils.sendFlurryEvent("ai_effect_gallery_" + material.getGroup_name(), material.getName(), "ai_gallerypage_back");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCameraClick() {
        // Replaces the base camera action with a permission check. The base action is reached only
        // through openCamera.
        CameraPermissions.requestCameraPermission(this);
    }

    /**
     * Package-visible entry point for CameraPermissions, called once the permission is held.
     */
    public void openCamera() {
        super.onCameraClick();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // The result is handled before super. A grant for request code 10 opens the camera.
        CameraPermissions.handlePermissionResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPictureSelected(Uri uri) {
        openProcessActivity(uri);
    }

    @Override
    public void onPictureTaken(Uri uri) {
        openProcessActivity(uri);
    }

    void openProcessActivity(Uri uri) {
        // A null Uri from the picker or the camera is ignored.
        if (uri == null) {
            return;
        }

        // The extra click event is logged only for effects whose AI type is "sr".
        if(material != null && "sr".equals(material.getAi_type())){
            FirebaseAnalytics.getInstance(this).logEvent("aieffect_gallery_photoclick", null);
        }

        Intent intent = new Intent(this, AIBoxProcessAdActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("ai_material", material);
        intent.putExtra("sItemType", itemType);
        // This screen is not finished, so it stays in the task. The process screen's reselect uses
        // CLEAR_TOP to return to it.
        startActivity(intent);
    }
}
