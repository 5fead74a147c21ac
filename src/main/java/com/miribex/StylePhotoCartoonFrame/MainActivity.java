/*
 * Runs the home screen, where the frame, effect, collage and AI-effect buttons each log analytics
 * events and then open either the system gallery picker or another screen. On Android 6.0 and
 * later each button first asks for runtime permissions through PermissionHelper and continues only
 * when they are granted. Gallery results return through onActivityResult: request code 1 sends the
 * picked image to PIPActivity and code 3 sends it to SquarePicActivity. The image goes either as a
 * "uri" extra or, when no Uri can be found, as a bitmap stored in the application class.
 * clickCount links the open methods to the back-key handler, which needs two presses within two
 * seconds to exit.
 */
package com.miribex.StylePhotoCartoonFrame;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.miribex.StylePhotoCartoonFrame.Application.StylePhotoCartoonFrameApplication;
import com.miribex.StylePhotoCartoonFrame.activity.CollagePhotoSelector;
import com.miribex.StylePhotoCartoonFrame.activity.SquarePicActivity;
import com.miribex.StylePhotoCartoonFrame.aibox.AIBoxEffectListActivity;
import com.miribex.StylePhotoCartoonFrame.util.LaunchHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garnobex.ai.online.OnlineAIMaterialManager;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.galmerix.photocartoonframe.ImageLoader;
import com.galmerix.photocartoonframe.R;

import org.obvivex.sysutillib.io.UriUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import permission.request.core.PermissionHelper;
import reactive.ResultObserver;
import sys.lib.common.activity.BaseActivity;
import sys.lib.common.preference.PreferenceUtil;

public class MainActivity extends BaseActivity {
	/**
	 * Raised by each of the three open methods and never reset, so onKeyDown can tell whether the
	 * user left without opening any option.
	 */
	private int clickCount = 0;
	PermissionHelper permissionHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home);

		permissionHelper = new PermissionHelper(this);
		setupClickListeners();

		// The launch helper runs only when shouldRun reports true for this activity.
		if (LaunchHelper.shouldRun(this)) {
			LaunchHelper.run(this);
		}

		logHomeEvent("home", "show");
		FirebaseAnalytics.getInstance(this).logEvent("home_show", null);

		// store the share page style from remote config
		String share_page_name = FirebaseRemoteConfig.getInstance().getString("share_page");
		// An empty or missing remote value skips the write, so a page style stored earlier stays
		// in place.
		if (!TextUtils.isEmpty(share_page_name)) {
			PreferenceUtil.putString(this, "share_page", "page_style", share_page_name);
		}
	}

	protected void openEffect() {
		try {
			clickCount++;
			logHomeEvent("home_btn", "effect");
			FirebaseAnalytics.getInstance(this).logEvent("home_effect_click", null);
			Intent intent2 = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent2.setType("image/*");
			// Request code 3 marks an effect pick; onActivityResult routes it to
			// SquarePicActivity.
			startActivityForResult(intent2, 3);
		} catch (Exception ex) {

		}
	}

	void openFrame() {
		try {

			// 这种方法是调用android内置的图库
			clickCount++;
			logHomeEvent("home_btn", "frame");
			FirebaseAnalytics.getInstance(this).logEvent("home_frame_click", null);
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			// Request code 1 marks a frame pick; onActivityResult routes it to PIPActivity.
			startActivityForResult(intent, 1);
		} catch (Exception e) {

		}

	}

	void openCollage() {
		clickCount++;
		logHomeEvent("home_btn", "collage");
		FirebaseAnalytics.getInstance(this).logEvent("home_collage_click", null);
		Intent intent = new Intent(this, CollagePhotoSelector.class);
		startActivity(intent);
	}

	/**
	 * Time in milliseconds of the back press that last showed the exit toast; 0 means none yet.
	 */
	long lastBackPressTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long cur = System.currentTimeMillis();
			// The first press, or one more than 2000 ms after the last toast, shows the toast and
			// consumes the key. For example, with the last toast at 10000, a press at 11500
			// differs by 1500 and falls through to exit, while a press at 12500 shows the toast
			// again. A press that exits does not update lastBackPressTime.
			if (cur - lastBackPressTime > 2000) {
				lastBackPressTime = cur;

				Toast.makeText(this, "Tap back again to exit app", Toast.LENGTH_SHORT).show();
				return true;
			}
			// Logs an extra exit event only when no frame, effect, collage or AI button action ran
			// during this activity's life.
			if (clickCount == 0) {
				logHomeEvent("home", "none_option_exit");
				FirebaseAnalytics.getInstance(this).logEvent("home_none_option_exit", null);
			}
			logHomeEvent("home", "exit");
			FirebaseAnalytics.getInstance(this).logEvent("home_exit", null);
		}
		// Reached for non-back keys and for the confirmed second back press, so default handling
		// closes the activity.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void setupClickListeners() {
		View btn = findViewById(R.id.img_gallery);
		btn.setOnClickListener(new GalleryClickListener());

		btn = findViewById(R.id.img_collage);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Runtime permission requests apply only from API 23 on; older versions grant them
				// at install and open directly.
				if (Build.VERSION.SDK_INT >= 23) {
					try {
						permissionHelper.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new ResultObserver<Boolean>() {
							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(Throwable e) {

							}

							@Override
							public void onNext(Boolean result) {
								// A denied result does nothing, so the collage screen opens only
								// when every requested permission is granted.
								if (result) {
									openCollage();
								}
							}
						});
					} catch (Exception ex) {
					}
				} else {
					openCollage();
				}

			}
		});

		btn = findViewById(R.id.img_effect);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (Build.VERSION.SDK_INT >= 23) {
					//要申请的权限在这里一一列举就可以了
					try {
						permissionHelper.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new ResultObserver<Boolean>() {
							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(Throwable e) {

							}

							@Override
							public void onNext(Boolean result) {
								if (result) {
									openEffect();
								}
							}
						});
					} catch (Exception ex) {
					}
				} else {
					openEffect();
				}
			}
		});

		btn = findViewById(R.id.img_ai_effect);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (Build.VERSION.SDK_INT >= 23) {
					//要申请的权限在这里一一列举就可以了
					try {
						// The AI flow also asks for the camera permission, unlike the other three
						// buttons.
						permissionHelper.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new ResultObserver<Boolean>() {
							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(Throwable e) {

							}

							@Override
							public void onNext(Boolean result) {
								if (result) {
									openAiEffect();
								}
							}
						});
					} catch (Exception ex) {
					}
				} else {
					openAiEffect();
				}

			}
		});

		loadHomeGif();
	}

	private void loadHomeGif() {
		ImageView imgEffectGif = (ImageView) findViewById(R.id.img_home_gif);

		// Loads the bundled home animation as a GIF into img_home_gif with the disk cache strategy
		// d and the d0 flag set on the request options.
		ImageLoader.with(this)
				.applyOptions(new RequestOptions()
						.diskCacheStrategy(DiskCacheStrategy.d)
						.d0(true))
				.asGif()
				.load(R.drawable.gif_home_effect_ai)
				.into(imgEffectGif);
	}

	void openAiEffect() {
		clickCount++;
		logHomeEvent("home_btn", "ai_effect");
		FirebaseAnalytics.getInstance(this).logEvent("home_ai_effect_click", null);
		// The endpoint and public key are set on the shared manager before the AI effect list
		// screen starts.
		OnlineAIMaterialManager.getInstance(this).setAiNetUrl("https://materials.example/Material_library/public/V2/PhotoCartoonFrame/getGroupAI");
		OnlineAIMaterialManager.getInstance(this).setPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy48p6N+rzz26tGHOQ645\nsRbonoEcMRtUX8OYWEa2iCvo5yqFTsQ7/2s5qJReiLA3Lq3U/pj7ghm6KCofJRT4\nu+hdxEmg8uzOdsQch6XJTwsQZimDo4T9e9Eye5uP8wtL7CgolvWvSwkfWywSip58\nPgz4EEFry1ZLMNizc2tD4cbhrbjT0B41+7hEGoNEf/VjyyNIyF6GqMllZ0hQA9PC\negreqTl3BoGDXP3fb/dlqwoSne3zvTyeB+AZ8Mt2rHALYje1VEQfHFZGDBgdwHjo\nktco/LnJPdJxSrUz51OMlTtfpSJKTBpiMT+c0sZU8/KauC4zRgnjBgzkt6AIbNuD\n7QIDAQAB");
		Intent intent = new Intent(this, AIBoxEffectListActivity.class);
		startActivity(intent);
	}

	private class GalleryClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (Build.VERSION.SDK_INT >= 23) {

				try {
					permissionHelper.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new ResultObserver<Boolean>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {

						}

						@Override
						public void onNext(Boolean result) {
							if (result) {
								openFrame();
							}
						}
					});
				} catch (Exception ex) {
				}

			} else {
				openFrame();
			}
		}
	}

	private void logHomeEvent(String key, String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		// Picks the Flurry event name from the application's isNewUser flag: "home" when it is
		// true, "home_new" otherwise, with a single key/value pair as parameters.
		if (StylePhotoCartoonFrameApplication.isNewUser) {
			FlurryAgent.logEvent("home", map);
		} else {
			FlurryAgent.logEvent("home_new", map);
		}
	}

	public static void logPageEvent(String key, String value) {
		Map<String, String> map_page = new HashMap<String, String>();
		map_page.put(key, value);
		// Same pattern for page events: "page_new" when isNewUser is true, "page" otherwise.
		if (StylePhotoCartoonFrameApplication.isNewUser) {
			FlurryAgent.logEvent("page_new", map_page);
		} else {
			FlurryAgent.logEvent("page", map_page);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks skip every branch and go straight to super.
		if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
				if (data != null) {
					try {
						Uri uri = data.getData();
						// Some pickers return no data Uri but put the result in extras, so UriUtil
						// is tried first.
						if (uri == null && data.getExtras() != null) {
							uri = UriUtil.getUri(this, data);
							if (uri == null) {
								Intent intent = new Intent(MainActivity.this, PIPActivity.class);
								// When no Uri can be found, the "data" extra is taken as a bitmap
								// and passed through the application class, so PIPActivity starts
								// without a "uri" extra. Because uri is still null, the block
								// below does not start a second activity.
								Bitmap bitmap = (Bitmap) data.getExtras().get("data");
								StylePhotoCartoonFrameApplication.setSharedBitmap(bitmap);
								startActivity(intent);
							}
						}

						if (uri != null) {
							logPageEvent("frame", "gallery_enter");
							FirebaseAnalytics.getInstance(this).logEvent("frame_gallery_enter", null);
							Intent intent = new Intent(MainActivity.this, PIPActivity.class);
							intent.putExtra("uri", uri);
							startActivity(intent);
						}

					} catch (Exception ex) {

					}
				}
			} else if (requestCode == 2) {
				// picture by camera
				File captureFile = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg");
				// A camera result first looks for the capture file under external storage at
				// .tmpb/capture.jpg and uses its file Uri when the file exists.
				Uri uri = captureFile.exists() ? Uri.fromFile(captureFile) : null;

				{
					// Unlike codes 1 and 3, this branch has no null check on data of its own, so
					// this condition guards the fallback, and no exception handler surrounds it.
					if (uri == null && data != null && data.getExtras() != null) {
						uri = UriUtil.getUri(this, data);
						if (uri == null) {
							Intent intent = new Intent(MainActivity.this, PIPActivity.class);
							Bitmap bitmap = (Bitmap) data.getExtras().get("data");
							StylePhotoCartoonFrameApplication.setSharedBitmap(bitmap);
							startActivity(intent);
						}
					}

					if (uri != null) {
						Intent intent = new Intent(MainActivity.this, PIPActivity.class);
						intent.putExtra("uri", uri);
						startActivity(intent);
					}
				}

			} else if (requestCode == 3) {
				if (data != null) {
					try {
						Uri uri = data.getData();
						if (uri == null && data.getExtras() != null) {
							uri = UriUtil.getUri(this, data);
							if (uri == null) {
								Intent intent = new Intent(MainActivity.this, SquarePicActivity.class);
								Bitmap bitmap = (Bitmap) data.getExtras().get("data");
								StylePhotoCartoonFrameApplication.setSharedBitmap(bitmap);
								startActivity(intent);
							}
						}

						// A found Uri logs the effect gallery entry and opens SquarePicActivity
						// with it, following the same fallback order as code 1.
						if (uri != null) {
							logPageEvent("effect", "gallery_enter");
							FirebaseAnalytics.getInstance(this).logEvent("effect_gallery_enter", null);
							Intent intent = new Intent(MainActivity.this, SquarePicActivity.class);
							intent.putExtra("uri", uri);
							startActivity(intent);
						}

					} catch (Exception ex) {

					}
				}
			}

		}

		// Runs for every result code and request code, including ones not handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
