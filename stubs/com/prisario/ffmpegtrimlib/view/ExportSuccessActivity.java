// Stands in for com.prisario.ffmpegtrimlib.view.ExportSuccessActivity of the maker's video-trim
// library (not published): the screen shown after a file was written.
package com.prisario.ffmpegtrimlib.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import online.video.hd.videoplayer.R;

/**
 * Shows the written file (extra {@code FilePath}): a preview area ({@code R.id.rl_video} holding
 * {@link #mVideoPreview}), a size line ({@code R.id.video_size}) and Share and Play buttons; the
 * toolbar's back goes home. The subclass gives the actions.
 */
public abstract class ExportSuccessActivity extends AppCompatActivity {

    protected String mFilePath;
    protected ImageView mVideoPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFilePath = getIntent().getStringExtra("FilePath");
        int dp = (int) getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);

        Toolbar toolbar = new Toolbar(this);
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
        root.addView(toolbar);

        FrameLayout previewFrame = new FrameLayout(this);
        previewFrame.setId(R.id.rl_video);
        mVideoPreview = new ImageView(this);
        mVideoPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        previewFrame.addView(mVideoPreview, new FrameLayout.LayoutParams(200 * dp, 200 * dp, android.view.Gravity.CENTER));
        root.addView(previewFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240 * dp));

        TextView size = new TextView(this);
        size.setId(R.id.video_size);
        size.setTextColor(Color.WHITE);
        size.setGravity(android.view.Gravity.CENTER);
        size.setPadding(0, 16 * dp, 0, 16 * dp);
        root.addView(size);

        LinearLayout buttons = new LinearLayout(this);
        Button share = new Button(this);
        share.setText(R.string.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMore();
            }
        });
        Button play = new Button(this);
        play.setText(R.string.play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        buttons.addView(share, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(play, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        goHome();
    }

    public abstract void goHome();

    protected abstract void shareMore();

    public abstract void play();

    /** The MIME type of the written file. */
    protected abstract String getFileMimeType();
}
