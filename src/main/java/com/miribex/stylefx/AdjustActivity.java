/*
 * Android activity that lets the user tune an image with GPU filters chosen from three tabs:
 * brightness, color, and sharpen/saturation. Each tab builds a slider menu inside menuContainer.
 * Each slider callback saves the raw progress through AdjustSettings and converts it to a float
 * with ProgressValues. It then either updates the matching filter inside the view's current filter
 * group or adds a new one to that group. Confirm hands the view's filter to
 * AdjustSettings.saveFilter and returns RESULT_OK, while cancel and back just finish. When started
 * with the OnSrcBitmapEdit extra, the image comes from SwapBitmap and a previously saved filter is
 * re-applied to it.
 */
package com.miribex.stylefx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.LinkedList;

import org.obvivex.instafilter.filter.gpu.GPUImageView;
import org.obvivex.instafilter.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.obvivex.instafilter.filter.gpu.adjust.GPUImageContrastFilter;
import org.obvivex.instafilter.filter.gpu.adjust.GPUImageHighlightShadowFilter;
import org.obvivex.instafilter.filter.gpu.adjust.GPUImageHueFilter;
import org.obvivex.instafilter.filter.gpu.adjust.GPUImageRGBFilter;
import org.obvivex.instafilter.filter.gpu.adjust.GPUImageSaturationFilter;
import org.obvivex.instafilter.filter.gpu.adjust.GPUImageSharpenFilter;
import org.obvivex.instafilter.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilterGroup;
import org.obvivex.instafilter.filter.gpu.normal.GPUImageNoFilter;
import org.obvivex.instafilter.filter.gpu.vignette.GPUImageVignetteFilter;

import com.miribex.StylePhotoCartoonFrame.activity.part.Bar_BMenu_Editor_Bright;
import com.miribex.StylePhotoCartoonFrame.activity.part.Bar_BMenu_Editor_Color;

import adjust.AdjustSettings;
import adjust.Colors;
import adjust.Drawables;
import adjust.Ids;
import adjust.Layouts;
import bitmaputil.BitmapUtil;
import progress.ProgressValues;

public class AdjustActivity extends Activity {
	/**
	 * The filter currently set on this view is the state that all three menus read and change. It
	 * starts as noFilter and becomes a GPUImageFilterGroup on the first slider change.
	 */
	private GPUImageView gpuImageView;
	private ImageView previewImage;
	private FrameLayout menuContainer;
	private View cancelButton;
	private View confirmButton;

	private enum SelectTab {
		BRIGHT, COLOR, SHARPEN
	}

	/**
	 * Starts as BRIGHT because onCreate shows the brightness menu first; the tab click handlers
	 * compare against it to ignore clicks on the tab that is already open.
	 */
	private SelectTab selectedTab = SelectTab.BRIGHT;

	private FrameLayout brightTab;
	private FrameLayout colorTab;
	private FrameLayout sharpenTab;

	private ImageView brightTabIcon;
	private ImageView colorTabIcon;
	private ImageView sharpenTabIcon;

	private Bar_BMenu_Editor_Bright brightMenu;
	private Bar_BMenu_Editor_Color colorMenu;

	private Bar_Bmenu_Adjust_Shadow sharpenMenu;

	/**
	 * One shared no-op instance; confirm compares against it by identity, so a view still holding
	 * this exact object counts as unedited.
	 */
	private GPUImageFilter noFilter;

	private Bitmap sourceBitmap;
	private Bitmap currentBitmap;

	private Bitmap brightIconBitmap;
	private Bitmap colorIconBitmap;
	private Bitmap sharpenIconBitmap;

	/**
	 * Read from the launching intent in onCreate; when false no source bitmap is loaded.
	 */
	private boolean OnSrcBitmapEdit;

	/**
	 * A null bitmap leaves the view and both bitmap fields untouched.
	 */
	private void setSourceBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		sourceBitmap = bitmap;
		currentBitmap = bitmap;
		gpuImageView.setImage(sourceBitmap);
		previewImage.setImageBitmap(currentBitmap);
		try {
			// Re-apply a previously saved adjustment, if any
			GPUImageFilter filter = AdjustSettings.getSavedFilter();
			// A saved NoFilter is skipped so the view keeps this activity's own noFilter, and
			// confirming without changes still finishes without RESULT_OK. Any exception while
			// restoring is swallowed, leaving the image shown unfiltered.
			if (filter != null && !(filter instanceof GPUImageNoFilter)) {
				gpuImageView.setFilter(filter);
				gpuImageView.requestRender();
			}
		} catch (Exception e) {
		}
	}

	/** Returns the view's current filter group, or the given group when the view has none. */
	private GPUImageFilterGroup targetGroup(GPUImageFilterGroup fresh) {
		GPUImageFilter current = gpuImageView.getFilter();
		// Once a group is installed, every later call returns that same group, so filters from all
		// three menus accumulate in one chain instead of replacing each other.
		return current instanceof GPUImageFilterGroup ? (GPUImageFilterGroup) current : fresh;
	}

	void showBrightnessMenu() {
		// Removes and disposes whichever menu was shown before, so the container holds only this
		// one.
		clearMenus();
		LinkedList<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
		// Each build of this menu gets a fresh, empty group that the listener below captures. The
		// first slider change with no matching filter on the view adds to the view's group if it
		// has one, else to this group, and installs it. Later changes find that filter in the
		// view's group and update it in place.
		final GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(filters);

		brightMenu = new Bar_BMenu_Editor_Bright(this);
		brightMenu.setOnMenuClickListener(new Bar_BMenu_Editor_Bright.BrightChangeListener() {
			@Override
			public void onValueChanged(Bar_BMenu_Editor_Bright.BrightBMenuItem item, int progress) {
				// Vignette is swapped for noFilter because the code below casts any filter that is
				// not a NoFilter to a group; it expects only noFilter or a group.
				if (gpuImageView.getFilter() instanceof GPUImageVignetteFilter) {
					gpuImageView.setFilter(noFilter);
				}
				// Stays false unless the loop finds and updates an existing filter of the needed
				// type, in which case no new filter is added.
				Boolean hasFilter = false;
				switch (item) {
				case Brightness:
					// The raw slider progress is what gets saved; only the converted float reaches
					// the filter.
					AdjustSettings.saveBrightness(progress);
					float brightness = ProgressValues.toBrightness(progress);
					if (!(gpuImageView.getFilter() instanceof GPUImageNoFilter)) {
						// Every matching filter in the group is updated, not just the first one
						// found.
						for (GPUImageFilter filter : ((GPUImageFilterGroup) gpuImageView.getFilter()).getFilters()) {
							if (filter instanceof GPUImageBrightnessFilter) {
								hasFilter = true;
								((GPUImageBrightnessFilter) filter).setBrightness(brightness);
							}
						}
					}
					if (!hasFilter) {
						// Example: view shows noFilter and brightness moves. The loop is skipped
						// and the first targetGroup call returns the fresh filterGroup, which
						// receives the brightness filter. The second call returns filterGroup
						// again, since the view still shows noFilter, and installs it. A later
						// contrast change finds that group on the view, sees no contrast filter,
						// and adds one to the same group.
						targetGroup(filterGroup).addFilter(new GPUImageBrightnessFilter(brightness));
						gpuImageView.setFilter(targetGroup(filterGroup));
					}
					gpuImageView.requestRender();
					break;
				case Contrast:
					AdjustSettings.saveContrast(progress);
					float constrast = ProgressValues.toContrast(progress);
					if (!(gpuImageView.getFilter() instanceof GPUImageNoFilter)) {
						for (GPUImageFilter filter : ((GPUImageFilterGroup) gpuImageView.getFilter()).getFilters()) {
							if (filter instanceof GPUImageContrastFilter) {
								hasFilter = true;
								((GPUImageContrastFilter) filter).setContrast(constrast);
							}
						}
					}
					if (!hasFilter) {
						targetGroup(filterGroup).addFilter(new GPUImageContrastFilter(constrast));
						gpuImageView.setFilter(targetGroup(filterGroup));
					}
					gpuImageView.requestRender();
					break;
				case Shadow:
					AdjustSettings.saveShadow(progress);
					float shadow = ProgressValues.toShadow(progress);
					if (!(gpuImageView.getFilter() instanceof GPUImageNoFilter)) {
						for (GPUImageFilter filter : ((GPUImageFilterGroup) gpuImageView.getFilter()).getFilters()) {
							if (filter instanceof GPUImageHighlightShadowFilter) {
								hasFilter = true;
								((GPUImageHighlightShadowFilter) filter).setShadows(shadow);
							}
						}
					}
					if (!hasFilter) {
						// Shadow and Highlight share one GPUImageHighlightShadowFilter. Created
						// here, its highlights start at 1.0; created from Highlight, its shadows
						// start at 0.0. Whichever slider moves first creates it and the other
						// slider then updates it.
						targetGroup(filterGroup).addFilter(new GPUImageHighlightShadowFilter(shadow, 1.0f));
						gpuImageView.setFilter(targetGroup(filterGroup));
					}
					gpuImageView.requestRender();
					break;
				case Highlight:
					AdjustSettings.saveHighlight(progress);
					float brightness2 = ProgressValues.toHighlight(progress);
					if (!(gpuImageView.getFilter() instanceof GPUImageNoFilter)) {
						for (GPUImageFilter filter : ((GPUImageFilterGroup) gpuImageView.getFilter()).getFilters()) {
							if (filter instanceof GPUImageHighlightShadowFilter) {
								hasFilter = true;
								((GPUImageHighlightShadowFilter) filter).setHighlights(brightness2);
							}
						}
					}
					if (!hasFilter) {
						targetGroup(filterGroup).addFilter(new GPUImageHighlightShadowFilter(0.0f, brightness2));
						gpuImageView.setFilter(targetGroup(filterGroup));
					}
					gpuImageView.requestRender();
					break;
				default:
					break;
				}
			}
		});
		menuContainer.addView(brightMenu);
	}

	void showColorMenu() {
		// Same group-building scheme as the brightness menu, applied to white balance, hue and the
		// RGB channels.
		clearMenus();
		LinkedList<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
		final GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(filters);

		colorMenu = new Bar_BMenu_Editor_Color(this);
		colorMenu.setOnMenuClickListener(new Bar_BMenu_Editor_Color.ColorChangeListener() {
			@Override
			public void onValueChanged(Bar_BMenu_Editor_Color.ColorBMenuItem item, int progress) {
				if (gpuImageView.getFilter() instanceof GPUImageVignetteFilter) {
					gpuImageView.setFilter(noFilter);
				}
				Boolean hasFilter = false;
				switch (item) {
				case Temperature:
					AdjustSettings.saveTemperature(progress);
					float temperature = ProgressValues.toTemperature(progress);
					if (!(gpuImageView.getFilter() instanceof GPUImageNoFilter)) {
						for (GPUImageFilter filter : ((GPUImageFilterGroup) gpuImageView.getFilter()).getFilters()) {
							if (filter instanceof GPUImageWhiteBalanceFilter) {
								hasFilter = true;
								((GPUImageWhiteBalanceFilter) filter).setTemperature(temperature);
							}
						}
					}
					if (!hasFilter) {
						targetGroup(filterGroup).addFilter(new GPUImageWhiteBalanceFilter(temperature));
						gpuImageView.setFilter(targetGroup(filterGroup));
					}
					gpuImageView.requestRender();
					break;
				case GChannel:
					AdjustSettings.saveGreen(progress);
					float gChannel = ProgressValues.toGreen(progress);
					if (!(gpuImageView.getFilter() instanceof GPUImageNoFilter)) {
						for (GPUImageFilter filter : ((GPUImageFilterGroup) gpuImageView.getFilter()).getFilters()) {
							if (filter instanceof GPUImageRGBFilter) {
								hasFilter = true;
								((GPUImageRGBFilter) filter).setGreen(gChannel);
							}
						}
					}
					if (!hasFilter) {
						// Red, green and blue share one GPUImageRGBFilter. The slider that creates
						// it sets its own channel and starts the other two at 1.0; later channel
						// sliders update that same filter.
						targetGroup(filterGroup).addFilter(new GPUImageRGBFilter(1.0f, gChannel, 1.0f));
						gpuImageView.setFilter(targetGroup(filterGroup));
					}
					gpuImageView.requestRender();
					break;
				case Hue:
					AdjustSettings.saveHue(progress);
					float hue = ProgressValues.toHue(progress);
					if (!(gpuImageView.getFilter() instanceof GPUImageNoFilter)) {
						for (GPUImageFilter filter : ((GPUImageFilterGroup) gpuImageView.getFilter()).getFilters()) {
							if (filter instanceof GPUImageHueFilter) {
								hasFilter = true;
								((GPUImageHueFilter) filter).setHue(hue);
							}
						}
					}
					if (!hasFilter) {
						targetGroup(filterGroup).addFilter(new GPUImageHueFilter(hue));
						gpuImageView.setFilter(targetGroup(filterGroup));
					}
					gpuImageView.requestRender();
					break;
				case BChannel:
					AdjustSettings.saveBlue(progress);
					float bChannel = ProgressValues.toBlue(progress);
					if (!(gpuImageView.getFilter() instanceof GPUImageNoFilter)) {
						for (GPUImageFilter filter : ((GPUImageFilterGroup) gpuImageView.getFilter()).getFilters()) {
							if (filter instanceof GPUImageRGBFilter) {
								hasFilter = true;
								((GPUImageRGBFilter) filter).setBlue(bChannel);
							}
						}
					}
					if (!hasFilter) {
						targetGroup(filterGroup).addFilter(new GPUImageRGBFilter(1.0f, 1.0f, bChannel));
						gpuImageView.setFilter(targetGroup(filterGroup));
					}
					gpuImageView.requestRender();
					break;
				case RChannel:
					AdjustSettings.saveRed(progress);
					float rChannel = ProgressValues.toRed(progress);
					if (!(gpuImageView.getFilter() instanceof GPUImageNoFilter)) {
						for (GPUImageFilter filter : ((GPUImageFilterGroup) gpuImageView.getFilter()).getFilters()) {
							if (filter instanceof GPUImageRGBFilter) {
								hasFilter = true;
								((GPUImageRGBFilter) filter).setRed(rChannel);
							}
						}
					}
					if (!hasFilter) {
						targetGroup(filterGroup).addFilter(new GPUImageRGBFilter(rChannel, 1.0f, 1.0f));
						gpuImageView.setFilter(targetGroup(filterGroup));
					}
					gpuImageView.requestRender();
					break;
				default:
					break;
				}
			}
		});
		menuContainer.addView(colorMenu);
	}

	void showSharpenMenu() {
		// Builds the sharpen and saturation sliders with the same find-or-add scheme as the other
		// two menus.
		clearMenus();
		LinkedList<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
		final GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(filters);

		sharpenMenu = new Bar_Bmenu_Adjust_Shadow(this);
		sharpenMenu.setOnMenuClickListener(new Bar_Bmenu_Adjust_Shadow.OnShadowMenuClickListener() {
			@Override
			public void onMenuClick(Bar_Bmenu_Adjust_Shadow.ShadowBMenuItem item, int progress) {
				if (gpuImageView.getFilter() instanceof GPUImageVignetteFilter) {
					gpuImageView.setFilter(noFilter);
				}
				Boolean hasFilter = false;
				switch (item) {
				case Sharpen:
					AdjustSettings.saveSharpen(progress);
					float sharp = ProgressValues.toSharpness(progress);
					if (!(gpuImageView.getFilter() instanceof GPUImageNoFilter)) {
						for (GPUImageFilter filter : ((GPUImageFilterGroup) gpuImageView.getFilter()).getFilters()) {
							if (filter instanceof GPUImageSharpenFilter) {
								hasFilter = true;
								((GPUImageSharpenFilter) filter).setSharpness(sharp);
							}
						}
					}
					if (!hasFilter) {
						targetGroup(filterGroup).addFilter(new GPUImageSharpenFilter(sharp));
						gpuImageView.setFilter(targetGroup(filterGroup));
					}
					gpuImageView.requestRender();
					break;
				case Saturation:
					AdjustSettings.saveSaturation(progress);
					float sat = ProgressValues.toSaturation(progress);
					if (!(gpuImageView.getFilter() instanceof GPUImageNoFilter)) {
						for (GPUImageFilter filter : ((GPUImageFilterGroup) gpuImageView.getFilter()).getFilters()) {
							if (filter instanceof GPUImageSaturationFilter) {
								hasFilter = true;
								((GPUImageSaturationFilter) filter).setSaturation(sat);
							}
						}
					}
					if (!hasFilter) {
						targetGroup(filterGroup).addFilter(new GPUImageSaturationFilter(sat));
						gpuImageView.setFilter(targetGroup(filterGroup));
					}
					gpuImageView.requestRender();
					break;
				default:
					break;
				}
			}
		});
		menuContainer.addView(sharpenMenu);
	}

	/**
	 * Looks up every view and wires the buttons and tabs. It is called twice in onCreate when
	 * OnSrcBitmapEdit is set; the second call installs a fresh noFilter and re-registers the
	 * listeners.
	 */
	void initViews() {
		gpuImageView = (GPUImageView) findViewById(Ids.gpu_image_view);
		gpuImageView.setBackgroundColor(getResources().getColor(Colors.adjust_background));

		noFilter = new GPUImageNoFilter();
		gpuImageView.setFilter(noFilter);

		previewImage = (ImageView) findViewById(Ids.preview_image);
		// Only the GPU view displays the image; this preview stays hidden.
		previewImage.setVisibility(View.INVISIBLE);

		menuContainer = (FrameLayout) findViewById(Ids.menu_container);

		cancelButton = findViewById(Ids.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No result is set, so the caller receives the platform default, RESULT_CANCELED.
				clearMenus();
				finish();
			}
		});

		confirmButton = findViewById(Ids.btn_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GPUImageFilter gf = gpuImageView.getFilter();
				// The returned intent carries no extras; the edited filter reaches the caller only
				// through AdjustSettings.
				if (gf != null && gf != noFilter) {
					AdjustSettings.saveFilter(gf);
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				} else {
					finish();
				}
				// finish() does not end this method, so the menus are still cleared afterwards on
				// both branches.
				clearMenus();
			}
		});

		brightTab = (FrameLayout) findViewById(Ids.tab_bright);
		brightTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-clicking the open tab returns early, so its menu is not rebuilt.
				if (selectedTab == SelectTab.BRIGHT) {
					return;
				}
				selectedTab = SelectTab.BRIGHT;
				updateTabs(selectedTab);
				showBrightnessMenu();
			}
		});

		colorTab = (FrameLayout) findViewById(Ids.tab_color);
		colorTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedTab == SelectTab.COLOR) {
					return;
				}
				selectedTab = SelectTab.COLOR;
				updateTabs(selectedTab);
				showColorMenu();
			}
		});

		sharpenTab = (FrameLayout) findViewById(Ids.tab_sharpen);
		sharpenTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedTab == SelectTab.SHARPEN) {
					return;
				}
				selectedTab = SelectTab.SHARPEN;
				updateTabs(selectedTab);
				showSharpenMenu();
			}
		});

		brightTabIcon = (ImageView) findViewById(Ids.icon_bright);
		colorTabIcon = (ImageView) findViewById(Ids.icon_color);
		sharpenTabIcon = (ImageView) findViewById(Ids.icon_sharpen);
	}

	/**
	 * The null checks make repeat calls do nothing beyond removeAllViews. Nulling the fields means
	 * the next showXMenu starts without a leftover menu reference.
	 */
	void clearMenus() {
		menuContainer.removeAllViews();
		if (brightMenu != null) {
			brightMenu.dispose();
			brightMenu = null;
		}
		if (colorMenu != null) {
			colorMenu.dispose();
			colorMenu = null;
		}
		if (sharpenMenu != null) {
			sharpenMenu = null;
		}
	}

	/**
	 * Example for COLOR: bright and sharpen get their normal icons and a transparent background.
	 * Color first gets its normal icon, which is then replaced by the selected icon together with
	 * the tab_selected background color.
	 */
	void updateTabs(SelectTab tab) {
		// Reset every tab to its normal icon and background first
		if (brightIconBitmap != null && !brightIconBitmap.isRecycled()) {
			brightIconBitmap.recycle();
			brightIconBitmap = null;
		}
		brightIconBitmap = BitmapUtil.loadResource(getResources(), Drawables.bright_normal);
		// Color 0 is fully transparent ARGB, which clears any earlier highlight.
		brightTab.setBackgroundColor(0);
		if (colorIconBitmap != null && !colorIconBitmap.isRecycled()) {
			colorIconBitmap.recycle();
			colorIconBitmap = null;
		}
		colorIconBitmap = BitmapUtil.loadResource(getResources(), Drawables.color_normal);
		colorTab.setBackgroundColor(0);
		if (sharpenIconBitmap != null && !sharpenIconBitmap.isRecycled()) {
			sharpenIconBitmap.recycle();
			sharpenIconBitmap = null;
		}
		sharpenIconBitmap = BitmapUtil.loadResource(getResources(), Drawables.sharpen_normal);
		sharpenTab.setBackgroundColor(0);

		// Then highlight the selected tab
		if (tab == SelectTab.BRIGHT) {
			brightIconBitmap = BitmapUtil.loadResource(getResources(), Drawables.bright_selected);
			brightTab.setBackgroundColor(getResources().getColor(Colors.tab_selected));
		}
		if (tab == SelectTab.COLOR) {
			colorIconBitmap = BitmapUtil.loadResource(getResources(), Drawables.color_selected);
			colorTab.setBackgroundColor(getResources().getColor(Colors.tab_selected));
		}
		if (tab == SelectTab.SHARPEN) {
			sharpenIconBitmap = BitmapUtil.loadResource(getResources(), Drawables.sharpen_selected);
			sharpenTab.setBackgroundColor(getResources().getColor(Colors.tab_selected));
		}
		// The ImageViews are updated only after all three bitmaps have been loaded.
		brightTabIcon.setImageBitmap(brightIconBitmap);
		colorTabIcon.setImageBitmap(colorIconBitmap);
		sharpenTabIcon.setImageBitmap(sharpenIconBitmap);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(Layouts.activity_adjust);

		// initViews must run before updateTabs and showBrightnessMenu, because both use the tab
		// and container views it looks up.
		initViews();
		updateTabs(selectedTab);

		showBrightnessMenu();

		// The extra defaults to false when absent.
		OnSrcBitmapEdit = getIntent().getBooleanExtra("OnSrcBitmapEdit", false);
		if (OnSrcBitmapEdit) {
			Bitmap bitmap = SwapBitmap.getBitmap();
			// The bitmap is taken and the holder cleared at once, so the image is handed over only
			// once.
			SwapBitmap.clear();
			initViews();
			// With no bitmap to edit, the activity closes before setSourceBitmap would run.
			if (bitmap == null) {
				finish();
				return;
			}
			setSourceBitmap(bitmap);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return false;
	}

}
