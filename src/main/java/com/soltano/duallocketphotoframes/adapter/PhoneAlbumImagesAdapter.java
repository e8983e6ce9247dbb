/*
 * Shows one album's photos as a grid of file paths, loading each with Glide behind a progress
 * spinner. Taps on loadable, still-existing files go to the OnItemClickListener given by the
 * caller. A load failure is recorded by tagging the row's layout "failed", and the click handler
 * reads that tag to show an alert instead of passing the tap on. getItemViewType returns the
 * position, so each row has its own view type and a holder is reused only for the same position.
 */
package com.soltano.duallocketphotoframes.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.soltano.duallocketphotoframes.R;
import com.soltano.duallocketphotoframes.common.Share;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhoneAlbumImagesAdapter extends RecyclerView.Adapter<PhoneAlbumImagesAdapter.ViewHolder> {
    public List<String> al_album = new ArrayList<>();
    public Activity activity;
    public DisplayImageOptions options;
    public OnItemClickListener mOnItemClickListener;

    public PhoneAlbumImagesAdapter(Activity activity, ArrayList<String> al_album, OnItemClickListener mOnItemClickListener) {
        this.activity = activity;
        this.al_album = al_album;
        this.mOnItemClickListener = mOnItemClickListener;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.progress_animation)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
    }

    @Override
    public PhoneAlbumImagesAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View  itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_phone_photo2, parent, false);
        return new PhoneAlbumImagesAdapter.ViewHolder(itemView);

    }

    private void getDropboxIMGSize(Uri uri) {

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true; // obtain the size of the image

        BitmapFactory.decodeFile(new File(uri.getPath()).getAbsolutePath(), bitmapOptions);

        int imageHeight = bitmapOptions.outHeight;
        int imageWidth = bitmapOptions.outWidth;

    }


    @Override
    public void onBindViewHolder(final PhoneAlbumImagesAdapter.ViewHolder viewHolder, final int position) {

        // The name view from the item layout is hidden; only the image and spinner are shown for
        // each photo.
        viewHolder.albumName.setVisibility(View.GONE);
        // The spinner stays visible until one of the listener callbacks below hides it.
        viewHolder.progressBar.setVisibility(View.VISIBLE);

        // Each path is loaded as a File with disk and memory caching both off, so every bind
        // decodes the image from storage again.
        Glide.with(activity).load(new File(al_album.get(position)))
                .asBitmap()
                .fitCenter()
                .centerCrop()
                .error(R.drawable.appicon)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .listener(new RequestListener<File, Bitmap>() {

                    // Returning true tells Glide the failure is handled, so Glide does not apply
                    // the error drawable itself. The listener sets the app icon and marks the row
                    // as failed.
                    @Override
                    public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {

                        if (e != null) {
                            e.printStackTrace();
                        }
                        Log.e("onException: ", "onPath ==> " + al_album.get(position));
                        if (viewHolder != null) {
                            viewHolder.progressBar.setVisibility(View.GONE);
                            viewHolder.albumImage.setImageResource(R.drawable.appicon);
                            // This tag on itemLayout is what the click handler checks, and nothing
                            // in this adapter clears it.
                            viewHolder.itemLayout.setTag("failed");
                        }
                        return true;
                    }

                    // Returning true here means Glide does not put the bitmap into the target, so
                    // the listener sets it on the ImageView itself.
                    @Override
                    public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        if (viewHolder != null) {
                            viewHolder.progressBar.setVisibility(View.GONE);
                            viewHolder.albumImage.setImageBitmap(resource);
                        }
                        return true;
                    }
                }).into(viewHolder.albumImage);

        // Photo height is a fifth of the screen height, e.g. 1920 px gives 384 px.
        viewHolder.albumImage.getLayoutParams().height = Share.screenHeight / 5;

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Existence is checked at tap time, because the file may have been deleted after
                // the row loaded.
                File file = new File(al_album.get(position));

                // The listener sits on itemLayout, so the clicked view is that RelativeLayout,
                // which carries the failure tag.
                RelativeLayout itemView = (RelativeLayout) view;

                // A missing tag becomes the empty string. Only "failed" changes the outcome; any
                // other tag goes through the same exists check as no tag.
                String tag = itemView.getTag() != null ? itemView.getTag().toString() : "";
                if (tag != null && !tag.equals("")) {
                    Log.e("onClick: ", "getTag ==> " + itemView.getTag());
                    if (tag.equals("failed")) {
                        // The alert uses the app name as its title and the failed-image string as
                        // its message.
                        Share.showAlert(activity, activity.getString(R.string.app_name), activity.getString(R.string.image_failed_error));
                    } else {
                        if(file.exists()) {
                            // Hands over the clicked layout and the position captured at bind
                            // time.
                            mOnItemClickListener.onItemClick(view,position);
                        }else {
                            Toast.makeText(activity, "Item Not Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if(file.exists()) {
                        mOnItemClickListener.onItemClick(view,position);
                    }else {
                        Toast.makeText(activity, "Item Not Found", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // With one view type per position, RecyclerView keeps a separate holder pool for each row.
        // A failed tag or a loaded image therefore never lands on another photo's row, but holders
        // are never shared across positions.
        return position;
    }

    @Override
    public int getItemCount() {
        return al_album.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView albumName;
        public ImageView albumImage;
        public RelativeLayout itemLayout;
        public ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);

            albumName = itemView.findViewById(R.id.tv_album_name);
            albumImage = itemView.findViewById(R.id.iv_album_image);
            itemLayout = itemView.findViewById(R.id.itemview);
            progressBar = itemView.findViewById(R.id.progressBar);

        }
    }

    /**
     * The caller implements this to act on a tapped photo; it receives the clicked layout and the
     * row position.
     */
    public interface OnItemClickListener
    {
        public void onItemClick(View view,int position);
    }
}
