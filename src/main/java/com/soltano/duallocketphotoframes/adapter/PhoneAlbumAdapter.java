/*
 * Lists device photo albums, each row showing its cover image and name. Tapping a row copies that
 * album's photo URIs into the shared Share.albumImages list and opens AlbumImagesActivity. It
 * forwards the isFromStart, collage and from extras found on the hosting activity's intent. Only
 * the album name goes into the intent itself; the image paths travel through Share.albumImages.
 */
package com.soltano.duallocketphotoframes.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.soltano.duallocketphotoframes.R;
import com.soltano.duallocketphotoframes.activity.AlbumImagesActivity;
import com.soltano.duallocketphotoframes.common.Share;
import com.soltano.duallocketphotoframes.modal.PhoneAlbum;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PhoneAlbumAdapter extends RecyclerView.Adapter<PhoneAlbumAdapter.ViewHolder> {
    public List<PhoneAlbum> al_album = new ArrayList<>();
    public Context context;
    public DisplayImageOptions options;

    public PhoneAlbumAdapter(Context context, Vector<PhoneAlbum> al_album) {
        this.context = context;
        this.al_album = al_album;
        // Covers show a progress drawable while loading and are cached in memory and on disk. They
        // use RGB_565, which takes two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.progress_animation).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public PhoneAlbumAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_phone_photo, parent, false);
        return new PhoneAlbumAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PhoneAlbumAdapter.ViewHolder holder, final int position) {
        // Each bound holder is kept out of the recycle pool, so RecyclerView inflates fresh rows
        // instead of reusing one bound to another album.
        holder.setIsRecyclable(false);

        // The global ImageLoader must be initialised before displayImage below; this call re-runs
        // the default setup on every bind.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));

        ImageLoader.getInstance().displayImage("file:///" + al_album.get(position).getCoverUri(), holder.albumImage, options);

        // Cover height is a quarter of the stored screen height, e.g. 1920 px gives 480 px.
        holder.albumImage.getLayoutParams().height = Share.screenHeight / 4;
        holder.albumName.setText(al_album.get(position).getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int collage = 0;
                    // Cleared first so the shared list holds only the tapped album's photos, in
                    // album order.
                    Share.albumImages.clear();

                    Log.e("TAG", "Images ==> " + al_album.get(position).getAlbumPhotos().size());
                    for (int i = 0; i < al_album.get(position).getAlbumPhotos().size(); i++) {
                        Share.albumImages.add(al_album.get(position).getAlbumPhotos().get(i).getPhotoUri());
                    }

                    Activity activity = (Activity) context;
                    // False when there is no intent or it lacks the extra; otherwise it is the
                    // boolean that was passed to this screen.
                    boolean isFromStart = activity != null && activity.getIntent() != null && activity.getIntent().hasExtra("isFromStart") ? activity.getIntent().getBooleanExtra("isFromStart", false) : false;

                    if (activity != null && activity.getIntent() != null && activity.getIntent().hasExtra("collage")) {
                        // Stays 0 when the extra is missing. The default of 1 applies only if the
                        // key exists with a non-int value.
                        collage = activity.getIntent().getIntExtra("collage", 1);
                    }

                    Intent intent = new Intent(activity, AlbumImagesActivity.class);
                    intent.putExtra("isFromStart", isFromStart);
                    intent.putExtra("collage", collage);
                    intent.putExtra("album_name", al_album.get(position).getName());
                    if (activity != null && activity.getIntent() != null && activity.getIntent().hasExtra("from")) {
                        intent.putExtra("from", activity.getIntent().getStringExtra("from"));
                    }
                    Log.e("onClick: ", "PhoneAlbumAdapter isFromStart ==> " + isFromStart);
                    // From the start flow the next screen is simply opened; otherwise it is opened
                    // for a result with request code 2.
                    if (isFromStart) {
                        activity.startActivity(intent);
                    } else {
                        activity.startActivityForResult(intent, 2);
                    }

                } catch (Exception e) {
                    // A context that is not an Activity fails the cast above and ends up here, as
                    // does any other failure. The tap then does nothing beyond printing the stack
                    // trace.
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    // Out-of-memory errors raised during the click are likewise only printed.
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return al_album.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView albumName;
        public ImageView albumImage;

        public ViewHolder(View itemView) {
            super(itemView);

            albumName = itemView.findViewById(R.id.tv_album_name);
            albumImage = itemView.findViewById(R.id.iv_album_image);
        }
    }
}
