package res;

import com.galmerix.photocartoonframe.R;

/** View ids under the names their callers use. */
public class ViewIds {
    public static int sceneIndoorButton = R.id.sceneIndoorButton;
    public static int sceneIndoorImage = R.id.sceneIndoorImage;
    public static int sceneCloudyButton = R.id.sceneCloudyButton;
    public static int sceneCloudyImage = R.id.sceneCloudyImage;
    public static int sceneBacklightButton = R.id.sceneBacklightButton;
    public static int sceneBacklightImage = R.id.sceneBacklightImage;
    public static int sceneFlashButton = R.id.sceneFlashButton;
    public static int sceneFlashImage = R.id.sceneFlashImage;
    public static int sceneLandscapeButton = R.id.sceneLandscapeButton;
    public static int sceneLandscapeImage = R.id.sceneLandscapeImage;
    public static int sceneNightButton = R.id.sceneNightButton;
    public static int sceneNightImage = R.id.sceneNightImage;
    public static int sceneSundownButton = R.id.sceneSundownButton;
    public static int sceneSundownImage = R.id.sceneSundownImage;
    public static int sceneFoodButton = R.id.sceneFoodButton;
    public static int sceneFoodImage = R.id.sceneFoodImage;
    public static int sceneBeachButton = R.id.sceneBeachButton;
    public static int sceneBeachImage = R.id.sceneBeachImage;
    public static int sceneDaylightlampButton = R.id.sceneDaylightlampButton;
    public static int sceneDaylightlampImage = R.id.sceneDaylightlampImage;
    public static int vignetteColorGallery = R.id.vignetteColorGallery;
    public static int vignetteGalleryContainer = R.id.vignetteGalleryContainer;
    public static int penPanel = R.id.doodle_pens_content;
    public static int colorRecycler = R.id.doodle_color_recycler;
    public static int paintRecycler = R.id.doodle_paint_recycler;
    public static int itemIcon = R.id.doodle_item_icon;
    public static int selectedMark = R.id.doodle_selected_mark;
    public static int progressLayout = R.id.doodle_progress_layout;
    public static int progressBar = R.id.doodle_progress_bar;
    public static int downloadIcon = R.id.doodle_download_icon;
    public static int moreIcon = R.id.doodle_more_icon;
    public static int loadingIndicator = R.id.doodle_loading_indicator;
}
