/*
 * Lets the user place two photos into one of fourteen two-slot frame layouts, filter either photo
 * with GPUImage, swap the photos between slots, add drawable stickers, and export the result as a
 * PNG that StickerActivity then opens. Startup runs onCreate, findViews, initViews and the
 * initComponents task, which decodes both photos and ends in startMasking. startMasking calls
 * setFrameDimen to fill the current frame's geometry list and then setFrame, which shows the frame
 * and waits for layout in setMaskImage before initSubFrame sizes the slots. The chosen slot is
 * held in the static selected_subframe_tag, set from outside through showSelection, and its last
 * character picks slot 1 or 2. Per-slot state lives in paired fields ending in 1 and 2 and in the
 * Share holder, and the background tasks read and write those same fields.
 */
package com.soltano.duallocketphotoframes.activity;

import app.text.strings.StringHelper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mvc.imagepicker.ImagePicker;
import com.soltano.duallocketphotoframes.R;
import com.soltano.duallocketphotoframes.common.Share;
import com.soltano.duallocketphotoframes.common.SharedPrefs;
import com.soltano.duallocketphotoframes.custom.DisplayMetricsHandler;
import com.soltano.duallocketphotoframes.custom.SelectableRoundedImageView;
import com.soltano.duallocketphotoframes.modal.DimensionsModel;
import com.soltano.duallocketphotoframes.sticker.DrawableSticker;
import com.soltano.duallocketphotoframes.sticker.Sticker;
import com.soltano.duallocketphotoframes.sticker.StickerView;
import com.soltano.duallocketphotoframes.widget.CustomImageView;
import com.soltano.duallocketphotoframes.widget.MaskableFrameLayout1;
import com.soltano.duallocketphotoframes.widget.MaskableFrameLayout2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Many views and per-slot flags are static so that the static showSelection can reach them without
 * an instance. The activity field points at the live instance from onCreate until onDestroy.
 */
public class SetupActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The only dialog id that onCreateDialog answers; any other id gives null.
     */
    public static final int progress_bar_type = 0;
    /**
     * Current instance, set in onCreate and nulled in onDestroy; dialogs, the image picker and
     * every task use it for context and for isFinishing checks before showing or dismissing.
     */
    public static Activity activity;
    /**
     * Bottom panel container; saveImage and showSelection read its visibility to tell whether a
     * row of frames or effects is open.
     */
    public static RelativeLayout rl_background;
    /**
     * hideBottomSubMenu hides all four of these rows before the effect or frame row is opened.
     */
    public static HorizontalScrollView hv_scroll_symbol, hv_scroll_overlay, hv_scroll_effects;
    public static LinearLayout ll_menu, ll_cancel, ll_zoom, ll_overlay_opacity;
    /**
     * Selection outlines for slot 1 and slot 2; initSubFrame places them over the slots, and
     * showSelection enlarges the chosen one and gives it a red border.
     */
    public static LinearLayout ll_selection_one, ll_selection_two;
    public static ImageView iv_effect, iv_cancel;
    public static StickerView stickerView;
    public static LinearLayout ll_row_sticker, ll_row_overlay, ll_row_effects;
    /**
     * Slot-2 size in pixels, written by initSubFrame and read by showSelection to size the
     * selection outline.
     */
    public static float frame2_width, frame2_height;
    /**
     * isEffectFlag1 and isEffectFlag2 record that the effect panel has already stored its snapshot
     * in Share.final_bitmap for that slot; the cancel button and swap clear them.
     * isFromImgSelection is raised when a slot is tapped while the overlay row is open.
     */
    public static boolean isEffectFlag1 = false, isEffectFlag2 = false, isFromImgSelection = false;
    /**
     * Overlay opacity per slot; reset to 0 when a new photo is loaded into that slot, and
     * exchanged on swap.
     */
    public static int overlay_opacity1 = 0, overlay_opacity2 = 0;
    public static boolean isOpacityApplied1 = false, isOpacityApplied2 = false;
    /**
     * Resource id name of the tapped slot image; its last character, 1 or 2, picks the slot. Empty
     * means nothing is selected, and removeSelection returns it to that state.
     */
    public static String selected_subframe_tag = "";
    /**
     * One container per frame; DisplayFrame shows one of them after hideFrames hides them all.
     */
    public static FrameLayout fl_1, fl_2, fl_3, fl_4, fl_5, fl_6, fl_7, fl_8, fl_9, fl_10, fl_11, fl_12, fl_13, fl_14;
    public static HorizontalScrollView hv_scroll_frame;
    /**
     * Zoom state per slot, zeroed whenever the frame changes, a slot gets a new photo, or the
     * photos are swapped.
     */
    public static int mSetZoom1 = 0, mSetZoom2 = 0;
    /**
     * Tag from the previous showSelection call, compared with the new tag to detect that the user
     * moved to the other slot.
     */
    public static String temp_selected_subframe = "";
    /**
     * Chosen effect row per slot: 0 is the no-effect row and n applies filters.filters.get(n - 1).
     */
    public static int selected_efect_id1 = 0, selected_efect_id2 = 0;
    /**
     * Slot positions and sizes in pixels, produced by initSubFrame from the 480-unit reference
     * geometry and exchanged on swap.
     */
    public static float frame1_x, frame1_y, frame2_x, frame2_y, frame1_width, frame1_height;
    public static LinearLayout ll_row_frame;
    /**
     * Raised when a frame is chosen or the photos are swapped.
     */
    public static boolean mIsZoomFromImgSelect = false;
    /**
     * Overlay row position per slot; reset to 0 when a photo is replaced, and exchanged on swap.
     */
    public static int selected_overlay_pos1 = 0, selected_overlay_pos2 = 0;
    /**
     * Exchanged between slots on swap together with the overlay position.
     */
    public static int selected_overlay1 = 0, selected_overlay2 = 0;
    public static TextView tv_progress;

    /**
     * Renders the effect-row thumbnails. setEffectRowThumb recreates it from the reduced copy of
     * the selected slot's photo, and effect_row reuses it for every row.
     */
    public GPUImage thumbGpuImage;
    /**
     * Reused for every panel animation; only the animation loaded most recently is kept.
     */
    public Animation bottomDown;
    /**
     * Rendered width of iv_frame in pixels, taken in setMaskImage after layout; initSubFrame
     * scales all slot geometry by it.
     */
    public float device_width;
    public ProgressDialog dialog;
    /**
     * Built in initViews; its order decides which filter each effect row applies.
     */
    public FilterList filters;
    /**
     * Screen size in pixels from the default display, read in initViews.
     */
    public int width, height;
    public ImageView iv_back, iv_save, iv_image_swap, iv_frame;
    public ImageView iv_gallery, iv_frames;
    public CustomImageView iv_heart_1_1, iv_heart_1_2, iv_heart_2_1, iv_heart_2_2, iv_heart_3_1, iv_heart_3_2, iv_heart_4_1, iv_heart_4_2, iv_heart_5_1, iv_heart_5_2, iv_heart_6_1, iv_heart_6_2, iv_heart_7_1, iv_heart_7_2, iv_heart_8_1, iv_heart_8_2, iv_heart_9_1, iv_heart_9_2, iv_heart_10_1, iv_heart_10_2, iv_heart_11_1, iv_heart_11_2, iv_heart_12_1, iv_heart_12_2, iv_heart_13_1, iv_heart_13_2, iv_heart_14_1, iv_heart_14_2;
    /**
     * Non-null from the moment a save starts until viewSaveImage clears it; onResume relies on
     * that to finish a save that was interrupted by leaving the screen.
     */
    public AsyncTask saveTask;
    /**
     * Progress dialog of the running save; onPause, onStop and onResume dismiss it.
     */
    public Dialog saveProgressDialog;
    public RelativeLayout main_layout;
    /**
     * Masked containers for slot 1 of each frame, named by frame number; setMasking gives them a
     * mask drawable, and initSubFrame sizes and places them.
     */
    public MaskableFrameLayout1 maskable_fl_10_1, maskable_fl_11_1, maskable_fl_12_1, maskable_fl_13_1, maskable_fl_1_1, maskable_fl_2_1, maskable_fl_3_1, maskable_fl_4_1, maskable_fl_5_1, maskable_fl_6_1, maskable_fl_7_1, maskable_fl_8_1, maskable_fl_9_1, maskable_fl_14_1;
    /**
     * Slot-2 counterparts of the containers above, handled the same way.
     */
    public MaskableFrameLayout2 maskable_fl_10_2, maskable_fl_11_2, maskable_fl_12_2, maskable_fl_13_2, maskable_fl_1_2, maskable_fl_2_2, maskable_fl_3_2, maskable_fl_4_2, maskable_fl_5_2, maskable_fl_6_2, maskable_fl_7_2, maskable_fl_8_2, maskable_fl_9_2, maskable_fl_14_2;
    /**
     * One GPUImage per slot, each holding the slot's current filter source; getEffectedBitmap sets
     * a filter on it and reads back the filtered bitmap.
     */
    public GPUImage gpuImage1, gpuImage2;
    public ProgressDialog pDialog;
    /**
     * Progress dialog shared by initComponents and swapComponents.
     */
    public Dialog progress;
    /**
     * Records the last toolbar action, either choose_image or save.
     */
    public String option_name = "";
    /**
     * Name of the file in the app's private files directory that SaveHighQualityImage writes and
     * that StickerActivity receives as the image extra.
     */
    public String outputFileName = "bitmap.png";
    /**
     * Which bottom panel is open: effect, overlay or empty. The cancel button and swapComponents
     * use it to decide how Share.final_bitmap is settled.
     */
    public String isFrom = "";
    /**
     * Set once getEffectedBitmap has filtered the slot, cleared when the no-effect row is chosen,
     * and exchanged on swap.
     */
    public boolean isEffectApplied1 = false, isEffectApplied2 = false;
    /**
     * Read to decide whether a slot's current image should become its saved base; exchanged on
     * swap.
     */
    public boolean isOverlayApplied1 = false, isOverlayApplied2 = false;
    public boolean isOverlayFlag1 = false, isOverlayFlag2 = false;
    /**
     * Current frame, from 1 to 14; the switches in setFrame, setFrameDimen and setMaskImage ignore
     * other values.
     */
    public int selected_frame_no = 1;
    /**
     * Receives the cropfile extra in initComponents.
     */
    public ArrayList<String> al_cropped_image = new ArrayList<>();
    /**
     * Slot photos as decoded from the cropped files and passed through Share.CompressBitmap; they
     * are each slot's unfiltered source.
     */
    public Bitmap bitmap1 = null, bitmap2 = null;
    /**
     * Images currently shown in each slot, possibly filtered; saving requires both to be non-null.
     */
    public Bitmap mTempBitmap1 = null, mTempBitmap2 = null;
    /**
     * Copies of bitmap1 and bitmap2 made by a PNG encode and decode; setEffectRowThumb builds the
     * effect thumbnails from them.
     */
    public Bitmap decoded1 = null, decoded2 = null;
    public boolean isOpenPermissionDial = false;
    public Bitmap bmOut_img = null;

    /**
     * Frame thumbnails in frame order. Its length, 14, also bounds the loops that look up fl_i and
     * iv_heart_i_j by name, so each entry needs matching views in the layout.
     */
    public Integer[] mframes = {R.drawable.ic_frame1, R.drawable.ic_frame2,
            R.drawable.ic_frame3, R.drawable.ic_frame4,
            R.drawable.ic_frame5, R.drawable.ic_frame6,
            R.drawable.ic_frame7, R.drawable.ic_frame8,
            R.drawable.ic_frame9, R.drawable.ic_frame10,
            R.drawable.ic_frame11, R.drawable.ic_frame12,
            R.drawable.ic_frame13, R.drawable.ic_frame14};


    /**
     * Only the length of this array is read, to bound the effect-row loop; it has to match the
     * number of filters added in initViews.
     */
    public String[] filter_name = {"CONTRAST", "PIXELATION", "HUE", "GAMMA", "GRAYSCALE", "SOBEL_EDGE_DETECTION", "POSTERIZE", "FILTER_GROUP", "SATURATION", "VIGNETTE", "SKETCH", "HAZE", "LEVELS_FILTER_MIN"};
    /**
     * Reference geometry for each frame's two slots, filled by init_frameN_dimen. initSubFrame
     * reads entry 0 for slot 1 and entry 1 for slot 2 and scales them from a 480-unit width to the
     * frame's pixel width.
     */
    public ArrayList<DimensionsModel> frame1Dimens = new ArrayList<>();
    public ArrayList<DimensionsModel> frame2Dimens = new ArrayList<>();
    public ArrayList<DimensionsModel> frame3Dimens = new ArrayList<>();
    public ArrayList<DimensionsModel> frame4Dimens = new ArrayList<>();
    public ArrayList<DimensionsModel> frame5Dimens = new ArrayList<>();
    public ArrayList<DimensionsModel> frame6Dimens = new ArrayList<>();
    public ArrayList<DimensionsModel> frame7Dimens = new ArrayList<>();
    public ArrayList<DimensionsModel> frame8Dimens = new ArrayList<>();
    public ArrayList<DimensionsModel> frame9Dimens = new ArrayList<>();
    public ArrayList<DimensionsModel> frame10Dimens = new ArrayList<>();
    public ArrayList<DimensionsModel> frame11Dimens = new ArrayList<>();
    public ArrayList<DimensionsModel> frame12Dimens = new ArrayList<>();
    public ArrayList<DimensionsModel> frame13Dimens = new ArrayList<>();
    public ArrayList<DimensionsModel> frame14Dimens = new ArrayList<>();
    /**
     * Set to sticker once a symbol sticker has been added in onResume.
     */
    public String mode = "frame";
    /**
     * Progress dialog of setFramesRowThumb.
     */
    public Dialog framesProgressDialog = null;
    /**
     * Shown by DialogKeyListener on back, and closed when the download dialog is dismissed.
     */
    public AlertDialog alertDialog = null;
    /**
     * Raised by swapComponents; effect_row reads it and clears it on the next effect tap for that
     * slot.
     */
    public boolean isFromSwap1 = false, isFromSwap2 = false;
    /**
     * Full-size render target built by saveImage and recycled by SaveHighQualityImage after
     * writing.
     */
    public Bitmap mSaveBmp = null;
    /**
     * On-screen size of main_layout, captured before rendering and used to restore its layout
     * params.
     */
    public int mMainLayoutWidth = 0;
    public int mMainLayoutHeight = 0;

    /**
     * Creates a new filter instance with fixed parameters on every call, so callers never share
     * one. A FilterType constant added without a case here reaches the default branch and throws
     * IllegalStateException.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType filterType) {
        switch (filterType) {
            case CONTRAST: // Contrast
                return new GPUImageContrastFilter(2f);
            case PIXELATION:
                return new GPUImagePixelationFilter();
            case HUE:
                return new GPUImageHueFilter(90f);
            case GAMMA:
                return new GPUImageGammaFilter(2f);
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SOBEL_EDGE_DETECTION:
                return new GPUImageSobelEdgeDetection();
            case POSTERIZE: // Posterize
                return new GPUImagePosterizeFilter(10);

            case FILTER_GROUP:

                // The grouped filters run in list order: a mild contrast boost, then directional
                // Sobel edges, then grayscale.
                List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(new GPUImageContrastFilter(1.2f));

                filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());

                filters.add(new GPUImageGrayscaleFilter());
                return new GPUImageFilterGroup(filters);
            case SATURATION:
                return new GPUImageSaturationFilter(1.f);
            case VIGNETTE:
                // Vignette centred on the middle of the image in normalized coordinates, in black,
                // starting at 0.3 and ending at 0.75.
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                return new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f},
                        0.3f, 0.75f);

            case SKETCH:
                return new GPUImageSketchFilter();
            case HAZE:
                return new GPUImageHazeFilter();
            case LEVELS_FILTER_MIN:
                // Levels filter whose minimum is set through setMin with the values 0, 3 and 1.
                GPUImageLevelsFilter levelsFilter2 = new GPUImageLevelsFilter();
                levelsFilter2.setMin(0.0f, 3.0f, 1.0f);
                return levelsFilter2;
            default:
                throw new IllegalStateException("No filter of that type!");
        }
    }

    /**
     * Detaches every child from the view's parent so a cached row view can be added to a fresh
     * row, because a View that still has a parent cannot be added elsewhere. The parent must be a
     * LinearLayout or the cast throws ClassCastException; a view with no parent is left alone.
     * Siblings are detached too, and callers then add the whole cached list back in order.
     */
    public void RemoveParent(View view) {
        LinearLayout linearLayout = (LinearLayout) view.getParent();
        if (linearLayout != null && linearLayout.getChildCount() > 0) {
            linearLayout.removeAllViews();
        }
    }

    /**
     * Appends the two slot entries of frame 1, slot 1 first. Each call adds to the list, and
     * initSubFrame reads only its first two entries.
     */
    private void init_frame1_dimen() {
        StringHelper.addDimensions(182, 170, 32, 115, frame1Dimens);
        StringHelper.addDimensions(175, 192, 185, 36, frame1Dimens);
    }

    /**
     * Same pattern as frame 1: the first entry is slot 1 and the second is slot 2.
     */
    private void init_frame2_dimen() {
        StringHelper.addDimensions(104, 104, 216, 180, frame2Dimens);
        StringHelper.addDimensions(104, 104, 337, 244, frame2Dimens);
    }

    private void init_frame3_dimen() {
        StringHelper.addDimensions(179, 171, 26, 140, frame3Dimens);
        StringHelper.addDimensions(179, 171, 196, 49, frame3Dimens);
    }

    private void init_frame4_dimen() {
        StringHelper.addDimensions(124, 124, 44, 208, frame4Dimens);
        StringHelper.addDimensions(124, 124, 222, 162, frame4Dimens);
    }

    private void init_frame5_dimen() {
        StringHelper.addDimensions(187, 164, 31, 163, frame5Dimens);
        StringHelper.addDimensions(186, 163, 225, 50, frame5Dimens);
    }

    private void init_frame6_dimen() {
        StringHelper.addDimensions(130, 125, 129, 112, frame6Dimens);
        StringHelper.addDimensions(182, 172, 268, 151, frame6Dimens);
    }

    private void init_frame7_dimen() {
        StringHelper.addDimensions(169, 174, 109, 40, frame7Dimens);
        StringHelper.addDimensions(171, 174, 291, 122, frame7Dimens);
    }

    private void init_frame8_dimen() {
        StringHelper.addDimensions(148, 138, 62, 192, frame8Dimens);
        StringHelper.addDimensions(111, 120, 196, 140, frame8Dimens);
    }

    private void init_frame9_dimen() {
        StringHelper.addDimensions(169, 144, 13, 183, frame9Dimens);
        StringHelper.addDimensions(138, 153, 137, 90, frame9Dimens);
    }

    private void init_frame10_dimen() {
        StringHelper.addDimensions(145, 162, 65, 98, frame10Dimens);
        StringHelper.addDimensions(114, 131, 259, 35, frame10Dimens);
    }

    private void init_frame11_dimen() {
        StringHelper.addDimensions(180, 181, 21, 86, frame11Dimens);
        StringHelper.addDimensions(182, 176, 227, 18, frame11Dimens);
    }

    private void init_frame12_dimen() {
        StringHelper.addDimensions(145, 145, 73, 166, frame12Dimens);
        StringHelper.addDimensions(145, 145, 247, 91, frame12Dimens);
    }

    private void init_frame13_dimen() {
        StringHelper.addDimensions(150, 144, 30, 160, frame13Dimens);
        StringHelper.addDimensions(145, 159, 163, 85, frame13Dimens);
    }

    private void init_frame14_dimen() {
        StringHelper.addDimensions(154, 141, 205, 38, frame14Dimens);
        StringHelper.addDimensions(133, 132, 292, 175, frame14Dimens);
    }


    /**
     * Prepares the screen after findViews. It clears the shared row caches, builds the filter
     * list, tags the views, wires the toolbar and finally starts initComponents.
     */
    private void initViews() {
        // The row caches are static in Share; clearing them makes setFramesThumbRow and
        // setEffectThumbRow build new rows for this instance.
        Share.view_list_frame.clear();
        Share.view_list_effects1.clear();
        Share.view_list_effects2.clear();
        Share.view_list_overlay.clear();
        // Both GPUImage instances must exist before initComponents sets their images.
        this.gpuImage1 = new GPUImage(getApplicationContext());
        this.gpuImage2 = new GPUImage(getApplicationContext());
        // Effect row n applies the nth filter added here, so this order fixes the meaning of every
        // selected_efect_id value.
        filters = new FilterList();
        filters.addFilter("Contrast", FilterType.CONTRAST);
        filters.addFilter("Pixelation", FilterType.PIXELATION);
        filters.addFilter("Hue", FilterType.HUE);
        filters.addFilter("Gamma", FilterType.GAMMA);
        filters.addFilter("Grayscale", FilterType.GRAYSCALE);
        filters.addFilter("Sobel Edge Detection", FilterType.SOBEL_EDGE_DETECTION);
        filters.addFilter("Posterize", FilterType.POSTERIZE);
        filters.addFilter("Grouped filters", FilterType.FILTER_GROUP);
        filters.addFilter("Saturation", FilterType.SATURATION);
        filters.addFilter("Vignette", FilterType.VIGNETTE);
        filters.addFilter("Sketch", FilterType.SKETCH);
        filters.addFilter("Haze", FilterType.HAZE);
        filters.addFilter("Levels Min (Mid Adjust)", FilterType.LEVELS_FILTER_MIN);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.width = size.x;
        this.height = size.y;

        // Anti-aliased, filtered and dithered paint used for the hardware layers of the two
        // selection outlines.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // Tags every slot image and every frame container with its own id name.
        setTagToAllView();
        setLayerTypeToFrames();
        ll_selection_one.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        ll_selection_two.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        this.iv_back.setOnClickListener(this);
        this.iv_save.setOnClickListener(this);
        this.iv_image_swap.setOnClickListener(this);
        this.iv_gallery.setOnClickListener(this);
        this.iv_frames.setOnClickListener(this);
        iv_effect.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        // Started last so that the click listeners, gpuImage1 and gpuImage2 are ready before its
        // background work and its startMasking call.
        new initComponents().execute();
    }

    /**
     * i is 1-based, and the frame row passes position + 1. Geometry is refilled for the new frame
     * before setFrame draws it, and zoom is reset for both slots.
     */
    private void selectFrame(int i) {
        try {
            Share.Is_Remove = true;
            this.selected_frame_no = i;
            mIsZoomFromImgSelect = true;
            mSetZoom2 = 0;
            mSetZoom1 = 0;
            setFrameDimen();
            setFrame();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each branch returns, so at most one action runs per click.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                return;
            // Closes the open panel. The effect or overlay flags are cleared so the next panel
            // visit takes a fresh snapshot. Where a slot has both an effect and an overlay
            // applied, its current image becomes Share.final_bitmap, the base that the no-effect
            // row restores.
            case R.id.iv_cancel:
                if (this.isFrom.equals("effect")) {
                    if (isEffectFlag1) {
                        isEffectFlag1 = false;
                    }
                    if (isEffectFlag2) {
                        isEffectFlag2 = false;
                    }
                    if (this.isOverlayApplied1 && this.isEffectApplied1) {
                        Share.final_bitmap1 = this.mTempBitmap1;
                    }
                    if (this.isOverlayApplied2 && this.isEffectApplied2) {
                        Share.final_bitmap2 = this.mTempBitmap2;
                    }
                } else if (this.isFrom.equals("overlay")) {
                    if (isOverlayFlag1) {
                        isOverlayFlag1 = false;
                    }
                    if (isOverlayFlag2) {
                        isOverlayFlag2 = false;
                    }

                    // Leaving the overlay panel also makes that combined image the slot's GPUImage
                    // source, so later effects start from it.
                    if (this.isEffectApplied1 && this.isOverlayApplied1) {
                        Share.final_bitmap1 = this.mTempBitmap1;
                        this.gpuImage1.setImage(Share.final_bitmap1);
                    }
                    if (this.isEffectApplied2 && this.isOverlayApplied2) {
                        Share.final_bitmap2 = this.mTempBitmap2;
                        this.gpuImage2.setImage(Share.final_bitmap2);
                    }
                }
                // The menu slides back up while the panel and the cancel bar slide down and hide.
                ll_menu.setVisibility(View.VISIBLE);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                ll_menu.startAnimation(bottomDown);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                rl_background.startAnimation(bottomDown);
                rl_background.setVisibility(View.GONE);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                ll_cancel.startAnimation(bottomDown);
                ll_cancel.setVisibility(View.INVISIBLE);
                ll_overlay_opacity.setVisibility(View.INVISIBLE);
                ll_zoom.setVisibility(View.INVISIBLE);
                return;
            case R.id.iv_effect:
                Log.e("onClick", "iv_effect");
                this.isFrom = "effect";

                // Effects need a selected slot and no stickers; otherwise canSelectPhoto shows an
                // alert.
                if (canSelectPhoto()) {
                    hideBottomSubMenu();
                    setEffectThumbRow();
                }
                return;
            // Frames apply to the whole composition, so no slot selection is checked.
            case R.id.iv_frames:
                this.isFrom = "";

                hideBottomSubMenu();
                setFramesThumbRow();
                return;
            case R.id.iv_gallery:
                this.isFrom = "";
                // Replacing a photo needs a selected slot; the camera path also needs camera
                // permission.
                if (canSelectPhoto()) {
                    option_name = "choose_image";
                    openCameraGallery();
                    return;
                }
                return;
            case R.id.iv_image_swap:
                // Runs even with no slot selected, because swapComponents clears the selection
                // itself.
                new swapComponents().execute();
                return;
            case R.id.iv_save:
                // Disabled against repeated taps; onResume, or a save that does not start, enables
                // it again.
                iv_save.setEnabled(false);
                isFrom = "";
                option_name = "save";
                openSaveImage();
                return;
            default:
                return;
        }
    }

    /**
     * All resume work depends on Share.RestartAppStorage, including re-enabling the save button.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Share.RestartAppStorage(activity)) {
            iv_save.setEnabled(true);
            // A symbol chosen elsewhere comes back as a drawable resource name in Share.SYMBOL.
            // The flag is cleared first, so the symbol is added only once.
            if (Share.isFromSymbol) {
                Log.e("onResume", "Share.isFromSymbol --> " + Share.isFromSymbol);
                Share.isFromSymbol = false;

                if (Share.SYMBOL != null) {
                    // Opens the named drawable through an android.resource URI so it can be read
                    // as a stream and turned into a Drawable.
                    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/drawable/" + Share.SYMBOL);
                    try {
                        InputStream symbolStream = getContentResolver().openInputStream(uri);
                        Drawable drawable = Drawable.createFromStream(symbolStream, uri.toString());
                        symbolStream.close();
                        Sticker sticker = new DrawableSticker(drawable);
                        sticker.setTag("sticker");
                        stickerView.addSticker(sticker);
                        stickerView.setVisibility(View.VISIBLE);
                        mode = "sticker";
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A returning cropped photo is handled only when both Share.isFromStart and
            // Share.isFromPickup are false. The first list entry is the directory holding One.png
            // or Two.png, and only the selected slot is replaced and reset.
            if (!Share.isFromStart && !Share.isFromPickup) {
                if (Share.al_cropped_image.size() > 0) {
                    if (isSelectFirstImage()) {
                        selected_efect_id1 = 0;
                        selected_overlay_pos1 = 0;
                        mSetZoom1 = 0;
                        overlay_opacity1 = 0;
                        isOpacityApplied1 = false;

                        // Slot 1 reads One.png. Its effect, overlay, zoom and opacity were just
                        // reset because they belonged to the old photo.
                        File rotateFile = new File(Share.al_cropped_image.get(0), "One.png");
                        try {
                            FileInputStream rotateStream = new FileInputStream(rotateFile);
                            bitmap1 = BitmapFactory.decodeStream(rotateStream);
                            rotateStream.close();
                            bitmap1 = Share.CompressBitmap(bitmap1);
                            if (bitmap1 != null) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // The PNG encode and decode gives decoded1 its own pixels for
                                // effect thumbnails. The quality argument of 50 does not change a
                                // PNG, which is lossless.
                                bitmap1.compress(Bitmap.CompressFormat.PNG, 50, baos);
                                decoded1 = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
                                mTempBitmap1 = bitmap1;
                                gpuImage1.setImage(mTempBitmap1);
                            }
                            // The cached effect thumbnails show the old photo, so they are dropped
                            // and rebuilt on the next effect tap.
                            Share.view_list_effects1.clear();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        selected_efect_id2 = 0;
                        selected_overlay_pos2 = 0;
                        mSetZoom2 = 0;
                        overlay_opacity2 = 0;
                        isOpacityApplied2 = false;

                        File rotateFile = new File(Share.al_cropped_image.get(0), "Two.png");
                        try {
                            FileInputStream rotateStream = new FileInputStream(rotateFile);
                            bitmap2 = BitmapFactory.decodeStream(rotateStream);
                            rotateStream.close();
                            bitmap2 = Share.CompressBitmap(bitmap2);
                            if (bitmap2 != null) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap2.compress(Bitmap.CompressFormat.PNG, 50, baos);
                                decoded2 = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
                                mTempBitmap2 = bitmap2;
                                gpuImage2.setImage(mTempBitmap2);
                            }
                            Share.view_list_effects2.clear();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Rebuilds the frame so that setMasking and setSubFrame put the new photo into
                    // the selected slot.
                    setFrameDimen();
                    setFrame();
                }
                // Cleared even when nothing was loaded, so the same entry is not processed again
                // on the next resume.
                Share.al_cropped_image.clear();
            }


            // A save left pending by leaving the screen is finished here: its dialog is closed and
            // StickerActivity opens with outputFileName.
            if (saveTask != null) {

                if (!activity.isFinishing()) {
                    if (saveProgressDialog != null && saveProgressDialog.isShowing()) {
                        saveProgressDialog.dismiss();
                    }
                }
                viewSaveImage();
            }
        }
    }

    /**
     * Shows one frame container alone, sizes iv_frame and that container to the frame drawable,
     * and schedules slot layout for after the next layout pass.
     */
    private void DisplayFrame(View view) {
        hideFrames();
        view.setVisibility(View.VISIBLE);
        GetImageHeight(view);
        setMaskImage();
    }

    /**
     * The height is the screen width scaled by the drawable's aspect ratio. A 1080-pixel screen
     * and a 480 by 600 drawable give ceil(1080 * 600 / 480) = 1350.
     */
    private void GetImageHeight(final View frameView) {
        Log.e("GetImageHeight: ", "setup else");
        try {
            final int frameHeight = (int) Math.ceil((float) DisplayMetricsHandler.getScreenWidth()
                    * iv_frame.getDrawable().getIntrinsicHeight() / iv_frame.getDrawable().getIntrinsicWidth());
            iv_frame.getLayoutParams().height = frameHeight;
            // Measured sizes are valid only after layout, so the rest waits for the next pre-draw
            // and unregisters itself so that it runs once.
            iv_frame.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    iv_frame.getViewTreeObserver().removeOnPreDrawListener(this);
                    int measuredHeight = iv_frame.getMeasuredHeight();
                    int measuredWidth = iv_frame.getMeasuredWidth();
                    // When the computed height exceeds the measured width, the width is recomputed
                    // from the measured height at the same aspect ratio. A measured height of 1200
                    // and a 480 by 600 drawable give ceil(1200 * 480 / 600) = 960.
                    if (frameHeight > measuredWidth) {
                        measuredWidth = (int) Math.ceil((float) measuredHeight
                                * iv_frame.getDrawable().getIntrinsicWidth()
                                / iv_frame.getDrawable().getIntrinsicHeight());
                    }
                    iv_frame.getLayoutParams().width = measuredWidth;
                    // Stored in SharedPrefs under frame_width and frame_height.
                    SharedPrefs.save(getApplicationContext(), "frame_width", measuredWidth);
                    SharedPrefs.save(getApplicationContext(), "frame_height", frameHeight);
                    // The frame container and the sticker view get the same centered size, so the
                    // sticker area matches the frame.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(measuredWidth, measuredHeight);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    frameView.setLayoutParams(params);
                    stickerView.setLayoutParams(params);
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * Highlights one frame thumbnail and unhighlights the rest. The slot selection is cleared
     * first, because a new frame redraws both slots.
     */
    private void SetFrameSelection(int position) {
        removeSelection();
        for (int i = 0; i < ll_row_frame.getChildCount(); i++) {
            ll_row_frame.getChildAt(i).findViewById(R.id.iv_border)
                    .setBackgroundResource(position == i ? R.drawable.selected_item_border : R.drawable.frame_border);
        }
    }

    /**
     * requestCode 1 adds the camera permission for the picker; any other code asks only for
     * storage. A request is made when any listed permission is missing. A false return means a
     * request was just issued.
     */
    private boolean checkAndRequestPermissions(int requestCode) {
        if (requestCode == 1) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, requestCode);
                return false;
            }
            return true;
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Builds one effect thumbnail row and appends it to the cache of the slot selected at build
     * time; setEffectThumbRow later attaches the cache for the current slot. It runs inside
     * setEffectRowThumb, after thumbGpuImage has been given the slot's reduced photo.
     */
    private void effect_row(final int position) {
        View view = getLayoutInflater().inflate(R.layout.row_main, null, false);
        try {
            SelectableRoundedImageView iv_item = view.findViewById(R.id.iv_item);
            iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageView iv_border = view.findViewById(R.id.iv_border);
            ImageView iv_bg = view.findViewById(R.id.iv_bg);
            // Row 0 is the no-effect tile and starts out highlighted.
            if (position == 0) {
                iv_bg.setVisibility(View.GONE);
                iv_item.setBackground(getResources().getDrawable(R.drawable.ic_no_effact));
                iv_border.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                iv_border.setBackgroundResource(R.drawable.frame_border);
                // The thumbnail filters the small copy, not the slot photo.
                thumbGpuImage.setFilter(createFilterForType(getApplicationContext(), filters.filters.get(position - 1)));
                iv_item.setBackground(new BitmapDrawable(getResources(),
                        Share.ReduceBitmap(thumbGpuImage.getBitmapWithFilterApplied())));
            }
            iv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // The highlight follows the tapped row only while canSelectPhoto allows a
                    // change.
                    if (canSelectPhoto()) {
                        for (int i = 0; i < ll_row_effects.getChildCount(); i++) {
                            ll_row_effects.getChildAt(i).findViewById(R.id.iv_border)
                                    .setBackgroundResource(position == i ? R.drawable.selected_item_border
                                            : R.drawable.frame_border);
                        }
                    }
                    Log.e("effect_row", "click --> " + position);
                    if (canSelectPhoto()) {
                        // The slot is read at tap time, so the effect applies to whichever slot is
                        // selected now.
                        if (isSelectFirstImage()) {
                            selected_efect_id1 = position;
                            Log.e("onClick: ", "isEffectFlag1 --> " + isEffectFlag1);
                            Log.e("onClick: ", "isOverlayApplied1 --> " + isOverlayApplied1);
                            // On the first effect tap of this panel visit, if an overlay is
                            // applied, the current image is kept as Share.final_bitmap1 so that
                            // the no-effect row can return to the overlaid picture. Once the flag
                            // is set, later taps leave that snapshot alone.
                            if (!isEffectFlag1) {
                                if (isOverlayApplied1) {
                                    Share.final_bitmap1 = mTempBitmap1;
                                    isEffectFlag1 = true;
                                }
                            } else {
                                isEffectFlag1 = true;
                            }
                            if (selected_efect_id1 != 0) {
                                Log.e("onClick: ", "effect isFromSwap1 ==> " + isFromSwap1);
                                // Just after a swap, a slot with an effect but no overlay gets its
                                // unfiltered photo back as the filter source, so the new filter
                                // replaces the old one instead of being applied on top of it.
                                if (isFromSwap1) {
                                    if (!isOverlayApplied1 && isEffectApplied1) {
                                        mTempBitmap1 = bitmap1;
                                        gpuImage1.setImage(mTempBitmap1);
                                    }
                                    isFromSwap1 = false;
                                }
                                new getEffectedBitmap().execute();
                            } else {
                                // Row 0 removes the effect: Share.final_bitmap1 is shown and
                                // becomes the filter source again.
                                isEffectApplied1 = false;
                                mTempBitmap1 = Share.final_bitmap1;
                                selectedImageView().setImageBitmap(mTempBitmap1);
                                gpuImage1.setImage(mTempBitmap1);
                            }
                        } else {
                            selected_efect_id2 = position;
                            Log.e("onClick: ", "isEffectFlag2 --> " + isEffectFlag2);
                            Log.e("onClick: ", "isOverlayApplied2 --> " + isOverlayApplied2);
                            if (!isEffectFlag2) {
                                if (isOverlayApplied2) {
                                    Share.final_bitmap2 = mTempBitmap2;
                                    isEffectFlag2 = true;
                                }
                            } else {
                                isEffectFlag2 = true;
                            }
                            if (selected_efect_id2 != 0) {
                                Log.e("onClick: ", "effect isFromSwap2 ==> " + isFromSwap2);
                                if (isFromSwap2) {
                                    if (!isOverlayApplied2 && isEffectApplied2) {
                                        mTempBitmap2 = bitmap2;
                                        gpuImage2.setImage(mTempBitmap2);
                                    }
                                    isFromSwap2 = false;
                                }
                                new getEffectedBitmap().execute();
                            } else {
                                isEffectApplied2 = false;
                                mTempBitmap2 = Share.final_bitmap2;
                                selectedImageView().setImageBitmap(mTempBitmap2);
                                gpuImage2.setImage(mTempBitmap2);
                            }
                        }
                    }
                    System.gc();
                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        (isSelectFirstImage() ? Share.view_list_effects1 : Share.view_list_effects2).add(view);
        System.gc();
    }

    /**
     * Builds one frame thumbnail and appends it to Share.view_list_frame. position is 0-based
     * while frame numbers start at 1.
     */
    private void row_frames(final int position) {
        View view = getLayoutInflater().inflate(R.layout.row_main, null, false);
        try {
            SelectableRoundedImageView iv_item = view.findViewById(R.id.iv_item);
            iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageView iv_border = view.findViewById(R.id.iv_border);
            // Row 0 starts out highlighted, matching the default selected_frame_no of 1.
            if (position == 0) {
                iv_border.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                iv_border.setBackgroundResource(R.drawable.frame_border);
            }
            if (mframes[position] != null) {
                // The thumbnail is scaled to 140 by 140, round-tripped through PNG and reduced by
                // Share.ReduceBitmap.
                Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                        mframes[position]), 140, 140, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                iv_item.setBackground(new BitmapDrawable(getResources(),
                        Share.ReduceBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray())))));
            }
            System.gc();
            iv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    SetFrameSelection(position);
                    if (mframes[position] != null) {
                        // A row position maps to frame position + 1, so row 0 opens frame 1.
                        selectFrame(position + 1);
                    }
                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Share.view_list_frame.add(view);
        System.gc();
    }

    /**
     * Recycles a bitmap only when it is non-null and not already recycled.
     */
    private void freeBitmapMemory(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Looks up a view by its id name at run time and returns null when the name is unknown or the
     * view is not in the current layout. Callers that loop over names use the result directly, so
     * every name they build must exist.
     */
    private ImageView getSubFrameImage(String id) {
        int resId = getResources().getIdentifier(id, "id", getPackageName());
        if (resId != 0) {
            ImageView imageView = findViewById(resId);
            if (imageView != null) {
                return imageView;
            }
        }
        return null;
    }

    private FrameLayout getSubFrames(String id) {
        int resId = getResources().getIdentifier(id, "id", getPackageName());
        if (resId != 0) {
            FrameLayout subFrameLayout = findViewById(resId);
            if (subFrameLayout != null) {
                return subFrameLayout;
            }
        }
        return null;
    }

    private void hideBottomSubMenu() {
        hv_scroll_frame.setVisibility(View.GONE);
        hv_scroll_effects.setVisibility(View.GONE);
        hv_scroll_overlay.setVisibility(View.GONE);
        hv_scroll_symbol.setVisibility(View.GONE);
    }

    /**
     * Hides fl_1 through fl_N, where N is mframes.length.
     */
    private void hideFrames() {
        for (int i = 1; i <= this.mframes.length; i++) {
            getSubFrames("fl_" + i).setVisibility(View.GONE);
        }
    }

    /**
     * Converts the reference geometry to pixels by multiplying by device_width / 480: on a frame
     * 1080 pixels wide, an x of 120 becomes 270 and a width of 180 becomes 405. After the initial
     * load or a pick, both slots are laid out; otherwise only the selected slot and its outline
     * move.
     */
    private void initSubFrame(ArrayList<DimensionsModel> framesDimen, MaskableFrameLayout1 maskableFl1, MaskableFrameLayout2 maskableFl2) {
        Log.e("initSubFrame", "isFromStart --> " + Share.isFromStart);
        Log.e("initSubFrame", "isFromPickup --> " + Share.isFromPickup);
        if (Share.isFromStart || Share.isFromPickup) {
            frame1_x = this.device_width * framesDimen.get(0).getX() / 480.0f;
            frame1_y = this.device_width * framesDimen.get(0).getY() / 480.0f;
            frame1_width = this.device_width * framesDimen.get(0).getWidth() / 480.0f;
            frame1_height = this.device_width * framesDimen.get(0).getHeight() / 480.0f;
            frame2_x = this.device_width * framesDimen.get(1).getX() / 480.0f;
            frame2_y = this.device_width * framesDimen.get(1).getY() / 480.0f;
            frame2_width = this.device_width * framesDimen.get(1).getWidth() / 480.0f;
            frame2_height = this.device_width * framesDimen.get(1).getHeight() / 480.0f;
            // The float sizes are cast to int, which drops any fraction; positions keep theirs.
            maskableFl1.getLayoutParams().width = (int) frame1_width;
            maskableFl1.getLayoutParams().height = (int) frame1_height;
            maskableFl1.setX(frame1_x);
            maskableFl1.setY(frame1_y);
            maskableFl2.getLayoutParams().width = (int) frame2_width;
            maskableFl2.getLayoutParams().height = (int) frame2_height;
            maskableFl2.setX(frame2_x);
            maskableFl2.setY(frame2_y);
            ll_selection_one.getLayoutParams().width = (int) frame1_width;
            ll_selection_one.getLayoutParams().height = (int) frame1_height;
            ll_selection_one.setX(frame1_x);
            ll_selection_one.setY(frame1_y);
        } else if (isSelectFirstImage()) {
            // Slot 1 only. This branch returns early, so the slot-2 outline after the branches is
            // updated only when both slots or slot 2 were laid out.
            frame1_x = this.device_width * framesDimen.get(0).getX() / 480.0f;
            frame1_y = this.device_width * framesDimen.get(0).getY() / 480.0f;
            frame1_width = this.device_width * framesDimen.get(0).getWidth() / 480.0f;
            frame1_height = this.device_width * framesDimen.get(0).getHeight() / 480.0f;
            maskableFl1.getLayoutParams().width = (int) frame1_width;
            maskableFl1.getLayoutParams().height = (int) frame1_height;
            maskableFl1.setX(frame1_x);
            maskableFl1.setY(frame1_y);
            ll_selection_one.getLayoutParams().width = (int) frame1_width;
            ll_selection_one.getLayoutParams().height = (int) frame1_height;
            ll_selection_one.setX(frame1_x);
            ll_selection_one.setY(frame1_y);
            return;
        } else {
            frame2_x = this.device_width * framesDimen.get(1).getX() / 480.0f;
            frame2_y = this.device_width * framesDimen.get(1).getY() / 480.0f;
            frame2_width = this.device_width * framesDimen.get(1).getWidth() / 480.0f;
            frame2_height = this.device_width * framesDimen.get(1).getHeight() / 480.0f;
            maskableFl2.getLayoutParams().width = (int) frame2_width;
            maskableFl2.getLayoutParams().height = (int) frame2_height;
            maskableFl2.setX(frame2_x);
            maskableFl2.setY(frame2_y);
        }
        ll_selection_two.getLayoutParams().width = (int) frame2_width;
        ll_selection_two.getLayoutParams().height = (int) frame2_height;
        ll_selection_two.setX(frame2_x);
        ll_selection_two.setY(frame2_y);
    }

    private boolean isAllFileAvailable() {
        File[] thumb_list = new File[0];
        try {
            File file_cache = new File(getExternalCacheDir() + "/thumb");
            Log.e("TAG", "all Thumb file size:==>" + (file_cache.exists() ? file_cache.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                }
            }) : thumb_list).length);
            File lst_cache_file = new File(String.valueOf(getExternalCacheDir()));
            if (lst_cache_file.exists()) {
                lst_cache_file.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when selected_subframe_tag names an existing view and ends in 1. Any other tag,
     * including one that resolves to no view, gives false, and callers then act on slot 2.
     */
    private boolean isSelectFirstImage() {
        int resId = getResources().getIdentifier(selected_subframe_tag, "id", getPackageName());
        if (resId != 0 && findViewById(resId) != null) {
            String temp_type = selected_subframe_tag.substring(selected_subframe_tag.length() - 1);

            if (temp_type.equals("1")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Request code 1 covers storage and camera; the dialog opens only when all of them are already
     * granted.
     */
    private void openCameraGallery() {
        if (!isOpenPermissionDial && checkAndRequestPermissions(1)) {
            showCameraGalleryDialog();
        }
    }

    /**
     * Request code 0 covers storage only; saving starts only when it is already granted.
     */
    private void openSaveImage() {
        if (!isOpenPermissionDial && checkAndRequestPermissions(0)) {
            saveImage();
        }
    }

    /**
     * Clears the selection and makes both outlines transparent.
     */
    private void removeSelection() {
        selected_subframe_tag = "";
        ll_selection_one.setBackgroundResource(R.drawable.transparent_border);
        ll_selection_two.setBackgroundResource(R.drawable.transparent_border);
    }

    /**
     * Renders main_layout into an enlarged bitmap on the UI thread and hands it to
     * SaveHighQualityImage. Every path that does not start the task re-enables the save button.
     */
    private void saveImage() {
        // Closing an open panel first settles Share.final_bitmap the same way the cancel button
        // does.
        if (rl_background.getVisibility() == View.VISIBLE) {
            iv_cancel.performClick();
        }
        // Sticker handles are hidden so they are not drawn into the saved image.
        if (stickerView.getStickerSize() > 0) {
            stickerView.invalidate();
            stickerView.setControlItemsHidden();
        }
        main_layout.invalidate();
        invalidateAllView();
        // Clears the red selection border before drawing.
        removeSelection();
        try {
            // Both slots must hold an image; otherwise the user is asked to choose a photo.
            if (mTempBitmap1 != null && mTempBitmap2 != null) {
                main_layout.setDrawingCacheEnabled(true);
                main_layout.buildDrawingCache(true);
                mMainLayoutWidth = main_layout.getMeasuredWidth();
                mMainLayoutHeight = main_layout.getMeasuredHeight();
                // render the layout at 2.5x its on-screen size
                int saveWidth = (int) (mMainLayoutWidth * 2.5f);
                int saveHeight = (int) (mMainLayoutHeight * 2.5f);
                // A 1080 by 1350 layout gives a 2700 by 3375 bitmap, about 36 MB at 4 bytes per
                // pixel in ARGB_8888.
                Canvas canvas = new Canvas();
                mSaveBmp = Bitmap.createBitmap(saveWidth, saveHeight, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(mSaveBmp);
                // The canvas scale makes the layout, drawn at its normal coordinates, fill the
                // enlarged bitmap.
                canvas.scale(2.5f, 2.5f);
                // The layout params are set to the enlarged size only around the draw call and are
                // put back right after it.
                main_layout.getLayoutParams().width = saveWidth;
                main_layout.getLayoutParams().height = saveHeight;
                main_layout.draw(canvas);
                main_layout.getLayoutParams().width = mMainLayoutWidth;
                main_layout.getLayoutParams().height = mMainLayoutHeight;
                System.gc();
                if (mSaveBmp != null) {
                    saveTask = new SaveHighQualityImage().execute();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please choose photo first", Toast.LENGTH_SHORT).show();
                iv_save.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            iv_save.setEnabled(true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            iv_save.setEnabled(true);
        }
    }

    /**
     * Clearing saveTask first stops onResume from opening the result a second time.
     */
    private void viewSaveImage() {
        saveTask = null;
        Intent intent = new Intent(activity, StickerActivity.class);
        intent.putExtra("image", outputFileName);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Returns true only when no sticker is placed and a slot is selected, and every false case
     * shows an alert. With no sticker and no selected slot, the middle test fails and the
     * select-image alert is shown.
     */
    private boolean canSelectPhoto() {
        if (stickerView.getStickerSize() > 0) {
            Share.showAlert(activity, getString(R.string.app_name), getString(R.string.remove_sticker_msg));
            return false;
        } else if (stickerView.getStickerSize() != 0 || !selected_subframe_tag.equals("")) {
            return !selected_subframe_tag.equals("");
        } else {
            Share.showAlert(activity, getString(R.string.app_name), getString(R.string.select_image));
            return false;
        }
    }

    /**
     * Called from other classes when a slot image is tapped. The tag must be non-empty, since its
     * last character is taken with substring. The slot is recorded in Share.isSelectFirstImage,
     * and its outline is enlarged by 8 pixels, shifted up and left by 2.57, and given a red
     * border.
     */
    public static void showSelection(String tag) {
        selected_subframe_tag = tag;
        String temp_type = selected_subframe_tag.substring(selected_subframe_tag.length() - 1);
        Log.e("showSelection", "temp --> " + temp_type);
        switch (temp_type) {
            case "2":
                Share.isSelectFirstImage = false;
                // Example: a slot 405 pixels wide at x 270 gives an outline 413 pixels wide at x
                // 267.43.
                ll_selection_two.getLayoutParams().width = ((int) frame2_width) + 8;
                ll_selection_two.getLayoutParams().height = ((int) frame2_height) + 8;
                ll_selection_two.setX((float) (frame2_x - 2.57d));
                ll_selection_two.setY((float) (frame2_y - 2.57d));
                ll_selection_two.setPadding(1, 1, 1, 1);
                ll_selection_two.setBackgroundResource(R.drawable.red_border);
                ll_selection_one.setBackgroundResource(R.drawable.transparent_border);
                break;
            case "1":
                Share.isSelectFirstImage = true;
                ll_selection_one.getLayoutParams().width = ((int) frame1_width) + 8;
                ll_selection_one.getLayoutParams().height = ((int) frame1_height) + 8;
                ll_selection_one.setX((float) (frame1_x - 2.57d));
                ll_selection_one.setY((float) (frame1_y - 2.57d));
                ll_selection_one.setPadding(1, 1, 1, 1);
                ll_selection_one.setBackgroundResource(R.drawable.red_border);
                ll_selection_two.setBackgroundResource(R.drawable.transparent_border);
                break;
        }
        // With the overlay row open, tapping a slot resets the overlay highlight to the first
        // item.
        if (rl_background.getVisibility() == View.VISIBLE && hv_scroll_overlay.getVisibility() == View.VISIBLE) {
            isFromImgSelection = true;
            for (int index = 0; index < ll_row_overlay.getChildCount(); index++) {
                ImageView iv_border = ll_row_overlay.getChildAt(index).findViewById(R.id.iv_border);
                if (index == 0) {
                    iv_border.setBackgroundResource(R.drawable.selected_item_border);
                } else {
                    iv_border.setBackgroundResource(R.drawable.frame_border);
                }
            }
        } else if (rl_background.getVisibility() == View.VISIBLE && hv_scroll_effects.getVisibility() == View.VISIBLE && !temp_selected_subframe.equals("") && !temp_selected_subframe.equals(selected_subframe_tag)) {
            // With the effect row open and a different slot tapped, a cancel click followed by an
            // effect click rebuilds the row for the new slot, and then that slot's saved effect is
            // highlighted.
            iv_cancel.performClick();
            iv_effect.performClick();

            int currentEffect;
            switch (temp_type) {
                case "1":
                    currentEffect = selected_efect_id1;
                    break;
                case "2":
                    currentEffect = selected_efect_id2;
                    break;
                default:
                    currentEffect = 0;
            }
            Log.e("showSelection: ", "temp --> " + temp_type + " selected_item --> " + currentEffect);
            for (int i = 0; i < ll_row_effects.getChildCount(); i++) {
                ImageView iv_border = ll_row_effects.getChildAt(i).findViewById(R.id.iv_border);
                if (currentEffect == i) {
                    iv_border.setBackgroundResource(R.drawable.selected_item_border);
                } else {
                    iv_border.setBackgroundResource(R.drawable.frame_border);
                }
            }
        }
        // Stored last, so the next call can tell whether the slot changed.
        temp_selected_subframe = selected_subframe_tag;
    }

    /**
     * Highlights the saved effect of the selected slot in the effect row.
     */
    private void selectEffectID() {
        int current;
        if (isSelectFirstImage()) {
            current = selected_efect_id1;
        } else {
            current = selected_efect_id2;
        }
        for (int i = 0; i < ll_row_effects.getChildCount(); i++) {
            ll_row_effects.getChildAt(i).findViewById(R.id.iv_border).setBackgroundResource(current == i ? R.drawable.selected_item_border : R.drawable.frame_border);
        }
    }

    /**
     * Resolves the selected slot's image view from its tag; returns null when the tag matches no
     * view.
     */
    private CustomImageView selectedImageView() {
        Log.e("selectedImageView: ", "selected_subframe_tag ==> " + selected_subframe_tag);

        int resId = getResources().getIdentifier(selected_subframe_tag, "id", getPackageName());
        if (resId != 0) {
            CustomImageView selected_imageView = findViewById(resId);
            if (selected_imageView != null) {
                return selected_imageView;
            }
        }
        return null;
    }

    /**
     * Uses the cached row for the selected slot when it has items; otherwise setEffectRowThumb
     * builds it. Only the cached path highlights the saved effect here, because the task has not
     * finished when execute returns.
     */
    private void setEffectThumbRow() {
        try {
            if (isSelectFirstImage()) {
                if (Share.view_list_effects1.size() == 0) {
                    new setEffectRowThumb().execute();
                    return;
                } else {
                    ll_row_effects.removeAllViews();
                    showEffectViewRow();
                    for (int index = 0; index < Share.view_list_effects1.size(); index++) {
                        RemoveParent(Share.view_list_effects1.get(index));
                        ll_row_effects.addView(Share.view_list_effects1.get(index));
                    }
                }
            } else if (Share.view_list_effects2.size() == 0) {
                new setEffectRowThumb().execute();
                return;
            } else {
                ll_row_effects.removeAllViews();
                showEffectViewRow();
                for (int index = 0; index < Share.view_list_effects2.size(); index++) {
                    RemoveParent(Share.view_list_effects2.get(index));
                    ll_row_effects.addView(Share.view_list_effects2.get(index));
                }
            }
            selectEffectID();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The frame drawable is set first, because GetImageHeight inside DisplayFrame reads its
     * intrinsic size. Numbers outside 1 to 14 change nothing.
     */
    private void setFrame() {
        System.gc();
        Log.e("setFrame: ", "selected_frame_no --> " + selected_frame_no);
        try {
            switch (selected_frame_no) {
                case 1:
                    iv_frame.setImageResource(R.drawable.ic_frame1);
                    setMasking(this.maskable_fl_1_1, this.maskable_fl_1_2, R.drawable.ic_frame1_1, R.drawable.ic_frame1_2);
                    DisplayFrame(fl_1);
                    break;
                case 2:
                    iv_frame.setImageResource(R.drawable.ic_frame2);
                    setMasking(this.maskable_fl_2_1, this.maskable_fl_2_2, R.drawable.ic_frame2_1, R.drawable.ic_frame2_2);
                    DisplayFrame(fl_2);
                    break;
                case 3:
                    iv_frame.setImageResource(R.drawable.ic_frame3);
                    setMasking(this.maskable_fl_3_1, this.maskable_fl_3_2, R.drawable.ic_frame3_1, R.drawable.ic_frame3_2);
                    DisplayFrame(fl_3);
                    break;
                case 4:
                    iv_frame.setImageResource(R.drawable.ic_frame4);
                    setMasking(this.maskable_fl_4_1, this.maskable_fl_4_2, R.drawable.ic_frame4_1, R.drawable.ic_frame4_2);
                    DisplayFrame(fl_4);
                    break;
                case 5:
                    iv_frame.setImageResource(R.drawable.ic_frame5);
                    setMasking(this.maskable_fl_5_1, this.maskable_fl_5_2, R.drawable.ic_frame5_1, R.drawable.ic_frame5_2);
                    DisplayFrame(fl_5);
                    break;
                case 6:
                    iv_frame.setImageResource(R.drawable.ic_frame6);
                    setMasking(this.maskable_fl_6_1, this.maskable_fl_6_2, R.drawable.ic_frame6_1, R.drawable.ic_frame6_2);
                    DisplayFrame(fl_6);
                    break;
                case 7:
                    iv_frame.setImageResource(R.drawable.ic_frame7);
                    setMasking(this.maskable_fl_7_1, this.maskable_fl_7_2, R.drawable.ic_frame7_1, R.drawable.ic_frame7_2);
                    DisplayFrame(fl_7);
                    break;
                case 8:
                    iv_frame.setImageResource(R.drawable.ic_frame8);
                    setMasking(this.maskable_fl_8_1, this.maskable_fl_8_2, R.drawable.ic_frame8_1, R.drawable.ic_frame8_2);
                    DisplayFrame(fl_8);
                    break;
                case 9:
                    iv_frame.setImageResource(R.drawable.ic_frame9);
                    setMasking(this.maskable_fl_9_1, this.maskable_fl_9_2, R.drawable.ic_frame9_1, R.drawable.ic_frame9_2);
                    DisplayFrame(fl_9);
                    break;
                case 10:
                    iv_frame.setImageResource(R.drawable.ic_frame10);
                    setMasking(this.maskable_fl_10_1, this.maskable_fl_10_2, R.drawable.ic_frame10_1, R.drawable.ic_frame10_2);
                    DisplayFrame(fl_10);
                    break;
                case 11:
                    iv_frame.setImageResource(R.drawable.ic_frame11);
                    setMasking(this.maskable_fl_11_1, this.maskable_fl_11_2, R.drawable.ic_frame11_1, R.drawable.ic_frame11_2);
                    DisplayFrame(fl_11);
                    break;
                case 12:
                    iv_frame.setImageResource(R.drawable.ic_frame12);
                    setMasking(this.maskable_fl_12_1, this.maskable_fl_12_2, R.drawable.ic_frame12_1, R.drawable.ic_frame12_2);
                    DisplayFrame(fl_12);
                    break;
                case 13:
                    iv_frame.setImageResource(R.drawable.ic_frame13);
                    setMasking(this.maskable_fl_13_1, this.maskable_fl_13_2, R.drawable.ic_frame13_1, R.drawable.ic_frame13_2);
                    DisplayFrame(fl_13);
                    break;
                case 14:
                    iv_frame.setImageResource(R.drawable.ic_frame14);
                    setMasking(this.maskable_fl_14_1, this.maskable_fl_14_2, R.drawable.ic_frame14_1, R.drawable.ic_frame14_2);
                    DisplayFrame(fl_14);
                    break;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Fills the geometry list for selected_frame_no before setFrame needs it.
     */
    private void setFrameDimen() {
        switch (this.selected_frame_no) {
            case 1:
                init_frame1_dimen();
                return;
            case 2:
                init_frame2_dimen();
                return;
            case 3:
                init_frame3_dimen();
                return;
            case 4:
                init_frame4_dimen();
                return;
            case 5:
                init_frame5_dimen();
                return;
            case 6:
                init_frame6_dimen();
                return;
            case 7:
                init_frame7_dimen();
                return;
            case 8:
                init_frame8_dimen();
                return;
            case 9:
                init_frame9_dimen();
                return;
            case 10:
                init_frame10_dimen();
                return;
            case 11:
                init_frame11_dimen();
                return;
            case 12:
                init_frame12_dimen();
                return;
            case 13:
                init_frame13_dimen();
                return;
            case 14:
                init_frame14_dimen();
                return;
            default:
                return;
        }
    }

    /**
     * Reuses the cached frame rows when there are any; otherwise setFramesRowThumb builds them.
     */
    private void setFramesThumbRow() {
        if (Share.view_list_frame.size() > 0) {
            ll_row_frame.removeAllViews();
            showFramesViewRow();
            for (int index = 0; index < Share.view_list_frame.size(); index++) {
                RemoveParent(Share.view_list_frame.get(index));
                ll_row_frame.addView(Share.view_list_frame.get(index));
            }
        } else {
            new setFramesRowThumb().execute();
        }
    }

    /**
     * Tags each frame container with its own id name.
     */
    private void setLayerTypeToFrames() {
        for (int i = 1; i <= this.mframes.length; i++) {
            getSubFrames("fl_" + i).setTag("fl_" + i);
        }
    }

    /**
     * Waits for the next global layout so iv_frame has its new width, unregisters so it runs once,
     * then sizes the slots of the current frame and fills them.
     */
    private void setMaskImage() {
        iv_frame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                iv_frame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The measured frame width becomes the scale for the 480-unit reference geometry.
                device_width = iv_frame.getWidth();
                Log.e("GetDevicewidth", "selected_frame_no --> " + selected_frame_no);
                Log.e("GetDevicewidth", "lst_dimen_frame_1 --> " + frame1Dimens);
                Log.e("GetDevicewidth", "lst_dimen_frame_1 size --> " + frame1Dimens.size());
                // Frame n uses frameNDimens together with the containers and slot images carrying
                // the same number.
                switch (selected_frame_no) {
                    case 1:
                        initSubFrame(frame1Dimens, maskable_fl_1_1, maskable_fl_1_2);
                        setSubFrame(iv_heart_1_1, iv_heart_1_2);
                        break;
                    case 2:
                        initSubFrame(frame2Dimens, maskable_fl_2_1, maskable_fl_2_2);
                        setSubFrame(iv_heart_2_1, iv_heart_2_2);
                        break;
                    case 3:
                        initSubFrame(frame3Dimens, maskable_fl_3_1, maskable_fl_3_2);
                        setSubFrame(iv_heart_3_1, iv_heart_3_2);
                        break;
                    case 4:
                        initSubFrame(frame4Dimens, maskable_fl_4_1, maskable_fl_4_2);
                        setSubFrame(iv_heart_4_1, iv_heart_4_2);
                        break;
                    case 5:
                        initSubFrame(frame5Dimens, maskable_fl_5_1, maskable_fl_5_2);
                        setSubFrame(iv_heart_5_1, iv_heart_5_2);
                        break;
                    case 6:
                        initSubFrame(frame6Dimens, maskable_fl_6_1, maskable_fl_6_2);
                        setSubFrame(iv_heart_6_1, iv_heart_6_2);
                        break;
                    case 7:
                        initSubFrame(frame7Dimens, maskable_fl_7_1, maskable_fl_7_2);
                        setSubFrame(iv_heart_7_1, iv_heart_7_2);
                        break;
                    case 8:
                        initSubFrame(frame8Dimens, maskable_fl_8_1, maskable_fl_8_2);
                        setSubFrame(iv_heart_8_1, iv_heart_8_2);
                        break;
                    case 9:
                        initSubFrame(frame9Dimens, maskable_fl_9_1, maskable_fl_9_2);
                        setSubFrame(iv_heart_9_1, iv_heart_9_2);
                        break;
                    case 10:
                        initSubFrame(frame10Dimens, maskable_fl_10_1, maskable_fl_10_2);
                        setSubFrame(iv_heart_10_1, iv_heart_10_2);
                        break;
                    case 11:
                        initSubFrame(frame11Dimens, maskable_fl_11_1, maskable_fl_11_2);
                        setSubFrame(iv_heart_11_1, iv_heart_11_2);
                        break;
                    case 12:
                        initSubFrame(frame12Dimens, maskable_fl_12_1, maskable_fl_12_2);
                        setSubFrame(iv_heart_12_1, iv_heart_12_2);
                        break;
                    case 13:
                        initSubFrame(frame13Dimens, maskable_fl_13_1, maskable_fl_13_2);
                        setSubFrame(iv_heart_13_1, iv_heart_13_2);
                        break;
                    case 14:
                        initSubFrame(frame14Dimens, maskable_fl_14_1, maskable_fl_14_2);
                        setSubFrame(iv_heart_14_1, iv_heart_14_2);
                        break;
                }
                Log.e("device_width", "" + device_width);
            }
        });
        System.gc();
    }

    /**
     * After the initial load or a pick, both masks are set; otherwise only the selected slot's
     * mask changes.
     */
    private void setMasking(MaskableFrameLayout1 maskFl1, MaskableFrameLayout2 maskFl2, int resId1, int resId2) {
        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);
        if (Share.isFromStart || Share.isFromPickup) {
            maskFl1.setMask(resId1);
            maskFl2.setMask(resId2);
        } else if (isSelectFirstImage()) {
            maskFl1.setMask(resId1);
        } else {
            maskFl2.setMask(resId2);
        }
        System.gc();
    }

    /**
     * Shows the slot photos and resets their scale to 1. After the initial load or a pick, both
     * slots are filled, falling back to the unfiltered photos when either current image is
     * missing; otherwise only the selected slot gets its current image.
     */
    private void setSubFrame(CustomImageView iv_subFrame1, CustomImageView iv_subFrame2) {
        Log.e("setSubFrame", "isFromStart --> " + Share.isFromStart);
        Log.e("setSubFrame", "isFromPickup --> " + Share.isFromPickup);
        if (Share.isFromStart || Share.isFromPickup) {
            Log.e("setSubFrame", "mTempBitmap1 --> " + this.mTempBitmap1);
            Log.e("setSubFrame", "mTempBitmap2 --> " + this.mTempBitmap2);
            if (this.mTempBitmap1 == null || this.mTempBitmap2 == null) {
                iv_subFrame1.setImageBitmap(this.bitmap1);
                iv_subFrame2.setImageBitmap(this.bitmap2);
            } else {
                iv_subFrame1.setImageBitmap(this.mTempBitmap1);
                iv_subFrame2.setImageBitmap(this.mTempBitmap2);
            }
            iv_subFrame1.setScaleX(1.0f);
            iv_subFrame1.setScaleY(1.0f);
            iv_subFrame2.setScaleX(1.0f);
            iv_subFrame2.setScaleY(1.0f);
        } else if (isSelectFirstImage()) {
            iv_subFrame1.setImageBitmap(this.mTempBitmap1);
            iv_subFrame1.setScaleX(1.0f);
            iv_subFrame1.setScaleY(1.0f);
        } else {
            iv_subFrame2.setImageBitmap(this.mTempBitmap2);
            iv_subFrame2.setScaleX(1.0f);
            iv_subFrame2.setScaleY(1.0f);
        }
        // Setting isFromStart makes later frame changes lay out and fill both slots, until a new
        // pick sets it false again.
        Share.isFromStart = true;
    }

    /**
     * Tags iv_heart_i_j, for i from 1 to mframes.length and j equal to 1 or 2, with its own id
     * name. Every such view must exist, or the lookup returns null.
     */
    private void setTagToAllView() {
        for (int i = 1; i <= this.mframes.length; i++) {
            for (int j = 1; j <= 2; j++) {
                getSubFrameImage("iv_heart_" + i + "_" + j).setTag("iv_heart_" + i + "_" + j);
            }
        }
    }

    /**
     * Makes every slot image redraw before the save renders main_layout.
     */
    private void invalidateAllView() {
        for (int i = 1; i <= this.mframes.length; i++) {
            for (int j = 1; j <= 2; j++) {
                getSubFrameImage("iv_heart_" + i + "_" + j).invalidate();
            }
        }
    }

    /**
     * Asks whether to take or pick the replacement photo for the selected slot. The slot is stored
     * in Share.isSelectFirstImage before either choice is made.
     */
    private void showCameraGalleryDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_camera_gallery);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (!activity.isFinishing()) {
            dialog.show();
        }
        Share.isSelectFirstImage = isSelectFirstImage();
        dialog.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Camera path: the picker result comes back through onActivityResult.
                dialog.cancel();
                Share.isFromStart = false;
                Share.isFromPickup = true;
                ImagePicker.pickImage(activity, true);
            }
        });
        dialog.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gallery path: asks PhotoPickupActivity for exactly one image, after resetting
                // the shared pick state.
                dialog.cancel();
                Share.isFromStart = false;
                Share.isFromPickup = true;
                Share.neededImages = 1;
                Share.selectedImageList.clear();
                Share.clickcount = 0;
                Intent intent = new Intent(activity, PhotoPickupActivity.class);
                intent.putExtra("start", false);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the effect row: the panel slides up, the menu slides down and hides, and the cancel
     * bar appears.
     */
    private void showEffectViewRow() {
        hv_scroll_effects.setVisibility(View.VISIBLE);
        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_zoom.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
    }

    /**
     * Same animation sequence as showEffectViewRow, applied to the frame row.
     */
    private void showFramesViewRow() {
        hv_scroll_frame.setVisibility(View.VISIBLE);
        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_zoom.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
    }

    /**
     * Refills the geometry and redraws the current frame with the current bitmaps.
     */
    private void startMasking() {
        setFrameDimen();
        setFrame();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 234 is handled. The captured file's path is queued in
        // Share.selectedImageList, and cropping continues in CropImageActivity.
        if (resultCode == RESULT_OK && requestCode == 234) {
            Share.imageUrl = null;
            Uri mCapturePhotoURI = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);
            if (mCapturePhotoURI != null) {
                Log.e("MainActivity", "captureUri  " + mCapturePhotoURI.getPath());
            }
            if (mCapturePhotoURI != null) {
                File f = new File(mCapturePhotoURI.getPath());
                // The path is queued only when the file exists.
                if (f.exists()) {
                    Share.selectedImageList.add(f.getAbsolutePath());
                    startActivity(new Intent(this, CropImageActivity.class));
                }
            }
        }
    }

    /**
     * Key handler of the download dialog. Keys other than back are consumed. Back shows
     * alertDialog when it exists and is hidden, then returns false so the dialog's own handling
     * continues.
     */
    private class DialogKeyListener implements DialogInterface.OnKeyListener {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Log.e("onKeyDown: ", "onKeyDown");
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return true;
            }
            Log.e("onKeyDown: ", "onKeyDown KEYCODE_BACK");
            if (alertDialog == null || alertDialog.isShowing()) {
                return false;
            }
            alertDialog.show();
            return false;
        }
    }

    /**
     * Leaves the screen at once, with no confirmation.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * findViews must run before initViews, which tags and wires the views it finds.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_setup);
        activity = this;
        findViews();
        initViews();
        // The external cache directory is created only when Share.RestartAppStorage allows it.
        if (Share.RestartAppStorage(activity)) {
            createExternalStoragePrivateFile();
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Only progress_bar_type builds a dialog: a horizontal bar from 0 to 100. It cannot be
        // cancelled and is already shown when returned.
        if (id != progress_bar_type) {
            return null;
        }
        this.pDialog = new ProgressDialog(this);
        this.pDialog.setIndeterminate(false);
        this.pDialog.setMax(100);
        this.pDialog.setProgress(0);
        this.pDialog.setMessage("Downloading locket frames. Please wait...");
        this.pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.pDialog.setCancelable(false);
        this.pDialog.setOnKeyListener(new DialogKeyListener());
        if (!activity.isFinishing()) {
            this.pDialog.show();
        }
        // Dismissing the download dialog also closes alertDialog when it is showing.
        this.pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("onCreateDialog", "onDismiss");

                try {
                    if (!activity.isFinishing() && alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return this.pDialog;
    }

    /**
     * Clearing activity drops the static reference to this screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
    }

    /**
     * A running save is cancelled and its dialog closed, but saveTask stays non-null, and onResume
     * checks that to open the result.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (saveTask != null) {
            saveTask.cancel(true);
            if (!activity.isFinishing() && saveProgressDialog != null && saveProgressDialog.isShowing()) {
                saveProgressDialog.dismiss();
            }
        }
    }

    /**
     * Same handling as onPause.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (saveTask != null) {
            saveTask.cancel(true);
            if (!activity.isFinishing() && saveProgressDialog != null && saveProgressDialog.isShowing()) {
                saveProgressDialog.dismiss();
            }
        }
    }

    /**
     * Creates the external cache directory when it is missing; errors are only logged.
     */
    private void createExternalStoragePrivateFile() {
        try {
            getAssets();
            File f = new File(getExternalCacheDir() + "");
            if (!f.exists()) {
                f.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findViews() {
        iv_back = findViewById(R.id.iv_back);
        iv_save = findViewById(R.id.iv_save);
        iv_image_swap = findViewById(R.id.iv_image_swap);
        main_layout = findViewById(R.id.main_layout);
        iv_frame = findViewById(R.id.iv_frame);
        stickerView = findViewById(R.id.stickerView);
        ll_selection_one = findViewById(R.id.ll_selection_one);
        ll_selection_two = findViewById(R.id.ll_selection_two);
        fl_1 = findViewById(R.id.fl_1);
        fl_2 = findViewById(R.id.fl_2);
        fl_3 = findViewById(R.id.fl_3);
        fl_4 = findViewById(R.id.fl_4);
        fl_5 = findViewById(R.id.fl_5);
        fl_6 = findViewById(R.id.fl_6);
        fl_7 = findViewById(R.id.fl_7);
        fl_8 = findViewById(R.id.fl_8);
        fl_9 = findViewById(R.id.fl_9);
        fl_10 = findViewById(R.id.fl_10);
        fl_11 = findViewById(R.id.fl_11);
        fl_12 = findViewById(R.id.fl_12);
        fl_13 = findViewById(R.id.fl_13);
        fl_14 = findViewById(R.id.fl_14);
        this.maskable_fl_1_1 = findViewById(R.id.maskable_fl_1_1);
        this.maskable_fl_1_2 = findViewById(R.id.maskable_fl_1_2);
        this.maskable_fl_2_1 = findViewById(R.id.maskable_fl_2_1);
        this.maskable_fl_2_2 = findViewById(R.id.maskable_fl_2_2);
        this.maskable_fl_3_1 = findViewById(R.id.maskable_fl_3_1);
        this.maskable_fl_3_2 = findViewById(R.id.maskable_fl_3_2);
        this.maskable_fl_4_1 = findViewById(R.id.maskable_fl_4_1);
        this.maskable_fl_4_2 = findViewById(R.id.maskable_fl_4_2);
        this.maskable_fl_5_1 = findViewById(R.id.maskable_fl_5_1);
        this.maskable_fl_5_2 = findViewById(R.id.maskable_fl_5_2);
        this.maskable_fl_6_1 = findViewById(R.id.maskable_fl_6_1);
        this.maskable_fl_6_2 = findViewById(R.id.maskable_fl_6_2);
        this.maskable_fl_7_1 = findViewById(R.id.maskable_fl_7_1);
        this.maskable_fl_7_2 = findViewById(R.id.maskable_fl_7_2);
        this.maskable_fl_8_1 = findViewById(R.id.maskable_fl_8_1);
        this.maskable_fl_8_2 = findViewById(R.id.maskable_fl_8_2);
        this.maskable_fl_9_1 = findViewById(R.id.maskable_fl_9_1);
        this.maskable_fl_9_2 = findViewById(R.id.maskable_fl_9_2);
        this.maskable_fl_10_1 = findViewById(R.id.maskable_fl_10_1);
        this.maskable_fl_10_2 = findViewById(R.id.maskable_fl_10_2);
        this.maskable_fl_11_1 = findViewById(R.id.maskable_fl_11_1);
        this.maskable_fl_11_2 = findViewById(R.id.maskable_fl_11_2);
        this.maskable_fl_12_1 = findViewById(R.id.maskable_fl_12_1);
        this.maskable_fl_12_2 = findViewById(R.id.maskable_fl_12_2);
        this.maskable_fl_13_1 = findViewById(R.id.maskable_fl_13_1);
        this.maskable_fl_13_2 = findViewById(R.id.maskable_fl_13_2);
        this.maskable_fl_14_1 = findViewById(R.id.maskable_fl_14_1);
        this.maskable_fl_14_2 = findViewById(R.id.maskable_fl_14_2);
        iv_heart_1_1 = findViewById(R.id.iv_heart_1_1);
        iv_heart_1_2 = findViewById(R.id.iv_heart_1_2);
        iv_heart_2_1 = findViewById(R.id.iv_heart_2_1);
        iv_heart_2_2 = findViewById(R.id.iv_heart_2_2);
        iv_heart_3_1 = findViewById(R.id.iv_heart_3_1);
        iv_heart_3_2 = findViewById(R.id.iv_heart_3_2);
        iv_heart_4_1 = findViewById(R.id.iv_heart_4_1);
        iv_heart_4_2 = findViewById(R.id.iv_heart_4_2);
        iv_heart_5_1 = findViewById(R.id.iv_heart_5_1);
        iv_heart_5_2 = findViewById(R.id.iv_heart_5_2);
        iv_heart_6_1 = findViewById(R.id.iv_heart_6_1);
        iv_heart_6_2 = findViewById(R.id.iv_heart_6_2);
        iv_heart_7_1 = findViewById(R.id.iv_heart_7_1);
        iv_heart_7_2 = findViewById(R.id.iv_heart_7_2);
        iv_heart_8_1 = findViewById(R.id.iv_heart_8_1);
        iv_heart_8_2 = findViewById(R.id.iv_heart_8_2);
        iv_heart_9_1 = findViewById(R.id.iv_heart_9_1);
        iv_heart_9_2 = findViewById(R.id.iv_heart_9_2);
        iv_heart_10_1 = findViewById(R.id.iv_heart_10_1);
        iv_heart_10_2 = findViewById(R.id.iv_heart_10_2);
        iv_heart_11_1 = findViewById(R.id.iv_heart_11_1);
        iv_heart_11_2 = findViewById(R.id.iv_heart_11_2);
        iv_heart_12_1 = findViewById(R.id.iv_heart_12_1);
        iv_heart_12_2 = findViewById(R.id.iv_heart_12_2);
        iv_heart_13_1 = findViewById(R.id.iv_heart_13_1);
        iv_heart_13_2 = findViewById(R.id.iv_heart_13_2);

        iv_heart_14_1 = findViewById(R.id.iv_heart_14_1);
        iv_heart_14_2 = findViewById(R.id.iv_heart_14_2);

        ll_cancel = findViewById(R.id.ll_cancel);
        iv_cancel = findViewById(R.id.iv_cancel);
        ll_overlay_opacity = findViewById(R.id.ll_overlay_opacity);
        tv_progress = findViewById(R.id.tv_progress);
        ll_zoom = findViewById(R.id.ll_zoom);
        ll_menu = findViewById(R.id.ll_menu);
        rl_background = findViewById(R.id.rl_background);
        this.iv_gallery = findViewById(R.id.iv_gallery);
        this.iv_frames = findViewById(R.id.iv_frames);
        iv_effect = findViewById(R.id.iv_effect);
        hv_scroll_frame = findViewById(R.id.hv_scroll_frame);
        ll_row_frame = findViewById(R.id.ll_row_frame);
        hv_scroll_effects = findViewById(R.id.hv_scroll_effects);
        ll_row_effects = findViewById(R.id.ll_row_effects);
        hv_scroll_overlay = findViewById(R.id.hv_scroll_overlay);
        ll_row_overlay = findViewById(R.id.ll_row_overlay);

        hv_scroll_symbol = findViewById(R.id.hv_scroll_symbol);
        ll_row_sticker = findViewById(R.id.ll_row_sticker);
    }

    /**
     * Parallel lists: names.get(i) labels filters.get(i), and addFilter keeps them the same
     * length.
     */
    private static class FilterList {
        public List<FilterType> filters = new LinkedList<>();
        public List<String> names = new LinkedList<>();

        public void addFilter(String name, FilterType filter) {
            this.names.add(name);
            this.filters.add(filter);
        }

    }

    /**
     * The constant order matches the filters added in initViews and the cases of
     * createFilterForType.
     */
    enum FilterType {
        CONTRAST,
        PIXELATION,
        HUE,
        GAMMA,
        GRAYSCALE,
        SOBEL_EDGE_DETECTION,
        POSTERIZE,
        FILTER_GROUP,
        SATURATION,
        VIGNETTE,
        SKETCH,
        HAZE,
        LEVELS_FILTER_MIN
    }

    /**
     * Applies the selected slot's effect off the UI thread. isFirstImageSelected is read in
     * onPreExecute on the UI thread, so the slot stays fixed even if the selection changes while
     * the work runs.
     */
    public class getEffectedBitmap extends AsyncTask<Void, Void, Void> {
        public boolean isFirstImageSelected = false;
        public Dialog progressDialog;


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = Share.showProgress(activity, "");
            if (!activity.isFinishing()) {
                this.progressDialog.show();
            }
            this.isFirstImageSelected = isSelectFirstImage();
        }

        @Override
        public Void doInBackground(Void... voids) {
            Log.e("getEffectedBitmap", "doInBackground");
            System.gc();
            if (this.isFirstImageSelected) {
                // Effect id n uses filters.filters.get(n - 1), so this task is started only for
                // ids above 0.
                gpuImage1.setFilter(createFilterForType(getApplicationContext(), filters.filters.get(selected_efect_id1 - 1)));
                isEffectApplied1 = true;
                // The filter runs on the slot's GPUImage source, not on the image currently shown.
                mTempBitmap1 = Share.CompressBitmap(gpuImage1.getBitmapWithFilterApplied());
            } else {
                gpuImage2.setFilter(createFilterForType(getApplicationContext(), filters.filters.get(selected_efect_id2 - 1)));
                isEffectApplied2 = true;
                mTempBitmap2 = Share.CompressBitmap(gpuImage2.getBitmapWithFilterApplied());
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The result is shown in whatever slot selectedImageView resolves to when the work
            // ends.
            if (this.isFirstImageSelected) {
                selectedImageView().setImageBitmap(mTempBitmap1);
            } else {
                selectedImageView().setImageBitmap(mTempBitmap2);
            }
            if (!activity.isFinishing() && this.progressDialog != null && this.progressDialog.isShowing()) {
                Log.e("progress", "dissmiss");
                this.progressDialog.dismiss();
            }
        }
    }

    /**
     * Writes mSaveBmp as a PNG into the app's private files directory, then recycles it, so
     * mSaveBmp cannot be drawn again afterwards.
     */
    public class SaveHighQualityImage extends AsyncTask<Void, Void, Void> {

        public FileOutputStream outputStream = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Kept in a field so the lifecycle callbacks can dismiss it.
            saveProgressDialog = Share.showProgress(activity, "");
            if (!activity.isFinishing()) {
                saveProgressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... arg) {
            try {
                outputStream = openFileOutput(outputFileName, Context.MODE_PRIVATE);
                // Quality 100 has no effect on PNG, which is lossless.
                mSaveBmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Recycled even when writing failed.
            freeBitmapMemory(mSaveBmp);
            System.gc();
            Runtime.getRuntime().gc();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!activity.isFinishing()) {
                if (saveProgressDialog.isShowing()) {
                    saveProgressDialog.dismiss();
                }
            }

            // Opens the result even when writing failed.
            viewSaveImage();
        }
    }

    /**
     * Loads both slot photos off the UI thread at startup, then builds the frame on the UI thread.
     */
    private class initComponents extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progress = Share.showProgress(activity, "");
            if (!activity.isFinishing()) {
                progress.show();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // The cropfile extra is stored in the al_cropped_image field, but the files come
                // from Share.al_cropped_image, whose entry 0 holds One.png and entry 1 holds
                // Two.png, so that list needs two entries.
                if (getIntent().getExtras() != null && getIntent().hasExtra("cropfile")) {
                    al_cropped_image = (ArrayList) getIntent().getSerializableExtra("cropfile");
                    if (Share.al_cropped_image.size() > 0) {
                        File f1 = new File(Share.al_cropped_image.get(0), "One.png");
                        File f2 = new File(Share.al_cropped_image.get(1), "Two.png");
                        try {
                            FileInputStream stream1 = new FileInputStream(f1);
                            bitmap1 = Share.CompressBitmap(BitmapFactory.decodeStream(stream1));
                            stream1.close();
                            FileInputStream stream2 = new FileInputStream(f2);
                            bitmap2 = Share.CompressBitmap(BitmapFactory.decodeStream(stream2));
                            stream2.close();
                            Share.al_cropped_image.clear();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Both photos are needed before either slot's current image and filter source
                    // are set.
                    if (bitmap1 != null && bitmap2 != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap1.compress(Bitmap.CompressFormat.PNG, 50, baos);
                        decoded1 = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
                        mTempBitmap1 = bitmap1;
                        ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                        bitmap2.compress(Bitmap.CompressFormat.PNG, 50, baos2);
                        decoded2 = BitmapFactory.decodeStream(new ByteArrayInputStream(baos2.toByteArray()));
                        mTempBitmap2 = bitmap2;
                        gpuImage1.setImage(mTempBitmap1);
                        gpuImage2.setImage(mTempBitmap2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            }
            System.gc();
            Runtime.getRuntime().gc();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // startMasking runs here on the UI thread because it changes views and layout.
            startMasking();
            if (!activity.isFinishing() && progress != null) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }
    }

    /**
     * Builds the effect rows for the selected slot off the UI thread, then attaches them on the UI
     * thread.
     */
    private class setEffectRowThumb extends AsyncTask<Void, Void, Void> {
        public Dialog progressDialog;


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = Share.showProgress(activity, "");
            if (!activity.isFinishing()) {
                this.progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            // A new GPUImage on each run; its source is a reduced copy of the selected slot's
            // decoded photo, so the thumbnails stay small.
            thumbGpuImage = new GPUImage(getApplicationContext());
            if (isSelectFirstImage()) {
                thumbGpuImage.setImage(Share.ReduceBitmap(decoded1));
            } else {
                thumbGpuImage.setImage(Share.ReduceBitmap(decoded2));
            }
            try {
                // position 0 is the "no effect" entry, followed by one entry per filter
                // The bound is inclusive, so this builds filter_name.length + 1 rows (14 here).
                // Row 0 is the no-effect entry and row i shows filters.filters.get(i - 1).
                // filter_name and the FilterList filled in initViews must keep the same length, or
                // the last row indexes past the filter list.
                for (int i = 0; i <= filter_name.length; i++) {
                    Log.e("setEffectRowThumb", "--> " + i);
                    effect_row(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                ll_row_effects.removeAllViews();
                int i;
                if (isSelectFirstImage()) {
                    for (i = 0; i < Share.view_list_effects1.size(); i++) {
                        RemoveParent(Share.view_list_effects1.get(i));
                        ll_row_effects.addView(Share.view_list_effects1.get(i));
                    }
                } else {
                    for (i = 0; i < Share.view_list_effects2.size(); i++) {
                        RemoveParent(Share.view_list_effects2.get(i));
                        ll_row_effects.addView(Share.view_list_effects2.get(i));
                    }
                }
                // The row is shown only after all cached views are attached.
                showEffectViewRow();
                if (!activity.isFinishing() && this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one thumbnail per frame off the UI thread, then attaches them on the UI thread.
     */
    private class setFramesRowThumb extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            framesProgressDialog = Share.showProgress(activity, "");
            if (!activity.isFinishing()) {
                framesProgressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                for (int i = 0; i < mframes.length; i++) {
                    row_frames(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                ll_row_frame.removeAllViews();
                showFramesViewRow();
                for (int i = 0; i < Share.view_list_frame.size(); i++) {
                    RemoveParent(Share.view_list_frame.get(i));
                    ll_row_frame.addView(Share.view_list_frame.get(i));
                }
                if (!activity.isFinishing() && framesProgressDialog != null) {
                    if (framesProgressDialog.isShowing()) {
                        framesProgressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exchanges everything that belongs to the two slots, so each photo moves together with its
     * effects, overlay settings and cached thumbnails, then redraws the frame.
     */
    private class swapComponents extends AsyncTask<Void, Void, Void> {
        public Bitmap oldBitmap2;
        public Bitmap oldBitmap1;
        public Bitmap oldTempBitmap2;
        public Bitmap oldTempBitmap1;
        public Bitmap oldFinalBitmap2;
        public Bitmap oldFinalBitmap1;
        public ArrayList<View> effectsList2 = new ArrayList<>();
        public ArrayList<View> effectsList1 = new ArrayList<>();


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // An open panel is closed first, with the same animations as the cancel button.
            if (ll_menu.getVisibility() == View.GONE) {
                ll_menu.setVisibility(View.VISIBLE);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                ll_menu.startAnimation(bottomDown);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                rl_background.startAnimation(bottomDown);
                rl_background.setVisibility(View.GONE);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                ll_cancel.startAnimation(bottomDown);
                ll_cancel.setVisibility(View.INVISIBLE);
                ll_overlay_opacity.setVisibility(View.INVISIBLE);
                ll_zoom.setVisibility(View.INVISIBLE);
            }
            // The selection is cleared because its slot number would no longer match the photo.
            removeSelection();
            progress = Share.showProgress(activity, "");
            if (!activity.isFinishing()) {
                progress.show();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // The per-slot effect-row caches are exchanged through copies, so the thumbnails
                // follow their photo.
                this.effectsList2.addAll(Share.view_list_effects2);
                this.effectsList1.addAll(Share.view_list_effects1);
                Share.view_list_effects1.clear();
                Share.view_list_effects2.clear();
                Share.view_list_effects1.addAll(this.effectsList2);
                Share.view_list_effects2.addAll(this.effectsList1);
                this.effectsList2.clear();
                this.effectsList2 = null;
                this.effectsList1.clear();
                this.effectsList1 = null;

                // Each per-slot value is swapped through a local. Every field with a 1/2 pair
                // has to be listed here, or it stays with the position instead of following the
                // photo.
                boolean effectApplied1 = isEffectApplied1;
                isEffectApplied1 = isEffectApplied2;
                isEffectApplied2 = effectApplied1;

                boolean overlayApplied1 = isOverlayApplied1;
                isOverlayApplied1 = isOverlayApplied2;
                isOverlayApplied2 = overlayApplied1;

                boolean effectFlag1 = isEffectFlag1;
                isEffectFlag1 = isEffectFlag2;
                isEffectFlag2 = effectFlag1;

                boolean overlayFlag1 = isOverlayFlag1;
                isOverlayFlag1 = isOverlayFlag2;
                isOverlayFlag2 = overlayFlag1;

                int effectId1 = selected_efect_id1;
                selected_efect_id1 = selected_efect_id2;
                selected_efect_id2 = effectId1;

                int overlayPos1 = selected_overlay_pos1;
                selected_overlay_pos1 = selected_overlay_pos2;
                selected_overlay_pos2 = overlayPos1;

                int overlay1 = selected_overlay1;
                selected_overlay1 = selected_overlay2;
                selected_overlay2 = overlay1;

                int opacity1 = overlay_opacity1;
                overlay_opacity1 = overlay_opacity2;
                overlay_opacity2 = opacity1;

                boolean opacityApplied1 = isOpacityApplied1;
                isOpacityApplied1 = isOpacityApplied2;
                isOpacityApplied2 = opacityApplied1;

                // Slot positions and sizes follow the photo as well.
                float x1 = frame1_x;
                frame1_x = frame2_x;
                frame2_x = x1;

                float y1 = frame1_y;
                frame1_y = frame2_y;
                frame2_y = y1;

                float width1 = frame1_width;
                frame1_width = frame2_width;
                frame2_width = width1;

                float height1 = frame1_height;
                frame1_height = frame2_height;
                frame2_height = height1;

                // The photos are exchanged, then the decoded copies are rebuilt from the new
                // bitmap1 and bitmap2 so the effect thumbnails match.
                this.oldBitmap2 = bitmap2;
                this.oldBitmap1 = bitmap1;
                bitmap1 = this.oldBitmap2;
                bitmap2 = this.oldBitmap1;
                System.gc();
                // When either photo is missing, the current images and the saved bases stay where
                // they were.
                if (bitmap1 != null && bitmap2 != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap1.compress(Bitmap.CompressFormat.PNG, 50, baos);
                    decoded1 = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));

                    ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                    bitmap2.compress(Bitmap.CompressFormat.PNG, 50, baos2);
                    decoded2 = BitmapFactory.decodeStream(new ByteArrayInputStream(baos2.toByteArray()));

                    // Current images and filter sources are exchanged as a pair, so each GPUImage
                    // keeps the photo its slot now shows.
                    this.oldTempBitmap2 = mTempBitmap2;
                    this.oldTempBitmap1 = mTempBitmap1;
                    mTempBitmap1 = this.oldTempBitmap2;
                    mTempBitmap2 = this.oldTempBitmap1;
                    gpuImage1.setImage(mTempBitmap1);
                    gpuImage2.setImage(mTempBitmap2);
                    // The saved bases are exchanged too, so the no-effect row restores the right
                    // picture.
                    this.oldFinalBitmap2 = Share.final_bitmap2;
                    this.oldFinalBitmap1 = Share.final_bitmap1;
                    Share.final_bitmap1 = this.oldFinalBitmap2;
                    Share.final_bitmap2 = this.oldFinalBitmap1;
                    // Settles the open panel the same way the cancel button does, since
                    // onPreExecute closed it without settling it.
                    if (isFrom.equals("effect")) {
                        if (isEffectFlag1) {
                            isEffectFlag1 = false;
                        }
                        if (isEffectFlag2) {
                            isEffectFlag2 = false;
                        }
                        if (isOverlayApplied1 && isEffectApplied1) {
                            Share.final_bitmap1 = mTempBitmap1;
                        }
                        if (isOverlayApplied2 && isEffectApplied2) {
                            Share.final_bitmap2 = mTempBitmap2;
                        }
                    } else if (isFrom.equals("overlay")) {
                        if (isOverlayFlag1) {
                            isOverlayFlag1 = false;
                        }
                        if (isOverlayFlag2) {
                            isOverlayFlag2 = false;
                        }
                        if (isEffectApplied1 && isOverlayApplied1) {
                            Share.final_bitmap1 = mTempBitmap1;
                        }
                        if (isEffectApplied2 && isOverlayApplied2) {
                            Share.final_bitmap2 = mTempBitmap2;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            }
            // Zoom is reset for both slots, as it is when a frame is chosen.
            mIsZoomFromImgSelect = true;
            mSetZoom2 = 0;
            mSetZoom1 = 0;
            System.gc();
            Runtime.getRuntime().gc();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Marks both slots so that the next effect tap on each restarts from the unfiltered
            // photo where there is no overlay.
            isFromSwap1 = true;
            isFromSwap2 = true;
            // Redraws the frame with the exchanged images.
            startMasking();
            if (!activity.isFinishing() && progress != null) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }
    }
}
