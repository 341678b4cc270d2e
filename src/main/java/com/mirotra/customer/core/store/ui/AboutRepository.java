/*
 * Shows a store's header (backdrop image, collapsing toolbar, title initial) above a three-tab
 * pager, and hands the store to the tabs through observeStore. The first subscription asks the
 * hosting activity, cast to StoreSource, for its current store; publishStore or publishError then
 * pushes the result into the shared BehaviorSubject that every subscriber is attached to,
 * including the fragment's own subscription in onViewCreated. showStore seeds items with the store
 * image, and a store-service fetch later rebuilds them in updateItems. Tapping the toolbar opens
 * the backdrop in a PhotoViewer placed by openPhotoViewer and getPlaceForPhoto. onCreate must run
 * before onViewCreated, because it builds tabInfos and storeSubject.
 */
package com.mirotra.customer.core.store.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.base.activity.DrawerActivity;
import com.mirotra.customer.core.base.activity.StoreSource;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.ImageLoader;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.misc.ItemEventListener;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.network2.DisplayUtils;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.common.views.ImageReceiver;
import com.mirotra.customer.core.common.views.PhotoViewer;
import com.mirotra.customer.core.common.views.PhotoViewer.PhotoPlace;
import com.mirotra.customer.core.common.views.PhotoViewer.PhotoViewerListener;
import com.mirotra.customer.core.store.fetch.model.Image;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.store.order.StoreParentFragment;
import com.mirotra.customer.core.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class AboutRepository extends BaseFragment implements ItemEventListener, PhotoViewerListener, StoreParentFragment {

    /**
     * Images the photo viewer pages through, with the store's main image at index 0. The list
     * stays null until showStore runs, and showItemImage, openPhotoViewer and getPlaceForPhoto all
     * read it.
     */
    private List<Image> items;

    /**
     * One entry per pager page, in tab order. It is filled in onCreate, so the adapter count is 3
     * and index 2 is the reviews page.
     */
    private  List<TabInfo> tabInfos = new ArrayList<>();

    private TabLayout tabs;
    private ViewPager viewPager;
    private TabsAdapter tabsAdapter;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private FloatingActionButton addButton;
    TextView placeholderText;
    ImageView backdropImage;
    /**
     * Created in openPhotoViewer and then updated in place by getPlaceForPhoto, so
     * getPlaceForPhoto depends on openPhotoViewer having run first.
     */
    private PhotoPlace photoPlace;

    /**
     * Every subscriber to observeStore is attached to this subject. The store and any error reach
     * subscribers through it.
     */
    private rx.subjects.BehaviorSubject<Store> storeSubject;
    private PageChangeListener pageChangeListener;
    private Store store;
    /**
     * Written by AppBarOffsetListener. maybeOpenPhoto opens the viewer only while this is false.
     */
    private boolean appBarCollapsed;
    /**
     * Set on the first subscribeStore and cleared only by publishError. After a success, later
     * subscribers get the cached store and no new request is made. After an error, the next
     * subscriber starts a new request.
     */
    private boolean loading;

    /**
     * Page indices reported by onItemAdded and not yet removed or changed. shouldShowFab requires
     * the index to be in this set.
     */
    private Set<Integer> pendingPhotoIds;
    /**
     * Position in items where the viewer opens. showBackdropImage resets it to 0 and showItemImage
     * sets it.
     */
    private int currentItemIndex;

    public static Fragment newInstance() {
        AboutRepository fragment = new AboutRepository();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.restaurants_f);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onViewCreated subscribes, so no subscriber ever finds it null.
        storeSubject = rx.subjects.BehaviorSubject.create();

        pendingPhotoIds = new HashSet<>();

        // The order of these adds fixes the tab indexes: 0 is info, 1 is opening hours, 2 is
        // reviews. shouldShowFab relies on reviews being 2. TabsAdapter.getItem calls
        // createFragment, so a child fragment is built only when the pager asks for that page.
        tabInfos.add(new TabInfo(getString(R.string.restaurantInfoLabel), R.drawable.ic_tab_info_selector) {

            @Override
            Fragment createFragment() {
                return StoreInfoFragment.newInstance();
            }
        });

        tabInfos.add(new TabInfo(getString(R.string.store_opened_tab), R.drawable.ic_tab_opened_selector) {

            @Override
            Fragment createFragment() {
                return OpenHoursFragment.newInstance();
            }
        });


        tabInfos.add(new TabInfo(getString(R.string.restaurantReviewsLabel), R.drawable.ic_tab_reviews_selector) {

            @Override
            Fragment createFragment() {
                return ReviewsFragment.newInstance();
            }

        });

    }

    @Override
    protected void onViewReady(View view) {
        tabs = (TabLayout) findViewById(R.id.sliding_tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        addButton = (FloatingActionButton) findViewById(R.id.addButton);

        // Swapping in FabScrollBehavior lets nested scrolling hide the add button and re-evaluate
        // it.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) addButton.getLayoutParams();
        params.setBehavior(new FabScrollBehavior());
        addButton.setLayoutParams(params);

        backdropImage = (ImageView) findViewById(R.id.main_backdrop);
        placeholderText = (TextView) findViewById(R.id.store_placeholderText);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.store_appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());

        // Toolbar clicks reach maybeOpenPhoto. Add-button clicks reach reload, which subscribes to
        // observeStore again.
        toolbar.setOnClickListener(BackdropClickListener.create(this));
        bindClickListener(R.id.addButton, ReloadClickListener.create(this));
    }

    void maybeOpenPhoto(View v) {
        // Requires an expanded header, a store image id, and a backdrop that has already loaded
        // into a BitmapDrawable, because openPhotoViewer casts the drawable and reads its bitmap.
        if (!appBarCollapsed && store!=null && store.image!=null && store.image.imageId!=null && backdropImage.getDrawable()!=null && backdropImage.getDrawable() instanceof BitmapDrawable) {
            openPhotoViewer();
        }
    }

    void reload(View v) {
        loadStore();
    }

    private void openPhotoViewer() {
        photoPlace = new PhotoPlace();
        int[] loc = new int[2];
        backdropImage.getLocationInWindow(loc);
        photoPlace.viewX = loc[0];

        // Before Lollipop, the status bar height is subtracted from the window y. Later versions
        // use the raw y.
        int statusBarLoss = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 0 : DisplayUtils.statusBarHeight;
        photoPlace.viewY = loc[1] - statusBarLoss;

        photoPlace.parentView = collapsingToolbar;
        photoPlace.imageReceiver = new ImageReceiver(backdropImage, false);
        BitmapDrawable drawable = (BitmapDrawable) backdropImage.getDrawable();
        photoPlace.thumb = drawable.getBitmap();
        photoPlace.radius = 0;
        Rect rect = new Rect();
        backdropImage.getDrawingRect(rect);

        // Grow the draw region so the image keeps its aspect ratio inside the view
        Drawable drawingImage = backdropImage.getDrawable();
        // Example: bitmap bounds 400x400 give scaleY 1.0, and a 1080x540 view gives contentScaleY
        // 0.5. Since 1.0 > 0.5, offsetY = (1.0*1080 - 540)/2 = 270 and offsetX stays 0. The rect
        // grows by 270 above and below to 1080x1080, and the clip additions tell the viewer how
        // much of it lies outside the view.
        float scaleY = (float)drawingImage.getBounds().height()/drawingImage.getBounds().width();
        float contentScaleY = (float)rect.height()/rect.width();
        int offsetY = 0;
        int offsetX = 0;
        if (scaleY>contentScaleY) {
            offsetY = Math.max((int) (scaleY*rect.width()-rect.height())/2, 0);
        } else {
            offsetX = Math.max((int) (rect.height()/scaleY-rect.width())/2, 0);
        }

        rect.set(rect.left-offsetX, rect.top-offsetY, rect.right+offsetX, rect.bottom+offsetY);

        photoPlace.setDrawRegion(rect);

        photoPlace.clipTopAddition = offsetY;
        photoPlace.clipBottomAddition = offsetY;
        photoPlace.clipLeftAddition = offsetX;
        photoPlace.clipRightAddition = offsetX;
        // When the viewer closes it hands an Image to this action, and showItemImage then puts
        // that image in the header.
        photoPlace.onCloseAction = ItemPhotoCallback.create(this);
        backdropImage.postDelayed(StoreReloadRunnable.create(this), 140);
        // The receiver loads the main image at the fragment view's width.
        photoPlace.imageReceiver.setImage(store.image.imageId, true, getView().getWidth(), false);

        PhotoViewer viewer = PhotoViewer.getInstance();
        viewer.setParentActivity(getActivity());
        // Opens at currentItemIndex over items, so items must already be set by showStore.
        viewer.openPhoto(this, currentItemIndex, items, true);
    }

    /**
     * Hides the backdrop, fades tabs and toolbar out over 200 ms, and lets the screen rotate
     * freely. unlockOrientation restores portrait-only sensor rotation.
     */
    final void fadeOutHeader() {
        backdropImage.setVisibility(View.INVISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator tabsVisible = ObjectAnimator.ofFloat(tabs, "alpha", 1f, 0f);
        ObjectAnimator toolbarVisible = ObjectAnimator.ofFloat(toolbar, "alpha", 1f, 0f);
        animatorSet.playTogether(tabsVisible, toolbarVisible);
        animatorSet.setDuration(200);
        animatorSet.start();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    void showItemImage(Image img) {
        // indexOf gives -1 when the image is not in items, for example after updateItems replaced
        // the list, and the viewer then falls back to the first image.
        currentItemIndex = items.indexOf(img);
        if (currentItemIndex<0) {
            currentItemIndex = 0;
        }
        ImageLoader.loadRectangle(img.imageId, 234, true).placeholder(R.color.transparent).fit().into(backdropImage);
        backdropImage.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator tabsVisible = ObjectAnimator.ofFloat(tabs, "alpha", 0f, 1f);
        ObjectAnimator toolbarVisible = ObjectAnimator.ofFloat(toolbar, "alpha", 0f, 1f);
        animatorSet.playTogether(tabsVisible, toolbarVisible);
        animatorSet.setDuration(200);
        animatorSet.start();
        // The delay matches the 200 ms fade-in above.
        new Handler().postDelayed(StoreRefreshRunnable.create(this), 200);

    }

    final void unlockOrientation() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AnalyticsTracker.logStartPage("mirotra.customer.store.details.common");

        ((DrawerActivity)getActivity()).setToolbar(toolbar);
        // The activity's name fills the title before the store arrives. The isEmpty check
        // guarantees substring(0, 1) has a character to take.
        String name = ((StoreSource)getActivity()).showStoreInfo();
        if (!TextUtils.isEmpty(name)) {
            getActivity().setTitle(name);
            placeholderText.setText(name.substring(0, 1));
        }

        // 32 dp is converted to pixels for the gap between pages.
        viewPager.setPageMargin((int) NetUtils.dpToPx(getActivity(), 32));
        tabsAdapter = new TabsAdapter(getChildFragmentManager());
        viewPager.setAdapter(tabsAdapter);
        // With three pages, a limit of 2 or more keeps every page alive once created.
        viewPager.setOffscreenPageLimit(3);
        pageChangeListener = new PageChangeListener();
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabs.setupWithViewPager(viewPager);

        // setupWithViewPager has already made one tab per adapter page. Each tab is then given an
        // icon-and-title view, which selectTab needs to be non-null.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(tabsAdapter.createTabView(i));
            }
        }
        // Marks the first custom view selected so its selector drawables show the selected state
        // from the start.
        selectTab(0);

        // Work runs on the computation scheduler and results arrive on the main thread. The
        // subscription is tracked in viewSubscriptions alongside the fragment's others.
        viewSubscriptions.add(observeStore().subscribeOn(Schedulers.computation()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(StoreLoadedAction.create(this), StoreLoadErrorAction.create(this)));

    }

    /**
     * storeName must be non-null and at least one character long for substring. items starts with
     * only the main image. The store-service result goes to updateItems and its failure to
     * showReloadError.
     */
    void showStore(Store store) {
        getActivity().setTitle(store.storeName);
        placeholderText.setText(store.storeName.substring(0, 1));
        showBackdropImage(store.image);
        items = new ArrayList<>();
        items.add(store.image);
        Application
                .getAppComponent()
                .getStoreService()
                .getStore(store.storeId)
                .subscribe(StoreDataCallback.create(this), ReloadErrorCallback.create(this));
    }

    /**
     * Example: relatedImages [A, M, B] with store.image M. Clearing and adding gives [A, M, B],
     * remove drops the first M to give [A, B], and insert gives [M, A, B]. The main image ends up
     * first, with one copy removed from the related list.
     */
    void updateItems(Store store) {
        items.clear();
        items.addAll(store.relatedImages);
        items.remove(store.image);
        items.add(0, store.image);
    }

    void showReloadError(Throwable throwable) {
        showDialog(ApiClient.createErrorDialogIfActive(throwable, this));
    }

    void showLoadError(Throwable e) {
        showDialog(ApiClient.createErrorDialogIfActive(e, this));
    }

    /**
     * Relies on the custom views set in onViewCreated; without one, getCustomView returns null.
     */
    private void selectTab(int index) {
        TabLayout.Tab tab = tabs.getTabAt(index);
        if (tab != null) {
            View tabView = tab.getCustomView();
            tabView.setSelected(true);
            tab.select();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Recomputes the add button's visibility each time a page becomes selected.
     */
    class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            updateFabForPage(position);
        }
    }


    /**
     * If the subject holds an error, subscribeStore replaces it and a new request starts. After a
     * success, the BehaviorSubject replays the cached store without a new request.
     */
    private void loadStore() {
        observeStore().subscribe(StoreRefreshedAction.create(this), StoreRefreshErrorAction.create(this));
    }

    private void showBackdropImage(Image image) {
        // Resets to 0 because a new store's image list starts at its main image.
        currentItemIndex = 0;
        if (image != null && image.imageId!=null) {
            ImageLoader.loadRectangle(image.imageId, 234, true).placeholder(R.color.transparent).into(backdropImage);
        } else {
            // With no image id, loading a transparent color clears any previous store's backdrop.
            ImageLoader.getPicasso().load(R.color.transparent).into(backdropImage);
        }
    }

    void shareStore(Store store) {
        Navigator.openReview(getActivity(), store.storeId);
    }

    void showError(Throwable err) {
        showDialog(ApiClient.createErrorDialogIfActive(err, this));
    }

    /**
     * Every method reads tabInfos by position, so page count, titles, icons and fragments stay in
     * step.
     */
    class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        public View createTabView(int pos) {
            // Inflated without a parent; setCustomView attaches it to the tab.
            View tabView = LayoutInflater.from(AboutRepository.this.getContext()).inflate(R.layout.common_ui_tab, null);
            TextView title = (TextView) tabView.findViewById(R.id.tabTitle);
            ImageView icon = (ImageView) tabView.findViewById(R.id.tabIcon);
            title.setText(getPageTitle(pos));
            icon.setImageResource(getTabIcon(pos));
            return tabView;
        }

        @DrawableRes
        private int getTabIcon(int index) {
            return tabInfos.get(index).getIconRes();
        }

        @Override
        public Fragment getItem(int position) {
            return tabInfos.get(position).createFragment();
        }

        @Override
        public int getCount() {
            return tabInfos.size();
        }

        @Override
        public CharSequence getPageTitle(int index) {
            return tabInfos.get(index).getTitle();
        }

    }

    /**
     * Holds a tab's title and icon. Each anonymous subclass in onCreate supplies the fragment
     * factory for its page.
     */
    static abstract class TabInfo {
        private final CharSequence title;
        private final @DrawableRes int iconRes;

        TabInfo(CharSequence title, @DrawableRes int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }

        CharSequence getTitle() {
            return title;
        }

        public @DrawableRes int getIconRes() {
            return iconRes;
        }

        abstract Fragment createFragment();
    }

    class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // verticalOffset is 0 when the bar is expanded and grows negative as it collapses.
            // Example: height 600 and offset -450 leave 150 visible; with a scrim trigger of 200,
            // the header counts as collapsed.
            appBarCollapsed = collapsingToolbar.getHeight()+verticalOffset < collapsingToolbar.getScrimVisibleHeightTrigger();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded, to every child fragment; other results stop here.
        if (resultCode == Activity.RESULT_OK) {
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public rx.Observable<Store> observeStore() {
        return rx.Observable.create(SubscribeAction.create(this));
    }

    void subscribeStore(Subscriber store) {
        // When the subject holds an error, a new one replaces it before the subscriber is attached.
        if (storeSubject.hasThrowable()) {
            storeSubject = rx.subjects.BehaviorSubject.create();
        }
        // The subscriber is attached before the request starts, and a BehaviorSubject also replays
        // its latest store, so a fast result is not missed.
        storeSubject.subscribe(store);

        if (!loading) {
            loading = true;
            ((StoreSource)getActivity()).showCurrentStore().subscribeOn(Schedulers.computation()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(StoreDataConsumer.create(this), LoadErrorCallback.create(this));
        }
    }

    void publishStore(Store store) {
        // Kept for maybeOpenPhoto and openPhotoViewer. loading stays true, so later subscribers
        // receive this store by replay.
        this.store = store;

        this.storeSubject.onNext(this.store);
    }

    void publishError(Throwable e) {
        // loading is cleared first so the next subscriber starts a fresh request. onError
        // terminates this subject, which is why subscribeStore replaces it.
        loading = false;
        storeSubject.onError(e);
    }

    // The add button belongs to the third (reviews) tab and needs a logged-in user
    private boolean shouldShowFab(int index) {
        // Example: onItemAdded(2) while logged in gives true, but an index of 1 in the set still
        // gives false because the index must be 2.
        return pendingPhotoIds.contains(index) && index==2 && PosAccount.isLogged();
    }

    @Override
    public void onItemRemoved(int id) {
        // The id is treated as a page index both in pendingPhotoIds and in updateFabForPage.
        pendingPhotoIds.remove(id);
        updateFabForPage(id);
    }

    @Override
    public void onItemAdded(int id) {
        pendingPhotoIds.add(id);
        // Only the visible page refreshes the button now. Other pages are evaluated when
        // onPageSelected fires.
        int currentIndex = viewPager.getCurrentItem();
        if (currentIndex==id) {
            updateFabForPage(currentIndex);
        }
    }

    @Override
    public void onItemChanged(int id) {
        pendingPhotoIds.remove(id);
        updateFabForPage(id);
    }

    protected void resetFab() {
        addButton.clearAnimation();
        // Hiding and then showing from the onHidden callback replays the show animation when the
        // button is already visible.
        addButton.hide(new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onHidden(FloatingActionButton fab) {
                addButton.show();
            }
        });
    }

    private void updateFabForPage(int index) {
        if (shouldShowFab(index)) {
            if (addButton.isShown()) {
                resetFab();
            } else {
                addButton.show();
            }
        } else {
            // The button ends INVISIBLE. handleNestedScroll tests visibility against VISIBLE, so
            // an upward scroll re-evaluates it.
            addButton.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                                  @Override
                                  public void onHidden(FloatingActionButton fab) {
                                      fab.setVisibility(View.INVISIBLE);
                                  }
                              });
        }
    }

    /**
     * Accepts every nested scroll. Scrolling content down hides a visible button, and scrolling
     * back up shows it only if updateFabForPage allows it for the selected tab.
     */
    private class FabScrollBehavior extends CoordinatorLayout.Behavior {
        @Override
        public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
            return shouldBlockNestedScroll(coordinatorLayout, (FloatingActionButton) child, directTargetChild, target, nestedScrollAxes, type);
        }

        @Override
        public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
            handleNestedScroll(coordinatorLayout, (FloatingActionButton) child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }

        public boolean shouldBlockNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
            return true;
        }

        public void handleNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
            if (dyConsumed>0 && child.getVisibility()==View.VISIBLE) {
                child.hide();
            } else if (dyConsumed<0 && child.getVisibility()!=View.VISIBLE) {
                updateFabForPage(tabs.getSelectedTabPosition());
            }
        }
    }

    @Override
    public PhotoPlace getPlaceForPhoto(int index) {
        if (index>=items.size() || index<=-1) {
            return null;
        }

        int[] loc = new int[2];
        backdropImage.getLocationInWindow(loc);
        photoPlace.viewX = loc[0];
        int statusBarLoss = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 0 : DisplayUtils.statusBarHeight;
        photoPlace.viewY = loc[1] - statusBarLoss;
        photoPlace.parentView = collapsingToolbar;
        BitmapDrawable drawable = (BitmapDrawable) backdropImage.getDrawable();
        photoPlace.thumb = drawable.getBitmap();
        photoPlace.radius = 0;
        Rect rect = new Rect();
        backdropImage.getDrawingRect(rect);

        Drawable drawingImage = backdropImage.getDrawable();
        float scaleY = (float)drawingImage.getBounds().height()/drawingImage.getBounds().width();
        float contentScaleY = (float)rect.height()/rect.width();
        int offsetY = 0;
        int offsetX = 0;
        if (scaleY>contentScaleY) {
            offsetY = Math.max((int) (scaleY*rect.width()-rect.height())/2, 0);
        } else {
            offsetX = Math.max((int) (rect.height()/scaleY-rect.width())/2, 0);
        }

        rect.set(rect.left-offsetX, rect.top-offsetY, rect.right+offsetX, rect.bottom+offsetY);

        photoPlace.setDrawRegion(rect);

        photoPlace.clipTopAddition = offsetY;
        photoPlace.clipBottomAddition = offsetY;
        photoPlace.clipLeftAddition = offsetX;
        photoPlace.clipRightAddition = offsetX;
        return photoPlace;
    }

    /**
     * This and the following listener methods do nothing or return null, false or 0. The viewer
     * gets no thumbnails, selection, sending, captions or fill scaling from this fragment.
     */
    @Override
    public Bitmap getThumbForPhoto(int index) {
        return null;
    }

    @Override
    public void willSwitchFromPhoto(int index) {

    }

    @Override
    public void willHidePhotoViewer() {

    }

    @Override
    public boolean isPhotoChecked(int index) {
        return false;
    }

    @Override
    public void setPhotoChecked(int index) {

    }

    @Override
    public boolean cancelButtonPressed() {
        return false;
    }

    @Override
    public void sendButtonPressed(int index) {

    }

    @Override
    public int getSelectedCount() {
        return 0;
    }

    @Override
    public void updatePhotoAtIndex(int index) {

    }

    @Override
    public boolean allowCaption() {
        return false;
    }

    @Override
    public boolean scaleToFill() {
        return false;
    }

}
