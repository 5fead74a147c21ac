/*
 * Shows OnlineAIMaterialManager's effect list as a two-column grid. onCreate registers an
 * observer, fills the grid from whatever list the manager already holds, then asks for a load, and
 * each load notification rebuilds the grid on the UI thread. Every server JSON item becomes an
 * AIEffectBeanMaterial through toMaterial, and a tap passes it to openGallery, which logs an
 * event. Subclasses can supply a reward-ad manager to load at start and can check a per-effect
 * gallery-tip preference. The observer is removed in onDestroy, so the singleton manager stops
 * notifying a finished screen.
 */
package com.garnobex.ai.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnobex.ai.R;
import com.garnobex.ai.adlevelpart.rewardad.RewardAdConfig;
import com.garnobex.ai.beans.AIEffectBeanMaterial;
import com.garnobex.ai.online.OnlineAIMaterialManager;
import com.garnobex.ai.utis.FlurryEventUtils;
import com.miribex.levelad.rewardad.RewardAdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONObject;

import util.PrefUtil;

/**
 * The AI effects that OnlineAIMaterialManager lists, as a grid of icons and names; it shows the
 * list it has at once and again after each load. A tap hands the effect to openGallery, which the
 * app's screen extends to open its photo picker. The AI page's reward-ad queue gets its context
 * here, and the screen's own reward ad starts loading.
 */
public class AIEffectListActivity extends FragmentActivity {
    /**
     * Cleared and refilled in full by each showList; the adapter reads it by position.
     */
    private final List<AIEffectBeanMaterial> materials = new ArrayList<>();
    private EffectAdapter adapter;
    /**
     * The observer is called on whichever thread finishes the load, and runOnUiThread keeps the
     * list and adapter changes on the UI thread.
     */
    private final Observer listObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showList();
                }
            });
        }
    };

    /** The reward ads of the AI effects; none here. */
    protected RewardAdManager getRewardAdManager() {
        // A subclass overrides this to return its manager; null makes onCreate skip the load.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_effect_list);
        findViewById(R.id.ai_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView list = findViewById(R.id.ai_effect_list);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new EffectAdapter();
        list.setAdapter(adapter);

        RewardAdConfig.setContext(getApplicationContext());
        RewardAdConfig.requestRewardAd();
        RewardAdManager rewardAdManager = getRewardAdManager();
        if (rewardAdManager != null) {
            rewardAdManager.load(this, null);
        }

        // The observer is added before getData, so a load that finishes at once still redraws the
        // grid, and showList first shows the cached list.
        OnlineAIMaterialManager manager = OnlineAIMaterialManager.getInstance(this);
        manager.addObserver(listObserver);
        showList();
        manager.getData();
    }

    @Override
    protected void onDestroy() {
        OnlineAIMaterialManager.getInstance(this).deleteObserver(listObserver);
        super.onDestroy();
    }

    private void showList() {
        materials.clear();
        // Converts every item again on each call, so the grid always mirrors the manager's current
        // list.
        for (JSONObject item : OnlineAIMaterialManager.getInstance(this).getAIList()) {
            materials.add(toMaterial(item));
        }
        adapter.notifyDataSetChanged();
    }

    /** One listed effect; ai_url is a list of servers, or a single one. */
    static AIEffectBeanMaterial toMaterial(JSONObject item) {
        AIEffectBeanMaterial material = new AIEffectBeanMaterial();
        material.setName(item.optString("name"));
        material.setGroup_name(item.optString("group_name"));
        material.setIcon(item.optString("icon"));
        // The null fallback keeps a missing type as null rather than an empty string.
        material.setAi_type(item.optString("ai_type", null));
        JSONArray urls = item.optJSONArray("ai_url");
        if (urls != null) {
            String[] servers = new String[urls.length()];
            for (int i = 0; i < servers.length; i++) {
                servers[i] = urls.optString(i);
            }
            material.setAi_url(servers);
        } else if (item.has("ai_url")) {
            material.setAi_url(new String[]{item.optString("ai_url")});
        }
        // Missing numbers fall back to 0 faces, an output scale of 1 (the field's own default) and
        // a request area of 0.
        material.setAi_face_num(item.optInt("ai_face_num"));
        material.setAi_output_scale((float) item.optDouble("ai_output_scale", 1));
        material.setAi_request_area(item.optLong("ai_request_area"));
        return material;
    }

    public void openGallery(AIEffectBeanMaterial material) {
        // The event name carries the group, e.g. group "tools" gives "ai_effect_list_tools", with
        // the effect's name as the key and "click" as the value.
        FlurryEventUtils.sendFlurryEvent("ai_effect_list_" + material.getGroup_name(), material.getName(), "click");
    }

    /** True until the picker's intro for this effect has been shown (recorded under "AIBoxGalleryTips"). */
    protected boolean isAIBoxFirstOpenGallery(AIEffectBeanMaterial material) {
        // Any stored value other than the exact string "true", including none, counts as the intro
        // not yet shown.
        return !"true".equals(PrefUtil.getString(this, "AIBoxGalleryTips", material.getName()));
    }

    private class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView name;

            Holder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.ai_effect_icon);
                name = itemView.findViewById(R.id.ai_effect_name);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_effect, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Final so the click listener opens the effect bound at this position; each bind
            // resets the listener, so recycled rows get the new effect.
            final AIEffectBeanMaterial material = materials.get(position);
            holder.name.setText(material.getName());
            // Glide is tied to this activity's lifecycle and loads the icon URL into the row's
            // reused image view.
            Glide.with(AIEffectListActivity.this).load(material.getIcon()).into(holder.icon);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGallery(material);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from materials, so the grid shows exactly what the last showList
            // built.
            return materials.size();
        }
    }
}
