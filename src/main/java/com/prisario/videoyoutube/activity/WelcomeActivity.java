/*
 * Entry screen that secures the media permissions listed by VideoPermissions before going on. When
 * the permissions are present or once they are granted, it sends message 0 to its handler after
 * 1800 ms. If the activity is not the task root and already has the permissions, it runs
 * PermissionTask on a cached thread pool instead. A denial shows a dialog leading to the settings
 * screen, and coming back from there still without the permissions ends the app. handleStartIntent
 * reads the launching intent to start playlist or single-item playback, or to store a shared
 * video's path in MainOnlineActivity.pendingName.
 */
package com.prisario.videoyoutube.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import app.playback.MediaSetUtil;
import database.MediaQuery;
import com.prisario.mediaplayer.service.MusicPlayService;
import prefs.PermissionDialogs;
import prefs.VideoPermissions;
import com.lb.library.AndroidUtil;
import com.lb.library.LogUtil;
import com.lb.library.ToastUtil;
import com.lb.library.dialog.DialogParams;
import com.lb.library.permission.PermissionRequestBuilder;
import com.lb.library.permission.PermissionUtil;
import com.lb.library.permission.SettingsDialogBuilder;

import java.util.List;
import java.util.concurrent.Executors;

import online.video.hd.videoplayer.R;

@SuppressLint("HandlerLeak")
public class WelcomeActivity extends BaseActivity {
	private static final String TAG = "devlog_" + WelcomeActivity.class.getSimpleName();
	/**
	 * The program's media permissions (VideoPermissions) are requested and checked.
	 */
	private static final String[] storagePermissions = VideoPermissions.getPermissions();

	/**
	 * Every permission path that succeeds sends message 0 here with an 1800 ms delay.
	 */
	Handler handler = new WelcomeHandler(this);

	@SuppressLint("StaticFieldLeak")
	final void startLoadTask() {
		PermissionTask permissonTask = new PermissionTask(this);
		// Each call builds a new cached pool for the task.
		permissonTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
	}

	/**
	 * Returns the intent only for a video-typed launch; playlist and single-item launches, and a
	 * missing intent or extra, return null.
	 */
	final Intent handleStartIntent() {
		Intent result = null;
		LogUtil.log(TAG, "--->>>handleStartIntent");
		Intent intent = getIntent();
		if (intent != null) {
			String type = intent.getStringExtra("extra_type");
			String extra = intent.getStringExtra("extra_data");
			// A "music_set" launch carries a playlist as JSON, which plays only when both the set
			// count and the queried item list are non-empty; each of these failures shows its own
			// toast.
			if (extra != null && "music_set".equals(type)) {
				MediaSet playList = MediaSetUtil.fromJson(extra);
				if (playList.getCount() == 0) {
					ToastUtil.show(this, R.string.playlist_null_message);
				} else {
					List<MediaItem> mediaList = MediaQuery.queryItems(0, playList, true);
					if (mediaList.isEmpty()) {
						ToastUtil.show(this, R.string.widget_start_message);
					} else {
						MusicPlayService.setPlayList(this, playList, null);
						MusicPlayService.sendAction(this, "music_action_start");
					}

				}
			} else {
				// Without an extra, the path of the intent's data URI takes its place.
				if (extra == null) {
					if (intent.getData() != null) {

						extra = intent.getData().getPath();
					}
				}

				if (extra != null) {
					String contentType = intent.getType();
					if (contentType != null && contentType.startsWith("video")) {
						Uri contentUri = intent.getData();
						Log.e("mytest", "*** contentUri.toString():" + contentUri.toString());
						// A file URI already holds the path.
						if (contentUri.getScheme().equals("file")) {
							Log.e("mytest", "*** contentUri.getPath():" + contentUri.getPath());
							//file://sdcard/xx.mp4
							String name = contentUri.getPath();
							MainOnlineActivity.pendingName = name;
						} else if (contentUri.getScheme().equals("content")) {
							//content://media/external/video/media/135031
							String  name = null;
							Cursor cursor = null;
							try {
								String videoSize;
								String videoName;
								// Before Android N the path is read from the "_data" column of the
								// content URI.
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
									cursor = getContentResolver()
											.query(contentUri,
													new String[] { "_data" },
													null, null, null);
									if(cursor!=null&&cursor.moveToNext()){
										name = cursor.getString(0);
										Log.e("mytest", "**** cursor.getString(0):" + name);

									}

								} else {
									// From N on, the row's size and display name are matched
									// against the items from queryItems(1, new MediaSet(-2),
									// false). An item matches when its size as text equals the
									// row's size and the display name contains its title; for
									// example, size "1048576" and name "clip.mp4" match an item of
									// size 1048576 titled "clip". The loop does not stop, so the
									// last match wins, and with no match name stays null.
									cursor = getContentResolver().query(contentUri,
											null,
											null,
											null, null);

									if (cursor != null && cursor.moveToFirst()) {
										Log.e("mytest", "**** cursor:::" + cursor.getColumnCount());
										videoSize = cursor.getString(cursor.getColumnIndex(OpenableColumns.SIZE));
										videoName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
										List<MediaItem> historyList = MediaQuery.queryItems(1, new MediaSet(-2), false);

										Log.e("mytest", "**** size:::"+videoSize+"name:::"+videoName);
										for (MediaItem item : historyList) {
											if (String.valueOf(item.getSize()).equals(videoSize) &&
													videoName.contains(item.getTitle())) {
												name = item.getPath();
											}
										}
									}
								}
							}catch (Exception e) {
								// A failure is logged and name keeps whatever value it had; the
								// cursor is closed in either case.
								e.printStackTrace();
								Log.e("mytest", "*** Exception e" +e.toString());

							}finally {
								if (cursor != null) {
									cursor.close();
								}
							}
							// Set even when null, so an unresolved content URI clears any earlier
							// pending name.
							MainOnlineActivity.pendingName = name;
						}
						// For a video type the intent is returned even when the scheme is neither
						// file nor content.
						result = intent;
					} else {
						// Other types are looked up as a single media item by the extra.
						MediaItem mediaItem = MediaQuery.queryItem(0, extra);
						if (mediaItem != null) {
							// A MediaSet of -1 wrapping just the found item.
							MusicPlayService.setPlayList(this, new MediaSet(-1), mediaItem);
							MusicPlayService.sendAction(this, "music_action_start");
						} else {
							ToastUtil.show(this, R.string.widget_start_message);
						}
					}

				}
			}
		}
		return result;
	}

	@Override
	public final void onPermissionsGranted(int requestCode, List perms) {
		// The callback may report only part of the request, so all permissions are checked again;
		// anything short of all of them is handled as a denial.
		if (PermissionUtil.hasPermissions(this, storagePermissions)) {
			handler.sendEmptyMessageDelayed(0, 1800L);
		} else {
			onPermissionsDenied(requestCode, perms);
		}

	}

	@Override
	public final void onPermissionsDenied(int requestCode, List perms) {
		DialogParams dialog = PermissionDialogs.createDialogData(this);
		// The storage message replaces the default text before the settings dialog is built.
		dialog.message = getResources().getString(R.string.permissions_storage_msg);
		new SettingsDialogBuilder(this).setDialogParams(dialog).build().create().show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the permission request's code is handled. With storage granted the delayed start
		// goes on, otherwise the app ends.
		if (requestCode == PermissionRequestBuilder.DEFAULT_REQUEST_CODE && PermissionUtil.hasPermissions(this, storagePermissions)) {
			handler.sendEmptyMessageDelayed(0, 1800L);
		} else if (requestCode == PermissionRequestBuilder.DEFAULT_REQUEST_CODE && !PermissionUtil.hasPermissions(this, storagePermissions)) {
			AndroidUtil.end(this);
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// On Lollipop and later the layout extends under a transparent status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
		setupWindow();
		Log.e("mytest", "*** onCreate");
		// When this launch is not the task root and the permissions are present, PermissionTask
		// runs at once instead of the delayed message.
		if (!isTaskRoot()) {
			if (!PermissionUtil.hasPermissions(this, storagePermissions)) {
				PermissionUtil.requestPermissions((new PermissionRequestBuilder(this, storagePermissions))
						.setDialogParams(PermissionDialogs.createDialogData(this)).build());
			} else {
				startLoadTask();
			}


		} else if (!PermissionUtil.hasPermissions(this, storagePermissions)) {
			// As task root, a missing permission triggers the request; otherwise the delayed
			// message starts the flow.
			PermissionUtil.requestPermissions((new PermissionRequestBuilder(this, storagePermissions))
					.setDialogParams(PermissionDialogs.createDialogData(this)).build());
		} else {
			handler.sendEmptyMessageDelayed(0, 1800L);
		}
	}
@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The intent is only logged; getIntent keeps returning the first intent, so
		// handleStartIntent never sees this one.
		Log.i("mytest", "onNewIntent");

	}
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The result is forwarded to PermissionUtil together with this activity.
		PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

}
