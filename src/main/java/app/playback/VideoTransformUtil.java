/*
 * Holds the video screen's zoom, pan and sizing logic as static state shared by all callers.
 * transformMatrix carries the pinch zoom applied to the TextureView, scale remembers the last
 * factor, and scaleMode and the touch point feed the size and pivot calculations. getVideoSize
 * turns the player's current video dimensions and a display mode into a target size via
 * ScreenSizeUtil, and resizeVideoView and applyScale write that size into the view's layout
 * params. Factors above 1 zoom through the matrix while the layout keeps the unzoomed size;
 * factors at or below 1 clear the matrix and shrink the layout itself. It also builds the seek bar
 * drawable and applies orientation and system bar settings.
 */
package app.playback;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.music.activity.video.VideoPlayActivity;

import app.videoplayer.prefs.VideoPrefs;

import online.video.hd.videoplayer.R;

import util.ScreenUtils;

import player.PlayerManager2;

/**
 * 视频变换工具类
 *
 * 该类提供了一些用于视频播放界面操作的实用方法，
 * 例如处理视频的缩放、平移、镜像，管理播放器进度条样式，
 * 以及根据不同的缩放模式计算视频显示的尺寸等。
 */
public abstract class VideoTransformUtil {

    /**
     * Accumulated zoom matrix applied with setTransform. applyScale post-multiplies it,
     * constrainVideoPosition reads its translation, and init resets it to identity.
     */
    public static Matrix transformMatrix = new Matrix();
    /**
     * Last factor passed to applyScale. Above 1, the zoom lives in transformMatrix; at or below 1,
     * the factor scales the layout size in resizeVideoView.
     */
    public static float scale = 1.0f;
    /**
     * Last point given to setTouchPoint. applyScale tests it against the view's global visible
     * rect and uses it as the zoom pivot.
     */
    private static float touchX;
    private static float touchY;
    /**
     * Layout height recorded when applyScale runs with a factor of exactly 1.0.
     */
    public static float baseHeight;
    /**
     * Mode that constrainVideoPosition uses to size the video. init sets it to -1, which
     * getVideoSize sends to its default ratio fit, and applyScale compares it with its videoSize
     * argument.
     */
    public static int scaleMode = -1;

    /**
     * 创建播放器进度条的Drawable
     *
     * @param bgColor      进度条背景颜色
     * @param progressColor 进度条颜色
     * @param bufferColor  缓冲条颜色
     * @param cornerRadius 进度条圆角半径
     * @return 创建好的进度条Drawable
     */
    public static Drawable createProgressDrawable(int bgColor, int progressColor, int bufferColor, int cornerRadius) {
        // 背景Drawable
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{bgColor, bgColor});
        // cornerRadius is in pixels and is applied to all three bars.
        drawable.setCornerRadius(cornerRadius);
        // 进度条Drawable
        GradientDrawable mProgressDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{progressColor, progressColor});
        mProgressDrawable.setCornerRadius(cornerRadius);
        ClipDrawable mClipDrawable = new ClipDrawable(mProgressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        // 缓冲条Drawable
        GradientDrawable mSecondProgressDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{bufferColor, bufferColor});
        mSecondProgressDrawable.setCornerRadius(cornerRadius);
        ClipDrawable mSecondClipDrawable = new ClipDrawable(mSecondProgressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        // 将三个Drawable组合在一起
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{drawable, mClipDrawable, mSecondClipDrawable});
        // These are the ids ProgressBar looks up in a LayerDrawable, so it sets the level of the
        // progress and secondaryProgress layers while the background stays whole. Each
        // ClipDrawable shows the left part of its bar in proportion to that level, from 0 to
        // 10000.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        layerDrawable.setId(2, android.R.id.secondaryProgress);
        return layerDrawable;
    }

    /**
     * 水平翻转图片
     *
     * @param src 原始图片
     * @return 翻转后的图片
     */
    public static Bitmap flipHorizontal(Bitmap src) {
        Matrix matrix = new Matrix();
        // Scaling x by -1 mirrors the image, and createBitmap shifts the result back into place,
        // so the returned bitmap has the source's size. The filter flag smooths the pixels.
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * 根据缩放模式获取视频的宽和高
     *
     * @param activity 视频播放对应的Activity
     * @param mode     缩放模式
     * @return 视频的宽和高，视频宽高未知时返回 {0, 0}；未找到对应模式时按视频比例适应屏幕
     */
    public static float[] getVideoSize(VideoPlayActivity activity, int mode) {
        int width = PlayerManager2.getInstance().getVideoWidth();
        int heigh = PlayerManager2.getInstance().getVideoHeight();
        // A zero dimension means the size is not known yet. The {0, 0} result makes every caller
        // in this class fall back to the full screen size.
        if (heigh == 0 || width == 0) {
            return new float[]{0, 0};
        }
        // r is the video's width over its height, so 1920x1080 gives 1.78. Mode 1 fills the screen
        // and mode 2 keeps the native size when it fits. Modes 3 to 5 fit fixed 2:1, 16:9 and 4:3
        // boxes, 6 and 7 fill the width or the height, and any other mode fits the video's own
        // ratio.
        float r = width / (float) heigh;
        switch (mode) {
            case 1:
                return ScreenSizeUtil.getScreenSizeFloat(activity);
            case 2:
                return ScreenSizeUtil.getFitVideoSize(activity, width, heigh);
            case 3:
                return ScreenSizeUtil.getSize2by1(activity, r);
            case 4:
                return ScreenSizeUtil.getSize16by9(activity, r);
            case 5:
                return ScreenSizeUtil.getSize4by3(activity, r);
            case 6:
                return ScreenSizeUtil.getWidthBasedSize(activity, r);
            case 7:
                return ScreenSizeUtil.getHeightBasedSize(activity, r);
            default:
                return ScreenSizeUtil.getSizeByRatio(activity, r);
        }
    }

    /**
     * 限制视频的位置，防止视频在屏幕上移出可见区域
     *
     * @param activity    视频Activity
     * @param textureView 视频显示的TextureView
     */
    public static void constrainVideoPosition(VideoPlayActivity activity, TextureView textureView) {
        int screenWidth = ScreenUtils.getWindowWidth(activity);
        int screenHeight = ScreenUtils.getWindowHeight(activity, false);
        boolean isLandscape = ScreenUtils.isLandscape(activity);
        float[] size = getVideoSize(activity, scaleMode);
        // A zero size falls back to the screen size; a known size is truncated to whole pixels
        // first.
        float width = size[0] == 0 ? ScreenSizeUtil.getScreenSize(activity)[0] : (int) size[0];
        float heigh = size[1] == 0 ? ScreenSizeUtil.getScreenSize(activity)[1] : (int) size[1];
        if (textureView != null) {
            // Only a zoom above 1.1 is constrained.
            if (scale - 1 > 0.1) {
                float scaledWidth = width * scale;
                float scaledHeight = scale * heigh;
                float[] values = new float[9];
                // mapPoints on an all-zero array maps the origin into every pair. For this
                // scale-and-translate matrix the origin lands on the matrix's translation, so
                // indices MTRANS_X (2) and MTRANS_Y (5) end up holding its x and y translation.
                transformMatrix.mapPoints(values);
                // left and top add the view's own translation to the matrix translation to give
                // the zoomed frame's edges; right and bottom offset them by the scaled size.
                float left = values[Matrix.MTRANS_X] + textureView.getTranslationX();
                float right = left + scaledWidth;
                float top = values[Matrix.MTRANS_Y] + textureView.getTranslationY();
                float bottom = top + scaledHeight;
                if (!isLandscape) {
                    // Portrait: the frame may not leave a gap at either side. A gap on the left
                    // pulls the frame back so its left edge sits at 0, and a gap on the right
                    // shifts it so its right edge meets screenWidth.
                    if (left > 0) {
                        textureView.setTranslationX(-values[Matrix.MTRANS_X]);
                    } else if (right < screenWidth) {
                        textureView.setTranslationX(-values[Matrix.MTRANS_X] - (scaledWidth - screenWidth));
                    }
                    // diff is half the gap between the window height and the unzoomed height. Once
                    // the frame has drifted fully past that band at the bottom or the top, it is
                    // moved back by half its scaled height.
                    float diff = Math.abs(screenHeight - heigh) / 2;
                    if (top >= screenHeight - diff) {
                        textureView.setTranslationY(textureView.getTranslationY() - scaledHeight / 2);
                    } else if (bottom <= -diff) {
                        textureView.setTranslationY(textureView.getTranslationY() + scaledHeight / 2);
                    }
                } else {
                    float diff = (screenHeight - width) / 2;
                    if (left + diff < -scaledWidth / 2) {
                        textureView.setTranslationX(-values[Matrix.MTRANS_X] - diff);
                    } else if (right + diff > scaledWidth / 2 + screenHeight) {
                        textureView.setTranslationX(textureView.getTranslationX() + (screenHeight - diff - right));
                    }
                    // Vertically, the top is pulled up to 0 when it sits below it, and the bottom
                    // is pushed down to screenWidth when it sits above it.
                    if (top > 0) {
                        textureView.setTranslationY(-values[Matrix.MTRANS_Y]);
                    } else if (bottom < screenWidth) {
                        textureView.setTranslationY(textureView.getTranslationY() + (screenWidth - bottom));
                    }
                }
            } else {
                // At or below 1.1 the zoom is dropped: the matrix becomes identity, the pan
                // returns to zero, and mirroring is reapplied when the activity reports
                // fit-screen.
                transformMatrix.reset();
                if (activity.isFitScreen()) {
                    setVideoMirror(textureView, true);
                }
                textureView.setTranslationX(0);
                textureView.setTranslationY(0);
                textureView.setTransform(transformMatrix);
            }
            // Paused video gets no new frames, so the view is invalidated here to redraw with the
            // changed transform.
            if (!PlayerManager2.getInstance().isPlaying()) {
                textureView.postInvalidate();
            }
        }
    }

    /**
     * 设置视频镜像翻转状态
     *
     * @param textureView 视频显示的TextureView
     * @param isMirror    是否进行镜像翻转
     */
    public static void setVideoMirror(TextureView textureView, boolean isMirror) {
        if (textureView != null) {
            // A rotationY of 180 turns the view around its vertical axis, mirroring it left to
            // right, and 0 restores it; a null view is ignored.
            textureView.setRotationY(isMirror ? 180 : 0);
        }
    }

    /**
     * 设置系统UI状态
     *
     * @param activity  当前Activity
     * @param isLandscape 是否横屏
     */
    public static void setSystemUiState(Activity activity, boolean isLandscape) {
        // The same flag drives the status bar, navigation bar and immersive settings, applied in
        // that order.
        WindowUtil.applyStatusBar(activity, isLandscape);
        WindowUtil.applyNavigationBar(activity, isLandscape);
        WindowUtil.applyImmersive(activity, isLandscape);
    }

    /**
     * 设置触摸点坐标
     *
     * @param x X坐标
     * @param y Y坐标
     */
    public static void setTouchPoint(float x, float y) {
        // applyScale reads this point as its zoom pivot; a point outside the video's visible rect
        // makes applyScale pivot on the screen centre instead.
        touchX = x;
        touchY = y;
    }

    /**
     * 更新播放界面中屏幕旋转图标
     *
     * @param imageView 图标控件
     */
    public static void updateScreenRotateIcon(ImageView imageView) {
        int orientationMode = VideoPrefs.getInstance().getScreenOrientation();
        int iconResId = R.drawable.video_ic_player_screen_rotate;
        // Preference 2 shows the landscape icon, 1 shows the portrait icon, and any other value
        // keeps the rotate icon.
        switch (orientationMode) {
            case 2:
                iconResId = R.drawable.video_ic_player_screen_landscape;
                break;
            case 1:
                iconResId = R.drawable.video_ic_player_screen_portrait;
                break;
        }
        imageView.setImageResource(iconResId);
    }

    /**
     * 按设置更新屏幕方向
     *
     * @param activity 当前Activity
     */
    public static void toggleOrientation(VideoPlayActivity activity) {
        int orientationMode = VideoPrefs.getInstance().getScreenOrientation();
        int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        // Preference 2 locks the screen to landscape and 1 to portrait, each still letting the
        // sensor flip between the two directions of that orientation. Any other value lets the
        // sensor choose freely.
        switch (orientationMode) {
            case 2:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case 1:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
        }
        activity.setRequestedOrientation(orientation);
    }

    /**
     * 进行视频平移
     *
     * @param activity     当前Activity
     * @param textureView  视频显示的TextureView
     * @param offsetX      X轴平移偏移量
     * @param offsetY      Y轴平移偏移量
     */
    public static void panVideo(VideoPlayActivity activity, TextureView textureView, int offsetX, int offsetY) {
        if (textureView != null) {
            // Offsets add to the current translation with no bounds; within this class, limits
            // come only from constrainVideoPosition.
            textureView.setTranslationX(textureView.getTranslationX() + offsetX);
            textureView.setTranslationY(textureView.getTranslationY() + offsetY);
        }
    }

    /**
     * videoSize is a display mode passed to getVideoSize, not a pixel size.
     */
    public static void applyScale(VideoPlayActivity activity, TextureView textureView, View view, int videoSize, float scaleFactor, boolean isFitScreen) {
        if (textureView != null) {
            float[] size = getVideoSize(activity, videoSize);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();
            // Above 1, the layout size stays at the unzoomed mode size and transformMatrix does
            // the zoom around a pivot in view coordinates.
            if (scaleFactor > 1) {
                params.width = size[0] == 0 ? ScreenSizeUtil.getScreenSize(activity)[0] : (int) size[0];
                params.height = size[1] == 0 ? ScreenSizeUtil.getScreenSize(activity)[1] : (int) size[1];
                float y = touchY;
                float x = touchX;
                Rect r = new Rect();
                textureView.getGlobalVisibleRect(r);
                float px;
                float py;
                int width = ScreenUtils.getScreenWidth(activity);
                int heigh = ScreenUtils.getScreenHeight(activity);
                // 触摸点在视频区域内时以触摸点为缩放中心，否则以屏幕中心为缩放中心
                if (r.contains((int) x, (int) y)) {
                    // The pivot is converted from screen coordinates to view-local ones by
                    // subtracting the visible rect's top-left corner.
                    px = x - r.left;
                    py = y - r.top;
                } else {
                    px = width / 2 - r.left;
                    py = heigh / 2 - r.top;
                }
                // Dividing by the previous factor makes the matrix's total zoom equal scaleFactor
                // instead of compounding: going from 1.5 to 2.0 post-scales by about 1.33. A
                // previous factor at or below 1 counts as 1, because the matrix was reset on that
                // call.
                transformMatrix.postScale(scaleFactor / Math.max(scale, 1f), scaleFactor / Math.max(scale, 1f), px, py);
                textureView.setTransform(transformMatrix);
                if (!PlayerManager2.getInstance().isPlaying()) {
                    textureView.postInvalidate();
                }
            } else {
                // At or below 1, the matrix is cleared and the layout itself shrinks by the
                // factor, so a 1080x607.5 mode size at 0.5 becomes 540x303. An unknown video size
                // gives the full screen, unscaled.
                transformMatrix.reset();
                scale = scaleFactor;
                params.width = size[0] == 0 ? ScreenSizeUtil.getScreenSize(activity)[0] : (int) (size[0] * scaleFactor);
                params.height = size[1] == 0 ? ScreenSizeUtil.getScreenSize(activity)[1] : (int) (size[1] * scaleFactor);
                if (scaleFactor == 1.0f) {
                    baseHeight = params.height;
                }
                // The reset matrix is applied to the view only when videoSize differs from
                // scaleMode.
                if (scaleMode != videoSize) {
                    textureView.setTransform(transformMatrix);
                }
                textureView.setTranslationX(0);
                textureView.setTranslationY(0);
                textureView.setLayoutParams(params);
                setVideoMirror(textureView, isFitScreen);
            }
            // Set on both branches so the next call divides by this factor.
            scale = scaleFactor;
        }
    }

    /**
     * 设置视频视图的重力（顶部或底部）
     *
     * @param view     要设置的视图
     * @param isTop    是否为顶部对齐
     */
    public static void setGravityTop(View view, boolean isTop) {
        // The cast requires the view to sit in a FrameLayout, and setting the params again makes
        // the new gravity take effect.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = isTop ? android.view.Gravity.TOP : android.view.Gravity.BOTTOM;
        view.setLayoutParams(params);
    }

    /**
     * 设置全屏模式
     *
     * @param activity 当前Activity
     * @param change    是否改变屏幕方向
     */
    public static void applyFullscreenMode(Activity activity, boolean change) {
        WindowUtil.applyStatusBar(activity, change);
        WindowUtil.applyNavigationBar(activity, false);
        WindowUtil.applyImmersive(activity, change);
    }

    /**
     * 重新调整视频视图的大小
     *
     * @param activity     当前Activity
     * @param textureView  视频显示的TextureView
     * @param mode         视频缩放模式
     * @param resetSize    是否重置视图尺寸
     */
    public static void resizeVideoView(VideoPlayActivity activity, TextureView textureView, int mode, boolean resetSize) {
        // Nothing happens unless resetSize is true and a view is given.
        if (resetSize && textureView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();
            float[] videoSize = getVideoSize(activity, mode);
            int width, heigh;
            // A scale at or below 1 shrinks the target, so a 2340x1080 mode size at 0.8 gives
            // 1872x864. Above 1 the layout keeps the unzoomed size, because that zoom is carried
            // by transformMatrix.
            if (scale <= 1) {
                width = (int) (videoSize[0] == 0 ? ScreenSizeUtil.getScreenSize(activity)[0] : videoSize[0] * scale);
                heigh = (int) (videoSize[1] == 0 ? ScreenSizeUtil.getScreenSize(activity)[1] : videoSize[1] * scale);
            } else {
                width = (int) (videoSize[0] == 0 ? ScreenSizeUtil.getScreenSize(activity)[0] : videoSize[0]);
                heigh = (int) (videoSize[1] == 0 ? ScreenSizeUtil.getScreenSize(activity)[1] : videoSize[1]);
            }
            params.width = width;
            params.height = heigh;
            textureView.setLayoutParams(params);
        }
    }

    /**
     * A new player screen starts with no zoom or pan left over from an earlier one (the state is
     * static).
     */
    public static void init(VideoPlayActivity activity) {
        transformMatrix.reset();
        scale = 1.0f;
        scaleMode = -1;
    }

    /**
     * Sizes the texture for the video now playing (its size is read from the player) in the
     * screen's display mode.
     */
    public static void setVideoSize(VideoPlayActivity activity, TextureView textureView, int videoWidth, int videoHeight) {
        resizeVideoView(activity, textureView, activity.getDisplayMode(), true);
    }

    /**
     * Drops zoom and pan and lays the texture out again at its unzoomed size.
     */
    public static void reset(VideoPlayActivity activity, TextureView textureView) {
        if (textureView != null) {
            // init runs first, so setTransform gets the identity matrix and resizeVideoView sees a
            // scale of 1, giving the full unzoomed size.
            init(activity);
            textureView.setTransform(transformMatrix);
            textureView.setTranslationX(0);
            textureView.setTranslationY(0);
            resizeVideoView(activity, textureView, activity.getDisplayMode(), true);
        }
    }
}
