package com.bramerel.suit.square.widget.tools;

import com.garnobex.ai.beans.AIEffectBeanMaterial;

/** The AI material of the square editor's enhance tool: type "sr" (the AI box's enhance), on the materials AI host. */
public class EnhanceMaterial {
    public static AIEffectBeanMaterial create() {
        AIEffectBeanMaterial material = new AIEffectBeanMaterial();
        material.setName("Enhance");
        material.setGroup_name("tools");
        material.setAi_type("sr");
        material.setAi_url(new String[]{"https://s2.materials.example/ai/sr"});
        return material;
    }
}
