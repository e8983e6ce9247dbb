/*
 * Loads the file at Share.imageUrl, shrinks it with Share.CompressBitmap and shows a preview with
 * everything outside the kept square dimmed. Done starts cropTask, which shows a progress dialog,
 * cuts the square on a background thread and hands the result to the host's startResultActivity,
 * so the host must be CropImageActivity. If no path is set or decoding fails, photo stays null,
 * the preview stays empty and Done does nothing.
 */
package com.soltano.duallocketphotoframes.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltano.duallocketphotoframes.R;
import com.soltano.duallocketphotoframes.activity.CropImageActivity;
import com.soltano.duallocketphotoframes.common.Share;

/**
 * Shows the photo at Share.imageUrl with the part that will be kept, the largest centred square,
 * and crops it to that square on Done.
 */
public class MainFragment extends Fragment {
    public static final String TAG = "MainFragment";
    /**
     * The request code that CropImageActivity.onRequestPermissionsResult answers.
     */
    public static final int STORAGE_PERMISSION_CODE = 1;

    public Bitmap photo;
    public ImageView iv_crop;
    public TextView buttonDone;

    public static MainFragment getInstance() {
        return new MainFragment();
    }

    /**
     * The largest centred square of the bitmap.
     */
    public static Bitmap cropCenterSquare(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // For a 1024x768 photo the side is 768 and the square starts at (128, 0).
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        iv_crop = view.findViewById(R.id.iv_crop);
        buttonDone = view.findViewById(R.id.buttonDone);
        if (!Share.hasStoragePermissions(getActivity())) {
            // The request goes through the activity, so the answer reaches the activity's
            // onRequestPermissionsResult; loading below goes on without waiting for it.
            ActivityCompat.requestPermissions(getActivity(), Share.STORAGE_PERMISSIONS, STORAGE_PERMISSION_CODE);
        }
        // decodeFile returns null for an unreadable file, and CompressBitmap passes null through.
        photo = Share.imageUrl == null ? null : Share.CompressBitmap(BitmapFactory.decodeFile(Share.imageUrl));
        if (photo != null) {
            iv_crop.setImageBitmap(shadeOutsideCrop(photo));
        }
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photo != null) {
                    new cropTask().execute();
                }
            }
        });
        return view;
    }

    /**
     * A copy of the photo darkened outside the square that cropping keeps.
     */
    private Bitmap shadeOutsideCrop(Bitmap bitmap) {
        // A mutable ARGB_8888 copy lets the Canvas draw on it while photo stays unchanged for the
        // crop.
        Bitmap preview = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int side = Math.min(preview.getWidth(), preview.getHeight());
        int left = (preview.getWidth() - side) / 2, top = (preview.getHeight() - side) / 2;
        Paint shade = new Paint();
        // An alpha of 0x99 is about 60% opaque black.
        shade.setColor(0x99000000);
        Canvas canvas = new Canvas(preview);
        // The top and bottom bands span the full width, and the left and right bands cover only
        // the square's rows, so no area is dimmed twice.
        canvas.drawRect(0, 0, preview.getWidth(), top, shade);
        canvas.drawRect(0, top + side, preview.getWidth(), preview.getHeight(), shade);
        canvas.drawRect(0, top, left, top + side, shade);
        canvas.drawRect(left + side, top, preview.getWidth(), top + side, shade);
        return preview;
    }

    private class cropTask extends AsyncTask<Void, Void, Bitmap> {
        public ProgressDialogFragment progressDialog = ProgressDialogFragment.getInstance();

        @Override
        public void onPreExecute() {
            progressDialog.show(getFragmentManager(), ProgressDialogFragment.TAG);
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            // Only the crop runs off the UI thread; decoding and scaling already happened in
            // onCreateView.
            return cropCenterSquare(photo);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // dismissAllowingStateLoss does not throw if the state was saved while the crop ran.
            progressDialog.dismissAllowingStateLoss();
            // The fragment may have been detached while the task ran; then getActivity() is null
            // and the result is dropped.
            if (getActivity() != null) {
                ((CropImageActivity) getActivity()).startResultActivity(bitmap);
            }
        }
    }
}
