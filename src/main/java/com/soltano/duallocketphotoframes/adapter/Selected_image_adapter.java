/*
 * Shows the images the user has picked as thumbnails, each with a minus button. Tapping minus asks
 * for confirmation, then removes the entry at that position from Share.selectedImageList, updates
 * the count label passed to the constructor, decrements Share.clickcount and refreshes every row.
 * Rows are read from Frame_list, so a removal appears on screen only when Frame_list is that same
 * shared list or is changed along with it.
 */
package com.soltano.duallocketphotoframes.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.soltano.duallocketphotoframes.R;
import com.soltano.duallocketphotoframes.common.Share;

import java.util.ArrayList;

public class Selected_image_adapter extends RecyclerView.Adapter<Selected_image_adapter.MyViewHolder> {


    public OnItemClickListener mOnItemClickListener;

    public ArrayList<String> Frame_list = new ArrayList<>();
    public Context context;
    public DisplayImageOptions options;

    /**
     * After each deletion this label's text is rewritten to "Selected Images : n".
     */
    public TextView iv_count_selectedimages;

    public Selected_image_adapter(Context context, ArrayList<String> frame_list, TextView iv_count_selectedimages) {
        this.context = context;
        this.Frame_list = frame_list;

        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.progress_animation).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        this.iv_count_selectedimages = iv_count_selectedimages;
    }

    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }


    protected class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image, minusButton;

        public MyViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.selected_image);
            minusButton = itemView.findViewById(R.id.iv_minus);

        }
    }

    @Override
    public int getItemCount() {
        return Frame_list.size();
    }

    @Override
    public Selected_image_adapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.selected_item, viewGroup, false);
        Selected_image_adapter.MyViewHolder viewHolder = new Selected_image_adapter.MyViewHolder(itemLayoutView);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final Selected_image_adapter.MyViewHolder myViewHolder, final int position) {

        // Each path is loaded with no disk or memory caching, so every bind reads the file again.
        Glide.with(context)
                .load(Frame_list.get(position))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(myViewHolder.image);

        // Thumbnail size is a fifth of screen height by a quarter of screen width, e.g. 1080x1920
        // gives 270 wide by 384 tall.
        myViewHolder.image.getLayoutParams().height = Share.screenHeight / 5;
        myViewHolder.image.getLayoutParams().width = Share.screenWidth / 4;

        myViewHolder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Nothing is removed until Yes is pressed; No only closes the dialog.
                    new AlertDialog.Builder(context)
                            .setMessage("Are you sure want to delete ?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // The guard covers only the removal and the label update;
                                        // the clickcount decrement below runs either way.
                                        if (Share.selectedImageList != null && Share.selectedImageList.size() > 0) {
                                            // Uses the position captured at bind time. If that
                                            // position is past the end, remove throws
                                            // IndexOutOfBoundsException, which is caught below,
                                            // and the clickcount decrement and refresh are
                                            // skipped.
                                            Share.selectedImageList.remove(position);
                                            iv_count_selectedimages.setText("Selected Images : " + Share.selectedImageList.size());
                                        }
                                        Share.clickcount--;
                                        // Rebinding every row gives each minus button its new
                                        // position. Without this, listeners would keep positions
                                        // from before the removal.
                                        notifyDataSetChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Dismiss comes after the try, so the dialog closes even when
                                    // the removal failed.
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Exception", String.valueOf(e));
                }
            }
        });

    }
}
