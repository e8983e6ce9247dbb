/*
 * Shows saved creations as a list of bitmaps, one per SAVEDATA entry, and passes a tapped row's
 * position to the loadAd callback supplied by MyCreationActivity. The item list is a static field.
 * Every instance of this adapter therefore reads the same list, and each new instance replaces it
 * with the list given to its constructor.
 */
package com.soltano.duallocketphotoframes.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltano.duallocketphotoframes.R;
import com.soltano.duallocketphotoframes.activity.MyCreationActivity;
import com.soltano.duallocketphotoframes.common.DoubleFrameInterface;
import com.soltano.duallocketphotoframes.modal.SAVEDATA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MycreationAdapter extends RecyclerView.Adapter<MycreationAdapter.ViewHolder> {
    /**
     * Static and reassigned in the constructor. Building a second adapter changes what an earlier
     * one shows, since getItemCount and onBindViewHolder read whichever list was set last.
     */
    public static List<SAVEDATA> list = new ArrayList<>();
    public Activity activity;
    public DoubleFrameInterface.loadAd loadAd;
    public LayoutInflater inflater;
    public File fd, filepath, directory;
    public File[] files;

    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView image;
        public ViewHolder(@NonNull View view){
            super(view);
            image=view.findViewById(R.id.imageview);

        }
    }


    public MycreationAdapter(MyCreationActivity myCreationActivity, List<SAVEDATA> savedDataList, DoubleFrameInterface.loadAd loadAd) {
        this.activity = myCreationActivity;
        list = savedDataList;
        this.loadAd = loadAd;
        inflater = LayoutInflater.from(this.activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.mycreationitem, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getImg supplies a ready Bitmap, so nothing is decoded or cached here.
        holder.image.setImageBitmap(list.get(position).getImg());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the position captured when this row was bound; the callback decides what
                // that position means.
                loadAd.getMyCreationItemPosition(position);

            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
