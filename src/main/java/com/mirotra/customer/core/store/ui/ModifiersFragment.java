/*
 * Shows a menu item's modifier groups in a RecyclerView and hands the chosen modifiers, price and
 * measure back to the host activity. newInstance packs the menu item JSON, the currency as JSON,
 * an optional measure amount and, when editing, the order item being replaced. onViewCreated
 * decodes these and builds a ModifiersAdapter that asks the fragment to scroll through a callback.
 * The public button toggles keep the done and next buttons from showing together. Done calls
 * loadStores, which reports through ModifiersListener, so the host activity must implement that
 * interface; next calls adapter.refreshModifiers.
 */
package com.mirotra.customer.core.store.ui;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.config.Currency;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.ViewAnimations;
import com.mirotra.customer.core.common.misc.ModifierGroupItemAnimator;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.order.dto.OrderItem;
import com.mirotra.customer.core.store.adapter.ModifiersAdapter;
import com.mirotra.customer.core.store.cart.NamedPrice;
import com.mirotra.customer.core.store.fetch.model.MenuItem2;
import com.mirotra.customer.core.store.fetch.model.ModifierGroup;
import com.mirotra.customer.core.store.fetch.model.RelatedModifier;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;
import java.util.List;

import rx.functions.Action0;

public class ModifiersFragment extends BaseFragment {

    /**
     * Decoded from the "menuItem" argument in onViewCreated; loadStores reads its weightable flag
     * and unit of measure.
     */
    MenuItem2 modifiersItem;

    /**
     * Last requested visibility of each button, so show/hide animations run only when the state
     * actually changes.
     */
    private boolean doneVisible;
    private boolean nextVisible;


    private Button doneButton;
    private Button nextButton;


    public static Fragment newInstance(String menuItem, Currency currency, @Nullable BigDecimal measureAmount) {
        ModifiersFragment fragment = new ModifiersFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.restaurant_f_modifiers);
        args.putString("menuItem", menuItem);
        // The currency is stored as JSON text and decoded with the same Gson instance in
        // onViewCreated.
        args.putString("currency", GsonUtils.getGson().toJson(currency));
        // toPlainString avoids exponent notation, e.g. a value of 1E+1 is stored as "10". The key
        // is left out for null, which loadStores treats as no quantity.
        if (measureAmount != null)
            args.putString("measure_amount", measureAmount.toPlainString());
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment newInstance(String menuItem, Currency currency, @Nullable BigDecimal measureAmount, OrderItem replacedItem) {
        ModifiersFragment fragment = new ModifiersFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.restaurant_f_modifiers);
        args.putString("menuItem", menuItem);
        // The replaced order item is stored as JSON under "order_item". That makes onViewCreated
        // pick the smooth-scroll adapter constructor, and loadStores reports the item's
        // orderItemId.
        args.putString("order_item", GsonUtils.getGson().toJson(replacedItem));
        args.putString("currency", GsonUtils.getGson().toJson(currency));
        if (measureAmount != null)
            args.putString("measure_amount", measureAmount.toPlainString());
        fragment.setArguments(args);
        return fragment;
    }

    public ModifiersFragment() {
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.menuModifiers.list");

        getActivity().setTitle(getString(R.string.modifiers_title));

        Bundle args = getArguments();
        // Slower smooth scrolling with a gap above the target row; see SmoothScrollLayoutManager.
        SmoothScrollLayoutManager layoutManager = new SmoothScrollLayoutManager(getContext());
        modifiersList.setLayoutManager(layoutManager);
        modifiersList.setItemAnimator(new ModifierGroupItemAnimator());

        // Without arguments nothing is decoded and no adapter is set, so the list stays empty.
        if (args != null) {
            String menuItemVal = args.getString("menuItem");
            String currencyVal = args.getString("currency");
            String orderItemVal = args.getString("order_item");
			// Gson returns null for a null string, so selectedItem is null when the fragment was
			// built without a replaced item.
			OrderItem selectedItem = GsonUtils.getGson().fromJson(orderItemVal, OrderItem.class);
            Currency currency = GsonUtils.getGson().fromJson(currencyVal, Currency.class);
            Logger.logDebug(menuItemVal);
            if (menuItemVal != null) {
                modifiersItem = GsonUtils.getGson().fromJson(menuItemVal, MenuItem2.class);
                if (modifiersItem != null) {
                    groups = modifiersItem.relatedModifiers;
					choices = modifiersItem.modifierGroups;

					// The adapter is created only when the menu item has modifier groups.
					if( choices != null ){

						// Both callbacks ignore the second position and scroll to the first one
						// 200 ms later; only the adapter constructor differs.
						if (selectedItem != null) {
							adapter = new ModifiersAdapter(getActivity(), groups, choices, (s, e) -> postDelayedSmoothScroll(s, e), ModifiersFragment.this, currency, selectedItem);
						} else {
							adapter = new ModifiersAdapter(getActivity(), groups, choices, (s, e) -> postDelayedScroll(s, e), ModifiersFragment.this, currency);
						}

						 modifiersList.setAdapter(adapter);
					 }

                }
            }
        }
    }

    private void postDelayedSmoothScroll(Integer startSmoothScrollPos, Integer finishSmoothScrollPpos) {
        // new Handler() binds to the calling thread's looper, so the scroll runs on that thread
        // after the delay.
        new Handler().postDelayed(() -> smoothScrollToItem(startSmoothScrollPos), 200);
    }

    private void smoothScrollToItem(Integer adapterPosition) {
        modifiersList.smoothScrollToPosition(adapterPosition);
    }

    private void postDelayedScroll(Integer startSmoothScrollPos, Integer finishSmoothScrollPpos) {
        new Handler().postDelayed(() -> smoothScrollToGroup(startSmoothScrollPos), 200);
    }

    private void smoothScrollToGroup(Integer adapterPosition) {
        modifiersList.smoothScrollToPosition(adapterPosition);
    }

    public interface ModifiersListener {
        void onModifiersChosen(com.mirotra.customer.core.store.cart.MenuItem2 menuItem, @Nullable BigDecimal measureQty, NamedPrice totalPrice, @Nullable String measureUnit, String orderItem);
    }

    /**
     * Disables predictive item animations and replaces smooth scrolling with a slower scroller
     * that stops the target row a little below the top edge.
     */
    class SmoothScrollLayoutManager extends LinearLayoutManager {
        LinearSmoothScroller scroller;
        private Context context;

        public SmoothScrollLayoutManager(Context _context) {
            super(_context);
            context = _context;
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            scroller = new LinearSmoothScroller(context) {

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Returns milliseconds per pixel, i.e. 150 ms per inch of travel; e.g. at 480
                    // dpi this is 0.3125 ms per pixel, so 1000 px takes about 312 ms.
                    return 150f / displayMetrics.densityDpi;
                }

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // Delegates the scroll direction to LinearLayoutManager, so the scroller knows
                    // which way to move toward an off-screen target.
                    return SmoothScrollLayoutManager.this
                            .computeScrollVectorForPosition(targetPosition);
                }

                //This is the code to add margin on top of the RecyclerView
                @Override
                public int calculateDyToMakeVisible(View view, int snapPreference) {
                    // getResources needs the fragment attached, so a detached fragment returns 0
                    // and the scroller does not move.
                    if (ModifiersFragment.this.isAdded()) {
                        final RecyclerView.LayoutManager layoutManager = getLayoutManager();
                        if (!layoutManager.canScrollVertically()) {
                            return 0;
                        }
                        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view
                                .getLayoutParams();
                        // The row's top is moved up by a third of modifier_height, e.g. 96 px
                        // gives a 32 px gap left above the row once it snaps.
                        final int top = layoutManager.getDecoratedTop(view) - lp.topMargin - getResources().getDimensionPixelSize(R.dimen.modifier_height)/3;
                        final int bottom = layoutManager.getDecoratedBottom(view)
                                + lp.bottomMargin;
                        final int start = layoutManager.getPaddingTop();

                        final int end = layoutManager.getHeight()
                                - layoutManager.getPaddingBottom();

                        // Snap preference -1 is SNAP_TO_START, which returns start minus top; e.g.
                        // a shifted top at 500 px with zero padding gives -500, bringing the row
                        // up to the start.
                        int DY = calculateDtToFit(top, bottom, start, end, -1);

                        return DY;
                    } else {
                        return 0;
                    }
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }


    /**
     * Related modifiers of the decoded menu item, passed unchanged to the adapter.
     */
    List<RelatedModifier> groups;

    /**
     * Modifier groups of the decoded menu item; when null, no adapter is created.
     */
    List<ModifierGroup> choices;

    private ModifiersAdapter adapter;

    @Override
    protected void onViewReady(View view) {
        // Binds the views that onViewCreated and the button toggles use.
        modifiersList = (RecyclerView) findViewById2(R.id.modifiersGroupsList);
        doneButton = (Button) findViewById2(R.id.doneModifiersChoiceButton);
        nextButton = (Button) findViewById2(R.id.nextModifiersChoiceButton);
    }

    /**
     * Builds the price from the adapter's selection JSON, total and summary text, then hands a
     * cart copy of the menu item to the host activity.
     */
    void loadStores() {
        Logger.logDebug(adapter.toJson());

        Bundle args = getArguments();
        BigDecimal mQty = null;
        // A quantity is read only for weightable items, and only when a non-empty measure amount
        // was passed.
        if (modifiersItem.weightable) {
            String measureAmount = args.getString("measure_amount");
            if (!TextUtils.isEmpty(measureAmount)) {
                mQty = new BigDecimal(measureAmount);
            }
        }

        NamedPrice totalPrice = new NamedPrice(adapter.toJson(), adapter.getTotalPrice(), adapter.getSelectedModifiersText());

        String measureUnit = null;
        String serverString = args.getString("order_item");
		// Null when no item is being replaced, so the reported id is null.
		OrderItem replacedItem = GsonUtils.getGson().fromJson(serverString, OrderItem.class);
        if (modifiersItem.weightable) {
            // Formatted for every weightable item, even when mQty stayed null.
            measureUnit = FormatUtils.formatQuantity(getContext(), mQty, modifiersItem.uom);
        }
		String replacedOrderItemId = (replacedItem != null) ? replacedItem.orderItemId : null;

        ((ModifiersListener) getActivity()).onModifiersChosen(new com.mirotra.customer.core.store.cart.MenuItem2(modifiersItem), mQty, totalPrice, measureUnit, replacedOrderItemId);
    }

    void resetSelection() {
        adapter.refreshModifiers();
    }


    public void setDoneButtonVisible(boolean visible) {
        setDoneButtonVisible(visible, null);
    }

    /**
     * doneVisible changes only after this block, so the nested setNextButtonVisible(false), which
     * itself calls setDoneButtonVisible(false), sees no change and the recursion stops. The click
     * listener is cleared before the animation and attached again below.
     */
    public void setDoneButtonVisible(boolean visible, Action0 afterAnimation) {
        if (doneVisible != visible) {
            doneButton.setOnClickListener(null);
            if (visible) {
                setNextButtonVisible(false);
                ViewAnimations.showWithAnimation(doneButton, afterAnimation, R.anim.slide_from_bottom);
            } else {
                ViewAnimations.hideWithAnimation(doneButton, afterAnimation, R.anim.slide_to_bottom);
            }
        }
        doneVisible = visible;
        // Text and listener are set again on every visible call, including calls that do not
        // change the state.
        if (visible) {
            doneButton.setText(getString(R.string.done));
            doneButton.setOnClickListener(this::onDoneClicked);
        }
    }

    final void onDoneClicked(View v) {
        loadStores();
    }

    public void setNextButtonVisible(boolean visible) {
        setNextButtonVisible(visible, null);
    }

    /**
     * Mirror of setDoneButtonVisible: showing next hides done, and the same late flag update ends
     * the mutual calls.
     */
    public void setNextButtonVisible(boolean visible, Action0 afterAnimation) {
        if (nextVisible != visible) {
            nextButton.setOnClickListener(null);
            if (visible) {
                setDoneButtonVisible(false);
                ViewAnimations.showWithAnimation(nextButton, afterAnimation, R.anim.slide_from_bottom);
            } else {
                ViewAnimations.hideWithAnimation(nextButton, afterAnimation, R.anim.slide_to_bottom);
            }
        }
        nextVisible = visible;
        if (visible) {
            nextButton.setText(getString(R.string.next));
            nextButton.setOnClickListener(this::onNextClicked);
        }
    }

    private void onNextClicked(View view) {
        resetSelection();
    }

    RecyclerView modifiersList;
}
