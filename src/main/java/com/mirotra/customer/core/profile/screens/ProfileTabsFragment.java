/*
 * Hosts the profile screen as a collapsing app bar with avatar and points over a two-page tab
 * pager, one page for personal info and one for addresses, plus a floating add button. onCreate
 * builds the TabItem list, whose order defines pager positions, tab positions and the keys of
 * pendingTabs. onViewReady binds the views and listeners, and onViewCreated then wires the pager
 * and tabs and loads the profile once to fill the avatar and points. The add button's visibility
 * comes from child item events, page changes and scrolling, all of which go through
 * updateAddButton and the addButtonHidden flag.
 */
package com.mirotra.customer.core.profile.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.customer.core.base.activity.BaseActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.ImageLoader;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.misc.ItemEventListener;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.store.fetch.model.Image;
import com.mirotra.customer.core.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Also receives item events from its child pages through ItemEventListener, keyed by the page
 * position.
 */
public class ProfileTabsFragment extends BaseFragment implements ItemEventListener {

    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FloatingActionButton addButton;
    /**
     * Read by restoreAddButton once a hide animation ends: true makes the button reappear, false
     * leaves it hidden.
     */
    private boolean addButtonHidden;
    /**
     * Updated by AppBarOffsetListener and read by onToolbarClick, so toolbar taps only act while
     * the bar is expanded.
     */
    private boolean collapsed;

    private View pointsLayout;
    private TextView pointsLabel;
    private TextView pointsNumber;

    /**
     * Index in this list is the pager position, so adding or reordering entries changes which page
     * each position in pendingTabs and onTabAction refers to.
     */
    private List<TabItem> tabs = new ArrayList<>();
    /**
     * Positions whose child page reported an added item and has not since reported a removal or
     * change; created in onCreate, before any child can call back.
     */
    private Set<Integer> pendingTabs;
    private ImageView backdrop;

    public static ProfileTabsFragment newInstance() {
        Bundle args = new Bundle();
        // The layout resource travels in the fragment arguments under "layoutIdArg" rather than
        // being inflated here.
        args.putInt("layoutIdArg", R.layout.profile_f_tabs);
        ProfileTabsFragment fragment = new ProfileTabsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingTabs = new HashSet<>();
        
        // Each anonymous TabItem pairs a title and icon with the child fragment for its page and
        // the screen the add button opens on that page.
        tabs.add(new TabItem(getString(R.string.my_info), R.drawable.ic_tab_info_profile_selector) {
            @Override
            Fragment createFragment() {
                return ProfileFragment.newInstance();
            }
            
            @Override
            void onTabAction() {
                ProfileTabsFragment.this.openMyInfo();
            }
        });
        tabs.add(new TabItem(getString(R.string.my_addresses), R.drawable.ic_tab_addresses_selector) {
            @Override
            Fragment createFragment() {
                return AddressListFragment.newInstance();
            }
            
            @Override
            void onTabAction() {
                ProfileTabsFragment.this.openAddresses();
            }
        });
    }

    @Override
    protected void onViewReady(View rootView) {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        addButton = (FloatingActionButton) findViewById(R.id.addButton);
        
        // Installing the behavior in code means the add button hides and reappears with nested
        // scrolling inside the CoordinatorLayout.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) addButton.getLayoutParams();
        ScrollAwareBehavior behavior = new ScrollAwareBehavior();
        params.setBehavior(behavior);
        addButton.setLayoutParams(params);

        pointsLayout = findViewById(R.id.profile_pointsLayout);
        pointsLabel = (TextView) findViewById(R.id.profile_pointsLabel);
        pointsNumber = (TextView) findViewById(R.id.profile_pointsNumber);
        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        backdrop = (ImageView) findViewById(R.id.main_backdrop);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());
        
        toolbar.setOnClickListener(this::onToolbarClick);
        backdrop.setOnClickListener(this::onAvatarClick);
        bindClickListener(R.id.addButton, this::onAddButtonClick);
    }

    private void onAvatarClick(View view) {
        Navigator.openEditAvatar((BaseActivity) getActivity());
    }

    private void onToolbarClick(View view) {
        // When collapsed the toolbar tap is ignored; see AppBarOffsetListener for how collapse is
        // measured.
        if (!collapsed) {
            Navigator.openPasscode((BaseActivity) getActivity());
        }
    }

    private void onAddButtonClick(View view) {
        runCurrentTabAction();
    }

    private void runCurrentTabAction() {
        // The current pager position indexes straight into tabs, so the add button opens the
        // screen of whichever page is showing.
        tabs.get(viewPager.getCurrentItem()).onTabAction();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.profile");

        // Relies on the host being MainActivity and on views already bound in onViewReady;
        // otherwise the cast or the pager calls fail.
        MainActivity mainActivity = ((MainActivity) getActivity());
        mainActivity.setToolbar(toolbar);
        getActivity().setTitle(R.string.profileActivityTitle);

        // Converts 32 dp into pixels for the gap between pages.
        viewPager.setPageMargin((int) NetUtils.dpToPx(getActivity(), 32));

        TabsPagerAdapter pagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        tabLayout.setupWithViewPager(viewPager);
        
        // setupWithViewPager creates one tab per adapter page, and each then gets the inflated
        // title-and-icon view; selectTab needs these custom views.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createTabView(i));
            }
        }
        selectTab(0);
        
        // take(1) keeps only the first emitted profile, and errors are swallowed by ignoreError,
        // so the header simply keeps its defaults on failure.
        viewSubscriptions.add(Application.getAppComponent().getProfileService().fetchProfile()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .take(1)
                .subscribe(this::onPointsLoaded, ProfileTabsFragment::ignoreError));
    }

    private void onPointsLoaded(CustomerDto customer) {
        // The avatar and points are applied only for a non-null customer and when
        // hasView() returns true.
        if (customer != null && hasView()) {
            showAvatar(customer.image);
            showPoints(customer);
        }
    }

    private static void ignoreError(Throwable t) {}

    private void showPoints(CustomerDto customer) {
        // Example: points = 3 shows "3" and the plural form chosen for quantity 3; null or 0 hides
        // the whole block.
        if (customer.points != null && customer.points > 0) {
            pointsLayout.setVisibility(View.VISIBLE);
            pointsNumber.setText(customer.points.toString());
            pointsLabel.setText(getResources().getQuantityText(R.plurals.point_without_digit, customer.points));
        } else {
            pointsLayout.setVisibility(View.GONE);
        }
    }

    private void selectTab(int pos) {
        TabLayout.Tab tab = tabLayout.getTabAt(pos);
        if (tab != null) {
            // Marks the custom view selected before selecting the tab, so its selector drawables
            // switch state; a tab without a custom view is left untouched.
            View tabView = tab.getCustomView();
            if (tabView != null) {
                tabView.setSelected(true);
                tab.select();
            }
        }
    }

    /**
     * Sets addButtonHidden before hiding, so the callback's restoreAddButton shows the button
     * again and the button runs a hide-then-show animation.
     */
    protected void hideAddButton() {
        addButton.clearAnimation();
        addButtonHidden = true;
        addButton.hide(new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onHidden(FloatingActionButton fab) {
                restoreAddButton();
            }
        });
    }

    private void restoreAddButton() {
        if (addButtonHidden) {
            addButton.show();
        }
    }

    private void openMyInfo() {
        Navigator.openAddInfo((BaseActivity) getActivity());
    }

    private void openAddresses() {
        Navigator.openAddAddress((BaseActivity) getActivity());
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; any other result code is dropped without reaching
        // the child pages.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCodes.SELECT_AVATAR) {
                updateAvatar(data.getStringExtra("extra_avatar_id"));
            }
            // Each child fragment gets the same result, letting the page that started the request
            // react to it.
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * A null id falls back to the default avatar drawable.
     */
    private void updateAvatar(String imageId) {
        if (imageId != null) {
            ImageLoader.loadSquare(imageId, 256, true)
                    .placeholder(R.drawable.ic_no_avatar)
                    .into(backdrop);
        } else {
            ImageLoader.getPicasso().load(R.drawable.ic_no_avatar).into(backdrop);
        }
        
        // After the image is shown, the first emitted profile object gets the new image assigned
        // to it; failures are logged.
        Application.getAppComponent().getProfileService().fetchProfile()
                .take(1)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(customerData -> applyAvatar(imageId, customerData), Logger::logException);
    }

    /**
     * Mutates the passed CustomerDto in place and returns nothing.
     */
    private static void applyAvatar(String imageId, CustomerDto customerData) {
        customerData.image = new Image(imageId);
    }

    private void showAvatar(Image image) {
        if (image == null || image.imageId == null) {
            ImageLoader.getPicasso().load(R.drawable.ic_no_avatar).into(backdrop);
        } else {
            ImageLoader.loadSquare(image.imageId, 256, true)
                    .placeholder(R.drawable.ic_no_avatar)
                    .into(backdrop);
        }
    }

    private boolean isAddButtonEnabled(int pos) {
        // The add button applies only after the child at that position reported an added item.
        return pendingTabs.contains(pos);
    }

    @Override
    public void onItemAdded(int pos) {
        // Always recorded, but the button only reacts immediately when the reporting page is the
        // one on screen; other pages take effect when selected.
        pendingTabs.add(pos);
        if (viewPager.getCurrentItem() == pos) {
            updateAddButton(pos);
        }
    }

    @Override
    public void onItemRemoved(int pos) {
        // Removes the boxed value, because Set.remove takes an Object, rather than an index.
        pendingTabs.remove(pos);
        updateAddButton(pos);
    }

    @Override
    public void onItemChanged(int pos) {
        pendingTabs.remove(pos);
        updateAddButton(pos);
    }
    
    /**
     * For a pending position, a visible button gets the hide-then-show animation and a hidden one
     * is shown; otherwise the flag is cleared so the hide ends with the button invisible.
     */
    private void updateAddButton(int pos) {
        if (isAddButtonEnabled(pos)) {
            if (addButton.isShown()) {
                hideAddButton();
            } else {
                addButton.show();
            }
        } else {
            addButtonHidden = false;
            addButton.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    // restoreAddButton does nothing here unless hideAddButton set the flag again
                    // while this hide was running.
                    fab.setVisibility(View.INVISIBLE);
                    restoreAddButton();
                }
            });
        }
    }
    
    /**
     * Pages, titles and icons all come from tabs, and a page fragment is created only when
     * FragmentPagerAdapter asks for that position.
     */
    class TabsPagerAdapter extends FragmentPagerAdapter {
        
        TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public Fragment getItem(int position) {
            return tabs.get(position).createFragment();
        }
        
        @Override
        public int getCount() {
            return tabs.size();
        }
    
        public View createTabView(int pos) {
            // Inflated without a parent, so the tab decides its layout parameters when it adopts
            // the view.
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.common_ui_tab, null);
            TextView titleView = (TextView) tabView.findViewById(R.id.tabTitle);
            ImageView iconView = (ImageView) tabView.findViewById(R.id.tabIcon);
            titleView.setText(getPageTitle(pos));
            iconView.setImageResource(getTabIconRes(pos));
            return tabView;
        }
        
        private int getTabIconRes(int pos) {
            return tabs.get(pos).getIconRes();
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTitle();
        }
    }
    
    class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        
        @Override
        public void onPageSelected(int position) {
            // Re-evaluates the button for the newly selected page, so it appears only on pages in
            // pendingTabs.
            updateAddButton(position);
        }
    }

    /**
     * Subclasses supply the child fragment and the add-button action; title and icon are fixed at
     * construction.
     */
    private static abstract class TabItem {
        private final CharSequence title;
        private final int iconRes;
        
        TabItem(CharSequence title, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }
        
        CharSequence getTitle() {
            return title;
        }
        
        int getIconRes() {
            return iconRes;
        }
        
        abstract Fragment createFragment();
        abstract void onTabAction();
    }
    
    class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Height plus the negative offset is the visible bar height; e.g. height 600, offset
            // -450 gives 150, which counts as collapsed if the scrim trigger is 200.
            collapsed = collapsingToolbar.getHeight() + verticalOffset < collapsingToolbar.getScrimVisibleHeightTrigger();
        }
    }
    
    private class ScrollAwareBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {

        @Override
        public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
            // Accepts every nested scroll regardless of axis, so every scroll reaches
            // onNestedScroll.
            return true;
        }

        @Override
        public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
            // Scrolling down hides a visible button and leaves it invisible without showing it
            // again.
            if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
                child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                    @Override
                    public void onHidden(FloatingActionButton fab) {
                        fab.setVisibility(View.INVISIBLE);
                    }
                });
            } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
                // Scrolling up does not show the button directly; it re-runs the pending-tab check
                // for the selected tab, so a page with nothing pending keeps it hidden.
                updateAddButton(tabLayout.getSelectedTabPosition());
            }
        }
    }
}
