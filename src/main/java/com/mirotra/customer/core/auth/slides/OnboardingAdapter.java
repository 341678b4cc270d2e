package com.mirotra.customer.core.auth.slides;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotra.customer.core.auth.model.DrawableItem;
import com.mirotra.customer.core.R;

import java.util.Arrays;
import java.util.List;

/**
 * Onboarding pages of the start screen: one picture with its caption per page.
 */
public class OnboardingAdapter extends PagerAdapter {

    private final Context context;
    private final List<DrawableItem> slides;

    public OnboardingAdapter(Context context) {
        this.context = context;
        slides = Arrays.asList(
                new DrawableItem(context.getString(R.string.onboarding_browse), R.drawable.ic_nav_browse),
                new DrawableItem(context.getString(R.string.onboarding_menu), R.drawable.ic_nav_menu),
                new DrawableItem(context.getString(R.string.onboarding_cart), R.drawable.ic_nav_shopping_cart));
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DrawableItem slide = slides.get(position);

        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);

        ImageView image = new ImageView(context);
        image.setImageResource(slide.iconRes);
        page.addView(image);

        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setText(slide.label);
        page.addView(label);

        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
