package com.garnobex.ai.beans;

import java.io.Serializable;

/**
 * One AI effect as the AI material list gives it: its name and group, icon, the effect type sent
 * to the AI server ("local" runs the sketch filter on the device), the server URLs, the faces it
 * needs, the largest area it is sent at and the scale its answer comes back in.
 */
public class AIEffectBeanMaterial implements Serializable {
    private String name;
    private String group_name;
    private String icon;
    private String ai_type;
    private String[] ai_url;
    private int ai_face_num;
    private float ai_output_scale = 1;
    private long ai_request_area;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAi_type() {
        return ai_type;
    }

    public void setAi_type(String ai_type) {
        this.ai_type = ai_type;
    }

    public String[] getAi_url() {
        return ai_url;
    }

    public void setAi_url(String[] ai_url) {
        this.ai_url = ai_url;
    }

    public int getAi_face_num() {
        return ai_face_num;
    }

    public void setAi_face_num(int ai_face_num) {
        this.ai_face_num = ai_face_num;
    }

    public float getAi_output_scale() {
        return ai_output_scale;
    }

    public void setAi_output_scale(float ai_output_scale) {
        this.ai_output_scale = ai_output_scale;
    }

    public long getAi_request_area() {
        return ai_request_area;
    }

    public void setAi_request_area(long ai_request_area) {
        this.ai_request_area = ai_request_area;
    }
}
