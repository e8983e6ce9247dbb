/*
 * Shows a blocking, non-cancelable spinner dialog. onCreateDialog builds a title-less dialog with
 * a transparent window that ignores outside touches and swallows the back and search keys.
 * onCreateView supplies the spinner layout tinted with the accent colour. getInstance creates it
 * with an empty argument bundle.
 */
package com.soltano.duallocketphotoframes.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.soltano.duallocketphotoframes.R;

public class ProgressDialogFragment extends DialogFragment {

    public static final String TAG = "ProgressDialogFragment";

    /* Get instance of the dialog fragment */
    public static ProgressDialogFragment getInstance() {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature must be requested here, before DialogFragment sets the content view
        // from onCreateView, or requestFeature throws.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        /* disable screen touch and back key press */
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the layout's spinner visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes back and search so they cannot close the dialog; every
                // other key falls through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root element's layout parameters are not applied.
        View view = inflater.inflate(R.layout.fragment_progress_dialog, null, false);

        /* Change the color of progress bar indeterminate drawable */
        ProgressBar progressBar = view.findViewById(R.id.progress);
        // SRC_IN recolours the spinner's pixels to the accent colour while keeping their alpha.
        progressBar.getIndeterminateDrawable()
                .setColorFilter(getContext().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        return view;
    }
}
