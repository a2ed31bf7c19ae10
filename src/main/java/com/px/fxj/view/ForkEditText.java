/*
 * An EditText that shows a right-hand clear drawable while it holds text and empties itself when a
 * finger goes down on that drawable's strip at the right edge. It registers itself as its own
 * TextWatcher, so every edit runs afterTextChanged. That method decides again whether the drawable
 * shows, then forwards the three text callbacks to an optional OnTextChangeListener. Focus changes
 * also toggle the drawable: gaining focus shows it again when there is text, and losing focus
 * removes it. onTouchEvent reads the compound drawables that this sets to decide whether a touch
 * clears the text.
 */
package com.px.fxj.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.px.fxj.R;

public class ForkEditText extends EditText implements TextWatcher {

    /**
     * The drawable placed at the right. It comes from the first ForkEditText styleable attribute
     * in the two-argument constructor or from setDrawable. onDetachedFromWindow sets it to null,
     * after which setRightDrawable shows nothing.
     */
    private Drawable mDrawable;
    private OnTextChangeListener mChangeListener;

    /**
     * Pixel width of the drawable's bitmap (of a drawable given to setDrawable, its intrinsic
     * width). It stays -1 when there is no drawable or a styled one is not a BitmapDrawable. Then
     * the hit rectangle in onTouchEvent is empty, so touches never clear the text.
     */
    private int mDrawableWidth = -1;

    public ForkEditText(Context context) {
        super(context);
        init(context);
    }

    public ForkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Only the two-argument constructor reads attributes, so instances made by the other two
        // constructors start without a drawable until setDrawable is called.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ForkEditText);
        if (array != null) {
            mDrawable = array.getDrawable(0);
            if (mDrawable != null) {
                try {
                    mDrawableWidth = ((BitmapDrawable) mDrawable).getBitmap().getWidth();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
            array.recycle();
        }
        // Shows the drawable at once if the inflated text is already non-empty.
        setRightDrawable();
    }

    public ForkEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnTextChangeListener(OnTextChangeListener listener){
        mChangeListener = listener;
    }

    private void init(Context context){
        addTextChangedListener(this);
    }

    /**
     * Passing the drawable already held does nothing. Otherwise the old drawable's callback is
     * asked to redraw it, the width is taken from the new drawable, and the compound drawable is
     * set again against the current text.
     */
    public void setDrawable(Drawable mDrawable) {
        if (this.mDrawable != mDrawable) {
            if (this.mDrawable != null) {
                Drawable.Callback callback = this.mDrawable.getCallback();
                if (callback != null) {
                    callback.invalidateDrawable(this.mDrawable);
                }
            }
            this.mDrawable = mDrawable;
            mDrawableWidth = mDrawable == null ? -1 : mDrawable.getIntrinsicWidth();
            setRightDrawable();
        }
    }

    @Override
    public boolean onPreDraw() {
        return super.onPreDraw();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        int eventaction = event.getAction();
        if (eventaction == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            // Keeps only the rightmost mDrawableWidth pixels of the on-screen visible rectangle,
            // compared with the raw screen coordinates of the touch; e.g. a visible rect from x
            // 100 to 500 with a 40-pixel drawable leaves 460 to 500.
            rect.left = rect.right - mDrawableWidth;
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            // Only a shown drawable clears: none shows without text or focus.
            if (getCompoundDrawables()[2] != null && rect.contains(x, y)) {
                // Clearing the text fires afterTextChanged, which hides the drawable. Returning
                // true keeps this down event from the base EditText's own touch handling.
                getEditableText().clear();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (mChangeListener != null){
            mChangeListener.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Only the reference is dropped; a compound drawable already set stays until the next
        // setRightDrawable call removes it.
        if (mDrawable != null) {
            mDrawable = null;
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            setRightDrawable();
        } else {
            // Removes all four compound drawables, not only the right one.
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Both branches set the left, top and bottom drawables to null; the right one is mDrawable at
     * its intrinsic size when there is text, otherwise null.
     */
    private void setRightDrawable() {
        Editable editable = getEditableText();
        if (editable != null) {
            if (editable.length() > 0) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The drawable is updated before the listener runs, so the listener sees the icon already
        // matching the new text.
        if (s != null){
            setRightDrawable();
        }
        if (mChangeListener != null){
            mChangeListener.afterTextChanged(s);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mChangeListener != null){
            mChangeListener.onTextChanged(s, start, before, count);
        }
    }


    public interface OnTextChangeListener{
        public void beforeTextChanged(CharSequence s, int start, int count, int after);

        public void onTextChanged(CharSequence s, int start, int before, int count);

        public void afterTextChanged(Editable s);
    }
}
