/*
 * Lets the user type text, choose one of the bundled asset fonts from a three-column grid and pick
 * a color, then hands the result back through static fields of Share. When launched with the extra
 * "isFrom" set to "EditText", the fields are prefilled from the sticker at Share.STICKER_POSITION
 * and done replaces that entry in Share.lst_textStickers; otherwise done appends a new
 * TextStickerModel. Done also renders the text into a bitmap with createBitmapFromLayoutWithText
 * and stores it in Share.TEXT_DRAWABLE. The static mFrom carries the launch mode into that static
 * render method and is reset to empty by back and by a done with non-empty text.
 */
package com.soltano.duallocketphotoframes.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.soltano.duallocketphotoframes.R;
import com.soltano.duallocketphotoframes.adapter.FontAdapter;
import com.soltano.duallocketphotoframes.common.Share;
import com.soltano.duallocketphotoframes.modal.FontModel;
import com.soltano.duallocketphotoframes.modal.TextStickerModel;
import com.soltano.duallocketphotoframes.sticker.DrawableSticker;

import java.util.ArrayList;

public class FontActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds one FontModel per entry of fontNames, in the same order, so an adapter position
     * indexes fontNames directly in onItemViewClicked.
     */
    public ArrayList<FontModel> list = new ArrayList<>();
    public RecyclerView rv_font;
    public EditText et_text;
    public ImageView iv_color, iv_close, iv_done;
    public LinearLayout ll_font_color;
    public Toolbar toolbar;
    public FontAdapter fontAdapter;
    /**
     * Each entry is an asset name without extension; a selection loads the lowercased name plus
     * ".ttf" from the assets folder.
     */
    public String[] fontNames = {"6", "a", "coventry_garden_nf", "font3", "font11", "font12", "font15",
            "font20", "font21", "h3", "h9", "h10", "h12", "h14", "h20", "risthi2", "shinthia_script"};
    /**
     * Static so createBitmapFromLayoutWithText can read it; "EditText" and "Quotes" turn off its
     * 40-character line breaking there, and the empty string means a new sticker is being added.
     */
    public static String mFrom = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font);

        et_text = findViewById(R.id.et_text);
        toolbar = findViewById(R.id.toolbar);
        ll_font_color = findViewById(R.id.ll_font_color);
        iv_color = findViewById(R.id.iv_color);
        iv_close = findViewById(R.id.iv_close);
        iv_done = findViewById(R.id.iv_done);
        rv_font = findViewById(R.id.rv_font);

        // Three font previews per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rv_font.setLayoutManager(gridLayoutManager);
        // The bars have their heights only once laid out.
        rv_font.post(new Runnable() {
            @Override
            public void run() {
                // The grid fills the screen below the toolbar and the color bar; for example, a
                // Share.screenHeight of 1920 with a 168 toolbar and a 200 bar gives 1552.
                rv_font.getLayoutParams().height = Share.screenHeight -
                        toolbar.getHeight() - ll_font_color.getHeight();
                rv_font.requestLayout();
            }
        });

        et_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The Done key hides the soft keyboard; returning false in both cases leaves the
                // action unconsumed, so the platform's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    return false;
                }
                return false;
            }
        });

        // Set on Click Listener
        iv_color.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_done.setOnClickListener(this);

        // The text field, prefill and font grid are set up only when
        // Share.RestartAppForOnlyStorage returns true; otherwise the grid stays empty.
        if (Share.RestartAppForOnlyStorage(this)) {
            initView();
        }
    }

    private void initView() {
        if (getIntent() != null && getIntent().hasExtra("isFrom")) {
            // getExtras() is non-null here because hasExtra just returned true.
            mFrom = getIntent().getExtras().getString("isFrom");
            // Editing an existing sticker: prefill its text, color and font
            if (mFrom.equals("EditText")) {
                // Any exception, such as an out-of-range STICKER_POSITION, is printed and leaves
                // whatever was set before it in place.
                try {
                    et_text.setText(Share.lst_textStickers.get(Share.STICKER_POSITION).getName());
                    et_text.setTextColor(Share.lst_textStickers.get(Share.STICKER_POSITION).getColors());
                    et_text.setTypeface(Share.lst_textStickers.get(Share.STICKER_POSITION).getTypeface());
                    // Puts the cursor after the prefilled text so typing continues at the end.
                    et_text.setSelection(Share.lst_textStickers.get(Share.STICKER_POSITION).getName().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        for (int i = 0; i < fontNames.length; i++) {
            FontModel fontModel = new FontModel();
            fontModel.setFont_name(fontNames[i]);
            list.add(fontModel);
        }

        fontAdapter = new FontAdapter(FontActivity.this, list);
        rv_font.setAdapter(fontAdapter);
        fontAdapter.setEventListener(new FontAdapter.EventListener() {
            @Override
            public void onItemViewClicked(int position) {
                // The chosen name is kept in Share.FONT_EFFECT as well as applied to the field, so
                // the font survives after this screen closes.
                Share.FONT_EFFECT = fontNames[position].toLowerCase();
                Typeface font = Typeface.createFromAsset(getAssets(), fontNames[position].toLowerCase() + ".ttf");
                et_text.setTypeface(font);
            }

            @Override
            public void onDeleteMember(int position) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Close falls through to onBackPressed at the end, color opens the picker, done builds the
        // sticker, and any other id just returns.
        int id = view.getId();
        if (id != R.id.iv_close) {
            if (id != R.id.iv_color) {
                if (id == R.id.iv_done) {
                    String text = et_text.getText().toString();
                    // Renders the current text, color and typeface of the field, so the bitmap
                    // matches what the user sees.
                    Bitmap textBitmap = createBitmapFromLayoutWithText(getApplicationContext(), et_text.getText().toString(), et_text.getCurrentTextColor(), 0, et_text.getTypeface());
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), textBitmap);
                    // Empty text shows a toast and keeps the screen open; the steps after this
                    // branch still run in either case.
                    if (!text.equals("")) {
                        if (mFrom.equals("EditText")) {
                            backWithEditedText(text);
                        } else {
                            backWithText(text);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.text_null), Toast.LENGTH_LONG).show();
                    }
                    DrawableSticker drawableSticker = new DrawableSticker(bitmapDrawable);
                    Typeface.createFromAsset(getAssets(), Share.FONT_EFFECT + ".ttf");
                    // A Share.COLOR of 0 means no color was picked, so it defaults to
                    // colorPrimary.
                    if (Share.COLOR == 0) {
                        Share.COLOR = getResources().getColor(R.color.colorPrimary);
                    }
                    // Each done replaces the previous drawable; only the last rendered text is
                    // kept here.
                    Share.TEXT_DRAWABLE = drawableSticker;
                    return;
                } else {
                    return;
                }
            } else {
                // Only the positive button applies a color, to both the field and Share.COLOR;
                // live selection while dragging and cancel change nothing.
                ColorPickerDialogBuilder.with(this).setTitle("Choose color").wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                }).setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
                        et_text.setTextColor(selectedColor);
                        Share.COLOR = selectedColor;
                    }
                }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).build().show();
                return;
            }
        }
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mFrom = "";
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Replaces the sticker at Share.STICKER_POSITION with one built from the field, and sets
     * IS_FONT_EDIT so the caller can tell an edit from an add.
     */
    private void backWithEditedText(String text) {
        mFrom = "";
        Share.FONT_FLAG = true;
        Share.FONT_TEXT = et_text.getText().toString();
        TextStickerModel textStickerModel = new TextStickerModel(text, et_text.getTypeface(), et_text.getCurrentTextColor());
        Share.lst_textStickers.set(Share.STICKER_POSITION, textStickerModel);

        Share.IS_FONT_EDIT = true;
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Appends a new sticker to the end of Share.lst_textStickers; FONT_FLAG and FONT_TEXT are set
     * the same way as for an edit.
     */
    private void backWithText(String text) {
        mFrom = "";
        Share.FONT_FLAG = true;
        Share.FONT_TEXT = et_text.getText().toString();
        TextStickerModel textStickerModel = new TextStickerModel(text, et_text.getTypeface(), et_text.getCurrentTextColor());
        Share.lst_textStickers.add(textStickerModel);
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Inflates row_bitmap, fills its TextView and draws it into an ARGB_8888 bitmap of the view's
     * natural size. Unless mFrom is "Quotes" or "EditText" or the text is under 40 characters, the
     * text is broken every 40 characters: for 90 characters, start 0 sets chars 0–39, start 40 (40
     * ≤ 50) appends a newline and 40–79, and start 80 (80 > 50) appends a newline and 80–89,
     * giving three lines. Empty text skips the loop and keeps the layout's own text.
     */
    public static Bitmap createBitmapFromLayoutWithText(Context context, String text, int textColor, int i2, Typeface typeface) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_bitmap, null);
        TextView textView = view.findViewById(R.id.tv_custom_text1);
        for (int start = 0; start < text.length(); start += 40) {
            if (mFrom.equals("Quotes")) {
                textView.setText(text);
            } else if (mFrom.equals("EditText")) {
                textView.setText(text);
            } else if (text.length() < 40) {
                textView.setText(text);
            } else if (start <= text.length() - 40) {
                if (start == 0) {
                    textView.setText(text.substring(0, 40));
                } else {
                    textView.append("\n");
                    textView.append(text.substring(start, start + 40));
                }
            } else {
                textView.append("\n");
                textView.append(text.substring(start, text.length()));
            }
        }
        textView.setTextColor(textColor);
        textView.setTypeface(typeface);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // UNSPECIFIED on both axes lets the view take its content size instead of being bounded by
        // a parent.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout must run before draw so the TextView has a position and size inside the bitmap.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
