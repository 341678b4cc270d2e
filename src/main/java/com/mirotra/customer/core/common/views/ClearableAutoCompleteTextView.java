/*
 * Autocomplete text field that shows a clear icon in the left or right compound drawable slot
 * while it is focused and holds text, and empties the text when the icon is tapped. It registers
 * itself as its own touch and focus listener and redirects the public setters to stored delegates,
 * so outside listeners still receive events after its own handling. Whether the icon is visible is
 * read from the slot itself, and a text watcher plus focus changes toggle it.
 */
package com.mirotra.customer.core.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.mirotra.customer.core.R;

@SuppressWarnings("deprecation")
public class ClearableAutoCompleteTextView extends AutoCompleteTextView implements
        View.OnFocusChangeListener, View.OnTouchListener, TextWatcherAdapter.TextWatcherListener {

    /**
     * idx indexes the left, top, right, bottom array from getCompoundDrawables: 0 is left and 2 is
     * right.
     */
    public enum IconLocation {
        LEFT(0), RIGHT(2);

        IconLocation(int idx) {
            this.idx = idx;
        }

        final int idx;
    }

    /**
     * Called once the text has been cleared by a tap on the icon, on finger lift.
     */
    public interface OnClearListener {
        void didClearText();
    }

    /**
     * May become null through setIconLocation; then the icon is never shown and every touch goes
     * straight to the delegate.
     */
    private IconLocation iconLocation = IconLocation.RIGHT;
    /**
     * Kept even while hidden, so showing the icon again puts back the same drawable.
     */
    private Drawable clearIcon;

    private OnTouchListener touchListener;
    private OnFocusChangeListener focusListener;
    private OnClearListener listener;

    public ClearableAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * super.setOnTouchListener(this) in init must stay in place, so an outside listener is only
     * stored here and called from onTouch.
     */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        focusListener = listener;
    }

    /**
     * A drawable set by a caller at the icon slot becomes the new clear icon, because initIcon
     * reads the slot again.
     */
    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top,
                                     @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        initIcon();
    }

    /**
     * initIcon runs before hiding, so an icon set in XML at the icon slot is captured as clearIcon
     * and then removed until the field has focus and text.
     */
    private void init() {
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(new TextWatcherAdapter(this, this));
        initIcon();
        setClearIconVisible(false);
    }

    /**
     * The slot's drawable is used if present, otherwise the default clear drawable. Bounds are set
     * because setCompoundDrawables draws with the drawable's own bounds. Example: padding 8 top
     * and bottom with a 24 px icon gives a minimum height of 40.
     */
    private void initIcon() {
        clearIcon = null;
        if (iconLocation != null) {
            clearIcon = getCompoundDrawables()[iconLocation.idx];
        }
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.ic_clear_black_24dp);
        }
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        int height = getPaddingTop() + clearIcon.getIntrinsicHeight() + getPaddingBottom();
        if (getSuggestedMinimumHeight() < height) {
            setMinimumHeight(height);
        }
    }

    private Drawable getDisplayedDrawable() {
        return iconLocation != null ? getCompoundDrawables()[iconLocation.idx] : null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Drawable displayedDrawable = getDisplayedDrawable();
        if (displayedDrawable != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Hit band for a right icon: with width 400, right padding 16 and a 24 px icon, x from
            // 360 to 400; a left icon spans 0 to left padding plus icon width. Vertically the band
            // covers the whole view height.
            int leftX = iconLocation == IconLocation.LEFT ? 0 :
                    (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth());
            int rightX = iconLocation == IconLocation.LEFT ? (getPaddingLeft() + clearIcon.getIntrinsicWidth()) :
                    getWidth();
            boolean iconPressed = (x >= leftX) && (x <= rightX) && (y >= 0) &&
                    (y <= (getBottom() - getTop()));


            // Every event inside the band is consumed, down and move included, so neither the
            // delegate nor the text field sees it; clearing happens only on ACTION_UP.
            if (iconPressed) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Clearing fires the text watcher, which hides the icon while the field is
                    // focused.
                    setText("");
                    if (listener != null) {
                        listener.didClearText();
                    }
                }
                return true;
            }
        }
        if (touchListener != null) {
            return touchListener.onTouch(v, event);
        } else {
            return false;
        }
    }

    /**
     * Only a focused field toggles the icon, so a setText call on an unfocused field does not show
     * it.
     */
    @Override
    public void onTextChanged(@NonNull EditText textView, String text) {
        if (isFocused()) {
            setClearIconVisible(!TextUtils.isEmpty(text));
        }
    }

    /**
     * Gaining focus shows the icon only when text exists, and losing focus always hides it; the
     * delegate is told afterwards.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(!TextUtils.isEmpty(getText()));
        } else {
            setClearIconVisible(false);
        }
        if (focusListener != null) {
            focusListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * Visibility is judged from the slot's current content, so nothing changes when the state
     * already matches. The super call skips the override, which would re-run initIcon; on hiding
     * it would find an empty slot and swap a custom icon for the default.
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable[] compoundDrawables = getCompoundDrawables();
        boolean wasVisible = getDisplayedDrawable() != null;
        if (visible != wasVisible) {
            Drawable icon = visible ? clearIcon : null;
            super.setCompoundDrawables(
                    iconLocation == IconLocation.LEFT ? icon : compoundDrawables[0],
                    compoundDrawables[1],
                    iconLocation == IconLocation.RIGHT ? icon : compoundDrawables[2],
                    compoundDrawables[3]);
        }
    }

    /**
     * Takes the drawable at the new slot as the clear icon, falling back to the default when that
     * slot is empty.
     */
    public void setIconLocation(IconLocation iconLocation) {
        this.iconLocation = iconLocation;
        initIcon();
    }
}
