/*
 * Keeps stickers in drawing order, later ones on top, plus one current sticker that gets the
 * outline. Each gesture edits the current sticker's matrix against a snapshot taken when the
 * gesture starts, so every move is computed from the start rather than added to the last step. On
 * ACTION_UP a tap is recorded only when a one-finger press stayed within the touch slop, and a
 * second press on the same text sticker soon after it starts FontActivity through editText.
 */
package com.soltano.duallocketphotoframes.sticker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.soltano.duallocketphotoframes.activity.FontActivity;
import com.soltano.duallocketphotoframes.common.Share;
import com.soltano.duallocketphotoframes.math.Vector2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its stickers over the frame. One finger drags the touched sticker, two fingers scale and
 * rotate it, and a double tap on a text sticker opens it in FontActivity. Touches that start
 * outside every sticker are left to the views below.
 */
public class StickerView extends View {
    /**
     * mode decides how ACTION_MOVE is read: DRAG translates, ZOOM scales and rotates around a
     * pivot, and NONE ignores movement.
     */
    public static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_ZOOM = 2;

    /**
     * List order is drawing order; findSticker scans from the end so the topmost sticker wins a
     * touch.
     */
    public List<Sticker> mStickers = new ArrayList<>();
    public Sticker currentSticker;
    public boolean controlItemsHidden = false;
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int mode = MODE_NONE;
    /**
     * Copy of the current sticker's matrix at the start of a gesture; every move sets the matrix
     * back to it before applying the new offset or scale.
     */
    public Matrix downMatrix = new Matrix();
    /**
     * downX and downY are the first finger's start point; midX and midY are the pivot between two
     * fingers, fixed when the second finger lands.
     */
    public float downX, downY, midX, midY;
    public Vector2D downVector;
    /**
     * True once a drag passes the touch slop or a second finger lands; a moved gesture never
     * counts as a tap.
     */
    public boolean moved;
    /**
     * Sticker and ACTION_UP time of the last tap, compared against the next ACTION_DOWN to detect
     * a double tap.
     */
    public Sticker lastTapSticker;
    public long lastTapTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // 2 dp converted to pixels, so the outline keeps the same physical width across densities.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    public int getStickerSize() {
        return mStickers.size();
    }

    /**
     * Adds the sticker in the middle of the view, scaled down to half of the view's smaller side
     * when it is larger, and makes it the current one.
     */
    public void addSticker(Sticker sticker) {
        float scale = 1f;
        // room is 0 before layout, when the view has no size, and the sticker then keeps scale 1.
        // In a 1080x1920 view room is 540, so a 1080x720 sticker is scaled by 0.5 to 540x360 and
        // moved to (270, 780).
        int room = Math.min(getWidth(), getHeight()) / 2;
        int side = Math.max(sticker.getWidth(), sticker.getHeight());
        if (room > 0 && side > room) {
            scale = (float) room / side;
        }
        // setScale replaces the whole matrix, so any earlier placement of this sticker is
        // discarded.
        sticker.getMatrix().setScale(scale, scale);
        sticker.getMatrix().postTranslate((getWidth() - sticker.getWidth() * scale) / 2,
                (getHeight() - sticker.getHeight() * scale) / 2);
        mStickers.add(sticker);
        currentSticker = sticker;
        controlItemsHidden = false;
        invalidate();
    }

    /**
     * Puts the sticker in the current one's place, at the same position.
     */
    public void replace(Sticker sticker) {
        int index = mStickers.indexOf(currentSticker);
        // With no current sticker, indexOf finds nothing and the call changes nothing.
        if (index < 0) {
            return;
        }
        // The new sticker takes over the old matrix, so a sticker of a different size keeps the
        // same top-left corner, scale and rotation but not the same centre.
        sticker.getMatrix().set(currentSticker.getMatrix());
        mStickers.set(index, sticker);
        currentSticker = sticker;
        invalidate();
    }

    /**
     * Hides the border of the current sticker until it is touched again.
     */
    public void setControlItemsHidden() {
        controlItemsHidden = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All stickers are drawn first so that the outline is painted over them.
        for (Sticker sticker : mStickers) {
            sticker.draw(canvas);
        }
        if (currentSticker != null && !controlItemsHidden) {
            float[] c = currentSticker.getMappedCorners();
            // c holds four x, y pairs; i steps over the corners and % 8 wraps the last corner back
            // to the first, closing the outline.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
        }
    }

    private Sticker findSticker(float x, float y) {
        // Scanning from the last added, which is drawn on top, makes overlapping stickers resolve
        // to the visible one.
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            if (mStickers.get(i).contains(x, y)) {
                return mStickers.get(i);
            }
        }
        return null;
    }

    private static Vector2D pointerVector(MotionEvent event) {
        // Vector from pointer 0 to pointer 1; the ratio of its lengths gives the scale and the
        // change in its angle gives the rotation.
        return new Vector2D(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Sticker touched = findSticker(event.getX(), event.getY());
                if (touched == null) {
                    // Returning false declines the gesture, so its later events go to the views
                    // underneath.
                    return false;
                }
                // A double tap needs the same sticker, tagged "text", pressed within the
                // double-tap timeout of the previous tap's ACTION_UP. lastTapSticker is cleared so
                // that a third tap does not trigger again.
                if (touched == lastTapSticker && "text".equals(touched.getTag())
                        && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                    lastTapSticker = null;
                    currentSticker = touched;
                    editText(touched);
                    // mode is still MODE_NONE from the previous ACTION_UP, so moves are ignored
                    // until release, and that release records no tap.
                    return true;
                }
                currentSticker = touched;
                controlItemsHidden = false;
                // Snapshot for the drag; moved is reset so that a short press can still become a
                // tap.
                downMatrix.set(touched.getMatrix());
                downX = event.getX();
                downY = event.getY();
                moved = false;
                mode = MODE_DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the arrival of a second finger starts a zoom; any further finger is ignored
                // here, and the pivot stays where the two fingers were at that moment.
                if (currentSticker != null && event.getPointerCount() == 2) {
                    downMatrix.set(currentSticker.getMatrix());
                    downVector = pointerVector(event);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    // Setting moved ensures that a two-finger gesture never registers as a tap,
                    // even after both fingers lift.
                    moved = true;
                    mode = MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentSticker == null) {
                    break;
                }
                Matrix matrix = currentSticker.getMatrix();
                if (mode == MODE_DRAG) {
                    float dx = event.getX() - downX, dy = event.getY() - downY;
                    // The |= keeps moved true once the slop has been passed, even if the finger
                    // returns to its start.
                    moved |= Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    matrix.set(downMatrix);
                    // The offset is measured from the down point using the first pointer's
                    // coordinates.
                    matrix.postTranslate(dx, dy);
                } else if (mode == MODE_ZOOM && event.getPointerCount() >= 2 && downVector.getLength() > 0) {
                    Vector2D vector = pointerVector(event);
                    float scale = vector.getLength() / downVector.getLength();
                    matrix.set(downMatrix);
                    matrix.postScale(scale, scale, midX, midY);
                    matrix.postRotate((float) Math.toDegrees(Vector2D.getSignedAngleBetween(downVector, vector)), midX, midY);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the zoom without resuming the drag; moves of the
                // remaining finger are ignored until a new ACTION_DOWN.
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a one-finger press that never passed the slop becomes a tap; ACTION_CANCEL
                // is handled the same way.
                lastTapSticker = mode == MODE_DRAG && !moved ? currentSticker : null;
                lastTapTime = event.getEventTime();
                mode = MODE_NONE;
                break;
        }
        // Redraws after every handled event, even when nothing changed.
        invalidate();
        return true;
    }

    private void editText(Sticker sticker) {
        // The sticker's index travels through the static Share.STICKER_POSITION; the intent itself
        // carries only "isFrom" set to "EditText".
        Share.STICKER_POSITION = mStickers.indexOf(sticker);
        Intent intent = new Intent(getContext(), FontActivity.class);
        intent.putExtra("isFrom", "EditText");
        getContext().startActivity(intent);
    }
}
