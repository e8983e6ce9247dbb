/*
 * Adapter that turns a list of FontModel entries into clickable row_font rows and reports taps, by
 * adapter position, to a listener that can be set after construction.
 */
package com.soltano.duallocketphotoframes.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltano.duallocketphotoframes.R;
import com.soltano.duallocketphotoframes.modal.FontModel;

import java.util.ArrayList;

/**
 * One row per font, its name written in that font (assets/<name lowercased>.ttf).
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
    public Context context;
    /**
     * The caller's list is kept by reference, not copied, so the caller's later changes show after
     * a notify call.
     */
    public ArrayList<FontModel> list;
    public EventListener eventListener;

    public interface EventListener {
        void onItemViewClicked(int position);

        void onDeleteMember(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView fontName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            fontName = itemView.findViewById(R.id.tv_font_name);
        }
    }

    public FontAdapter(Context context, ArrayList<FontModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_font, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        String name = list.get(position).getFont_name();
        holder.fontName.setText(name);
        // createFromAsset throws if no asset with that name exists, and a new Typeface is built on
        // every bind. For example, "Roboto" loads "roboto.ttf".
        holder.fontName.setTypeface(Typeface.createFromAsset(context.getAssets(), name.toLowerCase() + ".ttf"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks made before setEventListener, or after it is set to null, are ignored.
                if (eventListener != null) {
                    // The position captured at bind time is reported; rows inserted or removed
                    // without a rebind can leave it out of date.
                    eventListener.onItemViewClicked(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
