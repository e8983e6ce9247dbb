/*
 * Lets the user place emoji, symbol and text stickers over an image passed in by name, then saves
 * the composed layout as a PNG and hands its path to ShareActivity. On create, the initComponents
 * task reads the image named by the "image" extra from app-private storage and builds the category
 * row in the background, then shows the image on the UI thread and sizes the sticker overlay to
 * match it. Picking a category fills the recycler view with that category's drawables; picking a
 * drawable, or coming back from FontActivity, goes through onResume, which reads flags left in
 * Share and adds the matching sticker. Views and state are shared through static fields here and
 * in Share, so what onResume does depends on those flags. An interstitial ad is loaded at start,
 * shown after a save and reloaded each time it is closed.
 */
package com.soltano.duallocketphotoframes.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.soltano.duallocketphotoframes.AD.Ad_Key;
import com.soltano.duallocketphotoframes.R;
import com.soltano.duallocketphotoframes.adapter.SymbolGridAdapter;
import com.soltano.duallocketphotoframes.common.DoubleFrameInterface;
import com.soltano.duallocketphotoframes.common.Share;
import com.soltano.duallocketphotoframes.custom.DisplayMetricsHandler;
import com.soltano.duallocketphotoframes.modal.SymbolGridModel;
import com.soltano.duallocketphotoframes.modal.TextStickerModel;
import com.soltano.duallocketphotoframes.sticker.DrawableSticker;
import com.soltano.duallocketphotoframes.sticker.Sticker;
import com.soltano.duallocketphotoframes.sticker.StickerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StickerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static handle to the current instance, used by the background task and by the stickers row
     * code to reach the UI thread and check isFinishing.
     */
    public static Activity activity = null;
    public ProgressDialog dialog;
    public static LinearLayout ll_row_sticker;
    public static StickerView stickerView;
    public static RelativeLayout rl_background;


    public float device_width;
    public ImageView iv_frame, iv_back, iv_save;
    public RelativeLayout main_layout;
    public boolean isOpenPermissionDial = false;
    /**
     * Category icons for the top row; each index matches the title at the same index in
     * mStickersTitle and the index handled by redirectActivitySymbol and initView.
     */
    public Integer[] mStickers = {R.drawable.text, R.drawable.emoji, R.drawable.ic_teddy,
            R.drawable.butterfly, R.drawable.ic_hearts, R.drawable.star};
    public static HorizontalScrollView hv_scroll_symbol;
    public String[] mStickersTitle = {"Text", "Emoji", "Teddy", "Butterfly", "Heart", "Star"};
    public Bitmap loadedBitmap = null;
    public Dialog pendingDialog;
    /**
     * Progress dialog shown while initComponents runs, set through storeProgressDialog and read
     * through getProgressDialog.
     */
    public Dialog progress;
    public int width, height;
    public InterstitialAd mInterstitialAdMob;

    public AsyncTask asyncTask;
    public static LinearLayout ll_menu;
    public SymbolGridAdapter gridViewAdapter;
    public List<SymbolGridModel> list = new ArrayList<>();

    public Bitmap mSaveBmp = null;
    public RecyclerView recyclerview;

    public int mMainLayoutWidth = 0, mMainLayoutHeight = 0;

    /**
     * Each category array holds seven drawable resource ids, passed as a whole to setSticker when
     * that category is chosen.
     */
    public Integer[] emojiStickers = {R.drawable.emoji_1, R.drawable.emoji_2, R.drawable.emoji_3, R.drawable.emoji_4,
            R.drawable.emoji_5, R.drawable.emoji_6, R.drawable.emoji_7};
    public Integer[] teddyStickers = {R.drawable.teddy1, R.drawable.teddy2, R.drawable.teddy3, R.drawable.teddy4,
            R.drawable.teddy5, R.drawable.teddy6, R.drawable.teddy7};
    public Integer[] butterflyStickers = {R.drawable.butterfly1, R.drawable.butterfly2, R.drawable.butterfly3,
            R.drawable.butterfly4, R.drawable.butterfly5, R.drawable.butterfly6, R.drawable.butterfly7};
    public Integer[] heartStickers = {R.drawable.heart_1, R.drawable.heart_2, R.drawable.heart_3, R.drawable.heart_4,
            R.drawable.heart_5, R.drawable.heart_6, R.drawable.heart_7};
    public Integer[] giftStickers = {R.drawable.gift1, R.drawable.gift2, R.drawable.gift3, R.drawable.gift4,
            R.drawable.gift5, R.drawable.gift6, R.drawable.gift7};

    /**
     * This method stores and shows the progress dialog and clears the sticker row.
     */
    private void initComponentsForTemplateWise() {
        // Runs from onPreExecute on the UI thread, so the dialog can be shown here before the
        // background work starts.
        storeProgressDialog(Share.showProgress(activity, ""));
        if (activity.isFinishing() == false) {
            getProgressDialog().show();
        }

        // Clears any earlier rows so the background pass adds each category view once.
        ll_row_sticker.removeAllViews();

    }

    /***
     * This method is used for Store the progress dialog object. Its return the current progresss dialog
     */
    private Dialog storeProgressDialog(Dialog progress) {
        return this.progress = progress;
    }

    /**
     * Sizes the frame image view to the screen width and fits the sticker view to the measured frame.
     */
    private void GetImageHeight() {
        Log.e("GetImageHeight: ", "sticker else");
        // Scales the drawable's height to the screen width while keeping its aspect ratio: for a
        // 1080 px wide screen and an 800x1000 drawable, ceil(1080 * 1000 / 800) = 1350.
        final int frameHeight = (int) Math.ceil((float) DisplayMetricsHandler.getScreenWidth() * iv_frame.getDrawable().getIntrinsicHeight() / iv_frame.getDrawable().getIntrinsicWidth());
        iv_frame.getLayoutParams().height = frameHeight;

        // Real sizes are only known after layout, so the overlay is sized in a one-shot pre-draw
        // callback.
        iv_frame.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the callback runs once and the later setLayoutParams does not
                // retrigger it.
                getFrameImageView().getViewTreeObserver().removeOnPreDrawListener(this);
                int finalHeight = getFrameImageView().getMeasuredHeight();
                int wi = getFrameImageView().getMeasuredWidth();
                // When the wanted height exceeds the measured width, the width is recomputed from
                // the measured height: a measured height of 1200 with an 800x1000 drawable gives
                // ceil(1200 * 800 / 1000) = 960.
                if (frameHeight > wi) {
                    wi = (int) Math.ceil((float) finalHeight * getFrameImageView().getDrawable().getIntrinsicWidth() / getFrameImageView().getDrawable().getIntrinsicHeight());
                }
                getFrameImageView().getLayoutParams().width = wi;
                // Gives the sticker view the same size as the visible frame, centered, so stickers
                // lie over the image.
                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(wi, finalHeight);
                rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
                stickerView.setLayoutParams(rllp);
                return true;
            }
        });

        System.gc();
    }

    /********************
     * This AsyncTask loads the passed image and builds the sticker menu.
     *************/
    private class initComponents extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {
            try {
                // Name of a file in the app's private files directory; decoding failures are only
                // printed and leave loadedBitmap as it was.
                String img_name = getIntent().getStringExtra("image");
                try {
                    FileInputStream fis = openFileInput(img_name);
                    loadedBitmap = BitmapFactory.decodeStream(fis);
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Inflates the category row on this worker thread; setStrickerViews posts each
                // addView back to the UI thread.
                initStickerViews();
            } catch (Exception e)

            {
                e.printStackTrace();
            }
            System.gc();
            Runtime.getRuntime().gc();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after the background decode, so the frame is set before
            // GetImageHeight reads its drawable size.
            getFrameImageView().setImageBitmap(loadedBitmap);
            GetImageHeight();
            // Dismissed only if the activity is still alive and the dialog is up, so a finished
            // activity is not touched.
            if (!activity.isFinishing() && getProgressDialog() != null && getProgressDialog().isShowing()) {
                getProgressDialog().dismiss();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            initComponentsForTemplateWise();
        }
    }

    /**
     * Initialize Sticker views
     */
    private void initStickerViews() {
        setStrickerViews();
    }

    /**
     * This method returns the current progress dialog object.
     */
    private Dialog getProgressDialog() {
        return this.progress;
    }

    /**
     * This method is used for clean all objects/ clear it/ Destory it.
     */
    private void cleanAll() {
        try {
            // Hides selection borders and handles on the stickers before the activity ends.
            if (stickerView.mStickers != null) {
                if (stickerView.getStickerSize() > 0) {
                    stickerView.invalidate();
                    stickerView.setControlItemsHidden();
                }
            }
            main_layout.invalidate();
            // Share.lst_textStickers is static and outlives this activity, so it is emptied here
            // to keep entries from one editing session out of the next.
            if (Share.lst_textStickers != null && Share.lst_textStickers.size() > 0) {
                Share.lst_textStickers.clear();
            }
            if (iv_frame != null) {
                Drawable tempDrawable = iv_frame.getDrawable();
                if (tempDrawable != null) {
                    // Detaches the drawable from the view before clearing it so the view is no
                    // longer referenced through the callback.
                    tempDrawable.setCallback(null);
                }
                iv_frame.setImageDrawable(null);
                iv_frame.setBackgroundDrawable(null);
            }

            if (main_layout != null) {
                main_layout.invalidate();
            }

            if (rl_background != null) {
                rl_background.invalidate();
            }
            if (ll_menu != null) {
                ll_menu.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Save Sticker Image to external storage. Returns null when the file could not be
     * written.
     */
    private File createDirectoryAndSaveFile(Bitmap imageToSave) {
        // A random int, which may be negative, becomes the file name: nextInt() of -42 gives
        // "Img-42.png".
        long i = new Random().nextInt();
        String baseDir = Environment.getExternalStorageDirectory() + "";
        String ProductName = getResources().getString(R.string.app_name);
        // Files go in a folder named after the app_name string at the root of external storage,
        // created on first use.
        File dirPath = new File((baseDir + "/" + ProductName));
        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }
        File file = new File(dirPath, "Img" + i + ".png");
        // Keeps the number used in the file name in Share for other screens.
        Share.storetime = i;
        // Removes a file that already has the same random name so the new image replaces it.
        if (file.exists())
            file.delete();
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            imageToSave.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return file;
    }

    @Override
    public void onBackPressed() {
        // Clears shared sticker state and the frame image before leaving; the back icon goes
        // through here too.
        cleanAll();
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_setup);
        activity = this;
        // The ad is created and starts loading before the storage check, so it loads even when the
        // view setup below is skipped.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        // Views are found and the task started only when this Share check returns true; onResume
        // uses the same check before touching views.
        if (Share.RestartAppForOnlyStorage(activity)) {
            findViews();

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            // Lays out the sticker choices in a single horizontal row.
            recyclerview.setLayoutManager(layoutManager);

            initViews();
        }
    }

    private void findViews() {
        iv_back = findViewById(R.id.iv_back);
        iv_save = findViewById(R.id.iv_save);
        main_layout = findViewById(R.id.main_layout);
        iv_frame = findViewById(R.id.iv_frame);
        stickerView=findViewById(R.id.stickerView);
        rl_background = findViewById(R.id.rl_background);
        hv_scroll_symbol = findViewById(R.id.hv_scroll_symbol);
        ll_row_sticker = findViewById(R.id.ll_row_sticker);
        recyclerview = findViewById(R.id.recyclerview);
        // Fills the recycler view with the emoji set as the default category, which needs
        // recyclerview to be found first.
        setSticker(emojiStickers);

    }

    private void initViews() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Full display size in pixels, kept in width and height.
        width = size.x;
        height = size.y;
        iv_back.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        // Starts loading the image and building the category row; the progress dialog is shown
        // from the task's onPreExecute.
        new initComponents().execute();


    }

    /**
     * Builds the interstitial and its listener but does not load or show it; loadAdmobAd starts
     * the load.
     */
    private InterstitialAd showAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(Ad_Key.AM_INTER);
        // Defined AdMob Listener
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // Loads a fresh ad as soon as one is closed so a later save has one ready.
                reloadAdmobAd();
            }
        };
        interstitialAd.setAdListener(adListener);
        return interstitialAd;
    }

    private void showAdmobInterstitial() {
        // Shows the ad only when it has finished loading; otherwise the save goes on with no ad.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    private void reloadAdmobAd() {
        loadAdmobAd();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_save:
                // Disabled so repeated taps cannot save several files; it is turned on again on
                // failure below or in onResume.
                iv_save.setEnabled(false);
                if (stickerView.mStickers != null) {
                    if (stickerView.getStickerSize() > 0) {
                        stickerView.invalidate();
                        // Hides sticker borders and controls so they are not drawn into the saved
                        // image.
                        stickerView.setControlItemsHidden();
                    }
                }
                // Draws main_layout at its current on-screen size into an ARGB_8888 bitmap, so the
                // file has the layout's pixel size.
                Bitmap bitmap = Bitmap.createBitmap(main_layout.getWidth(), main_layout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                main_layout.draw(canvas);
                File f = createDirectoryAndSaveFile(bitmap);
                // A null file means writing failed; the user is told and the button is turned back
                // on.
                if (f == null) {
                    Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                    iv_save.setEnabled(true);
                    break;
                }

                String[] PATHS = {f.getAbsolutePath()};
                String[] TYPES = {"image/png"};
                // Asks the media scanner to index the new PNG so gallery apps can see it.
                MediaScannerConnection.scanFile(this, PATHS, TYPES, null);
                Intent iMediaEject;
                // From API 19 the single file is announced by its Uri; older versions get a
                // media-mounted broadcast for the whole external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    iMediaEject = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    iMediaEject.setData(Uri.fromFile(f));
                } else {
                    iMediaEject = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                }
                sendBroadcast(iMediaEject);

                Intent i = new Intent(StickerActivity.this, ShareActivity.class);
                // ShareActivity receives the absolute path of the saved file under the "saveImage"
                // extra.
                i.putExtra("saveImage", f.getAbsolutePath());
                startActivity(i);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // Called after starting ShareActivity, so a loaded ad appears over the next
                // screen.
                showAdmobInterstitial();
                break;
        }
    }

    // This is used for set stickers to gridView
    private void setSticker(Integer[] stickers) {
        // Adds one model per resource id, using the id as a string for the font name field, to the
        // shared list.
        for (int i = 0; i < stickers.length; i++) {
            SymbolGridModel model = new SymbolGridModel();
            model.setFont_name(String.valueOf(stickers[i]));
            list.add(model);
            System.gc();
        }

        // The adapter is built on the given id array, and the callback receives an index into that
        // same array.
        gridViewAdapter = new SymbolGridAdapter(this, stickers, new DoubleFrameInterface.setSticker() {

            @Override
            public void getStickerposition(int position) {

                Share.isFromSymbol = true;
                // Stores the chosen drawable id and calls onResume directly, so the sticker is
                // added at once without leaving the activity.
                Share.SYMBOL = stickers[position];
                onResume();
            }
        });
        recyclerview.setAdapter(gridViewAdapter);
    }

    /**
     * Set Sticker Items Dynamically to the sticker row
     */
    private void setStrickerViews() {
        // Row item width defaults to the theme's action bar height in pixels, or 0 when the
        // attribute does not resolve.
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme()
                .resolveAttribute(R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    getResources().getDisplayMetrics());
        int width = actionBarHeight;

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = telephonyManager.getPhoneType();
        // A phone without a radio (PHONE_TYPE_NONE) is logged as a tablet.
        if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
            Log.e("TAG", "Tablet");
            Share.SYMBOL_FLAG = true;
        } else {
            Log.e("TAG", "Mobile");
            Share.SYMBOL_FLAG = false;
        }
        // Density buckets override the default: MDPI uses a quarter of Share.screenWidth, HDPI to
        // XXHDPI use a sixth, so 1080 at XXHDPI gives 180 px; other buckets keep the action bar
        // height.
        if (DisplayMetricsHandler.getDPI().equals("MDPI")) {
            width = Share.screenWidth / 4;
        }
        if (DisplayMetricsHandler.getDPI().equals("HDPI")) {
            width = Share.screenWidth / 6;
            Share.HDPI_FLAG = true;
        }
        if (DisplayMetricsHandler.getDPI().equals("XHDPI")) {
            width = Share.screenWidth / 6;
        }
        if (DisplayMetricsHandler.getDPI().equals("XXHDPI")) {
            width = Share.screenWidth / 6;
        }
        // SYMBOL_FLAG is always cleared here; HDPI_FLAG is cleared only when SYMBOL_FLAG was
        // false, so a tablet at HDPI leaves HDPI_FLAG true.
        if (Share.SYMBOL_FLAG) {
            Share.SYMBOL_FLAG = false;
        } else if (Share.HDPI_FLAG) {
            Share.HDPI_FLAG = false;
        }

        for (int i = 0; i < mStickers.length; i++) {

            // Inflated on the background thread; only attaching to ll_row_sticker is posted to the
            // UI thread.
            final View view = getLayoutInflater().inflate(R.layout.row_sticker_symbol, null);

            LinearLayout symbolLayout = view.findViewById(R.id.ll_row_sticker_layout);
            symbolLayout.getLayoutParams().width = width;

            ImageView stickersItem = view.findViewById(R.id.iv_row_sticker_item);
            TextView tvText = view.findViewById(R.id.tv_text);
            stickersItem.setImageResource(mStickers[i]);
            tvText.setText(mStickersTitle[i]);

            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectActivitySymbol(position);
                }
            });

            // Views can only be added to the live hierarchy on the UI thread, since this method
            // runs from doInBackground.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ll_row_sticker.addView(view);  // Add the sticker view to the layout
                }
            });
        }
    }

    private void redirectActivitySymbol(int position) {
        // Index 0 is the text item, which opens FontActivity; its result comes back through the
        // Share flags read in onResume.
        if (position == 0) {
            startActivity(new Intent(activity, FontActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            initView(position);
        }
    }

    private void initView(int index) {
        // Indexes 1 to 5 map to the five category arrays; any other index leaves the current
        // stickers unchanged.
        switch (index) {
            case 1:
                setSticker(emojiStickers);
                break;
            case 2:
                setSticker(teddyStickers);
                break;
            case 3:
                setSticker(butterflyStickers);
                break;
            case 4:
                setSticker(heartStickers);
                break;
            case 5:
                setSticker(giftStickers);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same storage check as onCreate, so views are only touched when they were set up there.
        if (Share.RestartAppForOnlyStorage(activity)) {
            // Turns save back on after returning from ShareActivity or a failed save.
            iv_save.setEnabled(true);
            // A text sticker is waiting in Share.TEXT_DRAWABLE; IS_FONT_EDIT decides whether it
            // replaces the current sticker or is added as a new one.
            if (Share.FONT_FLAG) {
                // Looked up again because the static field may point to another instance's view.
                stickerView = findViewById(R.id.stickerView);
                Share.FONT_FLAG = false;
                Sticker s = Share.TEXT_DRAWABLE;
                s.setTag("text");
                if (Share.IS_FONT_EDIT) {
                    Share.IS_FONT_EDIT = false;
                    stickerView.replace(s);
                } else {
                    stickerView.addSticker(s);
                }
            }
            if (Share.isFromSymbol) {
                Log.e("onResume", "Share.isFromSymbol --> " + Share.isFromSymbol);
                // Cleared before use so a later onResume does not add the same symbol again.
                Share.isFromSymbol = false;
                if (Share.SYMBOL != null) {
                    // Builds an android.resource Uri from the package name and the stored drawable
                    // id to open that drawable as a stream.
                    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/drawable/" + Share.SYMBOL);
                    try {
                        InputStream symbolStream = getContentResolver().openInputStream(uri);
                        Drawable drawable = Drawable.createFromStream(symbolStream, uri.toString());
                        symbolStream.close();
                        DrawableSticker sticker = new DrawableSticker(drawable);
                        sticker.setTag("sticker");
                        stickerView.addSticker(sticker);
                        // Adds an empty-text entry to the shared text sticker list for each symbol
                        // sticker added.
                        TextStickerModel textStickerModel = new TextStickerModel("", null, null);
                        Share.lst_textStickers.add(textStickerModel);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Dismisses the pending dialog while the activity is still running, only when a task
            // has been assigned.
            if (asyncTask != null) {
                if (activity.isFinishing() == false) {
                    if (pendingDialog != null) {
                        if (pendingDialog.isShowing()) {
                            pendingDialog.dismiss();
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any running task with interruption and closes its dialog when the activity is
        // paused.
        if (asyncTask != null) {
            asyncTask.cancel(true);
            if (activity.isFinishing() == false) {
                if (pendingDialog != null) {
                    if (pendingDialog.isShowing()) {
                        pendingDialog.dismiss();
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same cleanup as onPause, repeated here when the activity is no longer visible.
        if (asyncTask != null) {
            asyncTask.cancel(true);
            if (activity.isFinishing() == false) {
                if (pendingDialog != null) {
                    if (pendingDialog.isShowing()) {
                        pendingDialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * This method returns the frame image view object;
     */
    private ImageView getFrameImageView() {
        // Used by the task and the pre-draw callback so they read the current frame view.
        return iv_frame;
    }
}
