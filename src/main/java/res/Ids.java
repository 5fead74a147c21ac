package res;

import com.galmerix.photocartoonframe.R;

public class Ids {
    public static int bright_menu_layout = R.id.bright_menu_layout;
    public static int bright_seek_bar = R.id.bright_seek_bar;
    public static int color_menu_layout = R.id.color_menu_layout;
    public static int color_seek_bar = R.id.color_seek_bar;
    public static int bright_brightness_button = R.id.bright_brightness_button;
    public static int bright_brightness_icon = R.id.bright_brightness_icon;
    public static int bright_contrast_button = R.id.bright_contrast_button;
    public static int bright_contrast_icon = R.id.bright_contrast_icon;
    public static int bright_highlight_button = R.id.bright_highlight_button;
    public static int bright_highlight_icon = R.id.bright_highlight_icon;
    public static int bright_shadow_button = R.id.bright_shadow_button;
    public static int bright_shadow_icon = R.id.bright_shadow_icon;
    public static int bright_sharpen_button = R.id.bright_sharpen_button;
    public static int bright_sharpen_icon = R.id.bright_sharpen_icon;
    public static int color_saturation_button = R.id.color_saturation_button;
    public static int color_saturation_icon = R.id.color_saturation_icon;
    public static int color_r_channel_button = R.id.color_r_channel_button;
    public static int color_r_channel_icon = R.id.color_r_channel_icon;
    public static int color_g_channel_button = R.id.color_g_channel_button;
    public static int color_g_channel_icon = R.id.color_g_channel_icon;
    public static int color_b_channel_button = R.id.color_b_channel_button;
    public static int color_b_channel_icon = R.id.color_b_channel_icon;
    public static int color_hue_button = R.id.color_hue_button;
    public static int color_hue_icon = R.id.color_hue_icon;
    public static int color_temperature_button = R.id.color_temperature_button;
    public static int color_temperature_icon = R.id.color_temperature_icon;
}
