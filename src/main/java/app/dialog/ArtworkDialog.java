/*
 * Bottom dialog that changes the cover stored for one AlbumData: search the web, pick a gallery
 * image and crop it square, reset it, or reuse the artwork path MediaQuery finds for the album.
 * Every option except the apply-all toggle dismisses the dialog and first puts albumData into
 * BundleCache under "AlbumData", which is how the later, static steps find the record. Gallery and
 * search launch activities whose results the host has to pass to handleActivityResult. That method
 * starts the crop or calls applyArtwork, which saves the image on DatabaseExecutor and sets it on
 * the cached record. Reset and album-artwork options call CoverLoader.setArtwork at once.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import com.prisario.crop.Crop;
import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityArtworkSearch;
import com.prisario.music.activity.base.BaseBottomDialog;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import java.io.File;

import artwork.CoverLoader;
import database.DatabaseExecutor;
import database.MediaQuery;
import themecore.Theme;
import util.BundleCache;
import util.ColorUtil;
import util.FileNameUtil;
import util.Logger;
import util.ScreenUtils;
import util.ToastUtil;

import online.video.hd.videoplayer.R;

public class ArtworkDialog extends BaseBottomDialog implements View.OnClickListener {
    /**
     * Read from the "AlbumData" argument; onCreateContentView and onClick use it without a null
     * check, so the dialog has to be built by newInstance.
     */
    private AlbumData albumData;
    /**
     * Set only when mode is not 1; when it stays null the album-artwork row is hidden, so onClick
     * reaches that branch only with a found path.
     */
    private String albumArtworkPath;
    /**
     * Assigned only when the apply-all row is shown, which is also the only case where that row
     * gets this click listener.
     */
    private ImageView applyAllCheckBox;

    public static ArtworkDialog newInstance(AlbumData albumData) {
        ArtworkDialog artworkDialog = new ArtworkDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("AlbumData", albumData);
        artworkDialog.setArguments(bundle);
        return artworkDialog;
    }

    /**
     * Request 10 is the gallery pick, which then starts a crop. Request 11 is that crop's result.
     * Request 12 comes from the artwork search started in onClick. Both 11 and 12 read a Crop
     * output Uri, and all codes require RESULT_OK and a non-null intent.
     */
    public static void handleActivityResult(final Activity activity, int requestCode, int resultCode, final Intent intent) {
        // The crop is posted to the UI thread and started with request 11, so its result comes
        // back through the next branch.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK && intent != null) {
            activity.runOnUiThread(() -> ArtworkDialog.startCrop(activity, intent));
        } else if ((requestCode == 11 || requestCode == 12) && resultCode == Activity.RESULT_OK && intent != null) {
            Uri output = Crop.getOutput(intent);
            // With no crop output nothing is applied and, for request 12, the activity is not
            // finished.
            if (output != null) {
                applyArtwork(activity, (ArtworkRequest) BundleCache.get("KEY_ARTWORK_REQUEST", true), output);
                // Only the search result finishes the given activity, after applyArtwork has
                // queued its work; a gallery crop leaves it open.
                if (requestCode == 12) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Returns at once; the save, update and delete run later on DatabaseExecutor against the
     * AlbumData that onClick cached, not a record passed in.
     */
    public static void applyArtwork(final Context context, ArtworkRequest artworkRequest, final Uri uri) {
        DatabaseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // If no record is cached the task ends without saving the image.
                AlbumData data = (AlbumData) BundleCache.get("AlbumData", true);
                if (data != null) {
                    String newPath = CoverLoader.saveArtwork(context, uri);
                    // When CoverLoader cannot save the image a toast is shown and the record keeps
                    // its artwork.
                    if (newPath == null) {
                        ToastUtil.show(context, R.string.skin_result_null);
                        return;
                    }
                    CoverLoader.setArtwork(data, newPath);
                    if (Logger.debug) {
                        Log.e("DialogManageArtwork", "run newPath:" + newPath);
                        Log.e("DialogManageArtwork", "run oldPath:" + data.getArtworkPath());
                    }
                    // The file at the record's artwork path is deleted only when
                    // MediaQuery.isArtworkShared returns false for that path.
                    if (data.getArtworkPath() != null && !MediaQuery.isArtworkShared(data.getArtworkPath())) {
                        if (Logger.debug) {
                            Log.e("DialogManageArtwork", "run delete:" + data.getArtworkPath());
                        }
                        FileNameUtil.delete(new File(data.getArtworkPath()));
                    }
                }
            }
        });
    }

    private static void startCrop(Activity activity, Intent intent) {
        // Output is square and capped at the screen width on both sides, so on a 1080 px wide
        // screen the crop is at most 1080 by 1080; it is written to a file from
        // CoverLoader.createCropFile(false).
        int size = ScreenUtils.getScreenWidth(activity);
        Crop.Options options = new Crop.Options();
        options.setStatusBarHeight(ScreenUtils.getStatusBarHeight(activity));
        Crop.of(intent.getData(), Uri.fromFile(CoverLoader.createCropFile(false))).withAspectRatio(1.0f, 1.0f).withMaxResultSize(size, size).withOptions(options).start(activity, 11);
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            this.albumData = (AlbumData) getArguments().getParcelable("AlbumData");
        }
        View view = layoutInflater.inflate(R.layout.dialog_manager_artwork, null);
        view.findViewById(R.id.album_from_net).setOnClickListener(this);
        view.findViewById(R.id.album_from_gallery).setOnClickListener(this);
        view.findViewById(R.id.album_from_reset).setOnClickListener(this);
        // Outside mode 1 the album artwork is looked up through a MediaSet with id -5 named after
        // the album; a found path makes that row clickable, otherwise it is hidden.
        if (this.albumData.getMode() != 1) {
            MediaSet mediaSet = new MediaSet(-5);
            mediaSet.setName(this.albumData.getAlbumName());
            String path = MediaQuery.queryArtworkPath(mediaSet);
            this.albumArtworkPath = path;
            if (path != null) {
                view.findViewById(R.id.album_from_album_artwork).setOnClickListener(this);
            } else {
                view.findViewById(R.id.album_from_album_artwork).setVisibility(View.GONE);
            }
        } else {
            view.findViewById(R.id.album_from_album_artwork).setVisibility(View.GONE);
        }
        // The apply-all row appears only in mode 1 with set id -5, -4 or -8, each choosing its own
        // label; the box starts unselected.
        if (this.albumData.getMode() == 1 && (this.albumData.getSetId() == -5 || this.albumData.getSetId() == -4 || this.albumData.getSetId() == -8)) {
            TextView textView = (TextView) view.findViewById(R.id.album_apply_all_type);
            if (this.albumData.getSetId() == -5) {
                textView.setText(R.string.album_apply_all_album);
            } else if (this.albumData.getSetId() == -4) {
                textView.setText(R.string.album_apply_all_artist);
            } else if (this.albumData.getSetId() == -8) {
                textView.setText(R.string.album_apply_all_genre);
            }
            view.findViewById(R.id.album_apply_all).setVisibility(View.VISIBLE);
            view.findViewById(R.id.album_apply_all).setOnClickListener(this);
            this.applyAllCheckBox = (ImageView) view.findViewById(R.id.apply_all_checkbox);
            this.applyAllCheckBox.setSelected(false);
        } else {
            view.findViewById(R.id.album_apply_all).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Views tagged "dialogSelectBox" get a tint from ColorUtil.createSelectorColor built from
        // the content color at alpha 128 of 255 and the accent color; other tags go to the base
        // class.
        if ("dialogSelectBox".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectorColor(ColorUtils.setAlphaComponent(theme.getContentColor(), 128), theme.getAccentColor()));
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        // The toggle keeps the dialog open and mirrors the box's new state into
        // albumData.applyAll, which then travels with the record into BundleCache.
        if (view.getId() == R.id.album_apply_all) {
            this.applyAllCheckBox.setSelected(!this.applyAllCheckBox.isSelected());
            this.albumData.applyAll = this.applyAllCheckBox.isSelected();
            return;
        }
        // Caching happens before any action so applyArtwork, which runs after the activity result,
        // can read the record back.
        dismiss();
        BundleCache.put("AlbumData", this.albumData);
        if (view.getId() == R.id.album_from_net) {
            // The search query stays empty when the record has neither a media item nor a media
            // set.
            String query = "";
            if (this.albumData.mediaItem != null) {
                query = this.albumData.mediaItem.getTitle() + " Album cover";
            } else if (this.albumData.mediaSet != null) {
                MediaSet mediaSet = this.albumData.mediaSet;
                StringBuilder sb = new StringBuilder();
                // For set id -6 the name is treated as a file path and only its last segment is
                // used, with no suffix: "/sdcard/Music/Rock" becomes "Rock". Other negative ids
                // add " Album cover"; zero or positive ids use the name alone.
                sb.append(mediaSet.getId() == -6 ? new File(mediaSet.getName()).getName() : mediaSet.getName());
                if (mediaSet.getId() != -6 && mediaSet.getId() < 0) {
                    sb.append(" Album cover");
                }
                query = sb.toString();
            }
            ActivityArtworkSearch.start(this.activity, query, 12);
        } else if (view.getId() == R.id.album_from_reset) {
            // A null path resets the record's artwork through CoverLoader.
            CoverLoader.setArtwork(this.albumData, null);
        } else if (view.getId() == R.id.album_from_album_artwork) {
            CoverLoader.setArtwork(this.albumData, this.albumArtworkPath);
        } else if (view.getId() == R.id.album_from_gallery) {
            // Launch failures, such as no app answering ACTION_PICK, are only printed; the dialog
            // is already dismissed and the record stays cached.
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                this.activity.startActivityForResult(intent, 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
