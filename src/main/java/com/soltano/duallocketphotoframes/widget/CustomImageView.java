package com.soltano.duallocketphotoframes.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.soltano.duallocketphotoframes.activity.SetupActivity;

/**
 * The photo of one frame slot. Its tag is its own id name (SetupActivity.setTagToAllView), and a
 * tap selects its slot with that tag.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getTag() != null) {
                    SetupActivity.showSelection(getTag().toString());
                }
            }
        });
    }
}
