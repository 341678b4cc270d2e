/*
 * Shows five star images from an inflated layout as a rating control. Clicking a star sets the
 * rating to that star's position and notifies the listener. Each change repaints stars at or below
 * the rating with the filled image and active theme colour, and the rest with the outline image
 * and inactive colour. setRate called from code repaints without notifying.
 */
package com.mirotra.customer.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.common.format.ThemeAttributes;

import java.util.ArrayList;
import java.util.List;

public class RateStarsPicker extends FrameLayout implements View.OnClickListener {
    private List<ImageView> stars;
    private int mRate;

    private int mActiveColor;
    private int mInactiveColor;
    private int mActiveImage;
    private int mInactiveImage;

    private OnRateChangeListener mListener;

    public RateStarsPicker(Context context) {
        super(context);
        init();
    }

    public RateStarsPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RateStarsPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Colours must be read and stars bound before setRate(0), because repainting uses both.
     */
    private void init() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View mContent = mInflater.inflate(R.layout.v_rate_stars_picker, this);
        initColors();
        bindViews(mContent);
        setRate(0);
    }

    private void initColors() {
        mActiveColor = ThemeAttributes.getThemeColor(getContext(), R.attr.yp_rate_star_active);
        mInactiveColor = ThemeAttributes.getThemeColor(getContext(), R.attr.yp_rate_star_inactive);
        mActiveImage = R.drawable.ic_action_toggle_star;
        mInactiveImage = R.drawable.ic_action_toggle_star_outline;
    }

    private void bindViews(View contentView) {
        stars = new ArrayList<>(5);

        stars.add((ImageView) contentView.findViewById(R.id.rateStar_1));
        stars.add((ImageView) contentView.findViewById(R.id.rateStar_2));
        stars.add((ImageView) contentView.findViewById(R.id.rateStar_3));
        stars.add((ImageView) contentView.findViewById(R.id.rateStar_4));
        stars.add((ImageView) contentView.findViewById(R.id.rateStar_5));

        // Tags run from 1 to 5 in layout order, and each is the rating that a click on that star
        // sets.
        int tag = 1;
        for (ImageView star : stars) {
            star.setTag(tag++);
            star.setOnClickListener(this);
        }
    }

    public void setRate(int rate) {
        mRate = rate;
        repaintStars();
    }

    private void repaintStars() {
        // rate is the 1-based star position, compared before it is incremented. For example, with
        // mRate 3, stars 1 to 3 are active and stars 4 and 5 inactive; 0 or less leaves all
        // inactive, and 5 or more makes all active.
        int rate = 1;
        int color;
        int image;

        for (ImageView star : stars) {
            if (rate++ <= mRate) {
                color = mActiveColor;
                image = mActiveImage;
            } else {
                color = mInactiveColor;
                image = mInactiveImage;
            }

            star.setImageResource(image);
            star.setColorFilter(color);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set in bindViews, unboxed here.
        setRate((int) v.getTag());

        if (mListener != null) {
            mListener.onRateChanged(mRate);
        }
    }

    /**
     * Only clicks notify the listener; null removes it.
     */
    public void setOnRateChangeListener(OnRateChangeListener listener) {
        mListener = listener;
    }

    public int getRate() {
        return mRate;
    }

    public interface OnRateChangeListener {
        void onRateChanged(int rate);
    }
}
