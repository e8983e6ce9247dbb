/*
 * Shows a grid of sticker drawables taken from an array of resource ids. The position of a tapped
 * cell goes to the setSticker listener supplied by StickerActivity.
 */
package com.soltano.duallocketphotoframes.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.soltano.duallocketphotoframes.R;
import com.soltano.duallocketphotoframes.activity.StickerActivity;
import com.soltano.duallocketphotoframes.common.DoubleFrameInterface;

public class SymbolGridAdapter extends RecyclerView.Adapter<SymbolGridAdapter.ViewHolder> {

    public Activity activity;
    public DoubleFrameInterface.setSticker stickerListener;
    /**
     * Drawable resource ids, one per cell; the array length is the item count.
     */
    public Integer [] symbols;

    public class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView symbolImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            symbolImage = itemView.findViewById(R.id.iv_symbol_name);
        }
    }

    public SymbolGridAdapter(StickerActivity ctx, Integer[] symbols, DoubleFrameInterface.setSticker stickerListener) {
        this.activity = ctx;
        this.symbols = symbols;
        this.stickerListener = stickerListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_symbol_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Sets the drawable straight away, so the cell is filled before Glide's load below
        // finishes and replaces it.
        holder.symbolImage.setImageResource(symbols[position]);
        // Glide first shows a thumbnail at half size, with both disk and memory caching on, so
        // scrolling back to a cell can reuse the decoded image.
        Glide.with(activity).load(symbols[position])
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .into(holder.symbolImage);
        // This only requests a collection, which the runtime may ignore, and it is made on every
        // bind.
        System.gc();

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the position captured at bind time, which is an index into symbols.
                stickerListener.getStickerposition(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return symbols.length;
    }
}
