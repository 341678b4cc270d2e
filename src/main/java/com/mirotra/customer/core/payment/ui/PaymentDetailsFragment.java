/*
 * Shows the outcome of one order's payment: the order number, time and amount, who paid and which
 * store was paid, and a status line chosen by how the order was paid. Each of the three factories
 * serializes the order, payment option and customer profile to JSON in the fragment's arguments.
 * Only the success factory adds transaction details and only the failure factory adds an error
 * text. onViewCreated decodes these into fields and then calls showPaymentDetails, which fills the
 * views. Tapping the order row asks the hosting activity's payment navigator to open the order,
 * and the pay button switches to the history section.
 */
package com.mirotra.customer.core.payment.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.config.DrawerItem;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.ImageLoader;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.misc.PlaceholderTarget;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.payment.checkout.PaymentHost;
import com.mirotra.customer.core.payment.checkout.PaymentNavigator;
import com.mirotra.customer.core.payment.model.MaskedCard;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.R;

public class PaymentDetailsFragment extends BaseFragment {

    ImageView storeLogo;
    TextView storeLogoPlaceholder;
    AppCompatButton payButton;

    TextView previewPrice;

    ImageView transIcon;
    TextView statusLabel;
    TextView errorLabel;

    TextView orderNumber;
    TextView transTime;

    ImageView profileAvatar;
    TextView fromLabel;
    TextView maskedPan;

    TextView toLabel;
    TextView storeAddress;

    LoadingStateController viewState;

    /**
     * Decoded from the arguments in onViewCreated; store is taken from order.store rather than
     * passed separately.
     */
    private OrderDetails order;
    private Store store;
    private PaymentOption paymentInstrument;
    private CustomerDto profile;
    private MaskedCard transactionStatus;
    /**
     * A boxed Boolean so that null can mean "not read yet"; onViewCreated fills it from the
     * arguments only while it is still null.
     */
    private Boolean paymentSuccess;
    private String errorMessage;

    /**
     * Writes no "payment_success" key, so onViewCreated reads it as false, and no
     * "transaction_status" key, so transactionStatus decodes to null.
     */
    public static Fragment newPendingInstance(PaymentOption paymentInstrument, OrderDetails order, CustomerDto profile) {
        PaymentDetailsFragment fragment = new PaymentDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("layoutIdArg", R.layout.order_f_payment);
        bundle.putString("profile", GsonUtils.getGson().toJson(profile));
        bundle.putString("payment_instrument", GsonUtils.getGson().toJson(paymentInstrument));
        bundle.putString("order", GsonUtils.getGson().toJson(order));

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The only factory that stores the masked card details, which showPaymentDetails needs to show
     * the card number.
     */
    public static Fragment newSuccessInstance(MaskedCard transactionStatus, PaymentOption paymentInstrument, OrderDetails order, CustomerDto profile) {
        PaymentDetailsFragment fragment = new PaymentDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("layoutIdArg", R.layout.order_f_payment);
        bundle.putBoolean("payment_success", true);

        bundle.putString("transaction_status", GsonUtils.getGson().toJson(transactionStatus));
        bundle.putString("profile", GsonUtils.getGson().toJson(profile));
        bundle.putString("payment_instrument", GsonUtils.getGson().toJson(paymentInstrument));
        bundle.putString("order", GsonUtils.getGson().toJson(order));

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * mErrorMessage is stored as plain text, not JSON, and is passed to
     * FormatUtils.formatPaymentStatus together with the false success flag.
     */
    public static Fragment newFailureInstance(PaymentOption paymentInstrument, OrderDetails order, CustomerDto profile, String mErrorMessage) {
        PaymentDetailsFragment fragment = new PaymentDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("layoutIdArg", R.layout.order_f_payment);
        bundle.putBoolean("payment_success", false);
        bundle.putString("error_message", mErrorMessage);

        bundle.putString("profile", GsonUtils.getGson().toJson(profile));
        bundle.putString("payment_instrument", GsonUtils.getGson().toJson(paymentInstrument));
        bundle.putString("order", GsonUtils.getGson().toJson(order));

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onViewReady(View view) {
        previewPrice = (TextView) findViewById(R.id.previewPaymentPrice);
        payButton = (AppCompatButton) findViewById(R.id.payButton);
        errorLabel = (TextView) findViewById(R.id.error_label);
        statusLabel = (TextView) findViewById(R.id.payment_statusLabel);
        transIcon = (ImageView) findViewById(R.id.payment_transIcon);
        orderNumber = (TextView) findViewById(R.id.payment_orderNumber);
        transTime = (TextView) findViewById(R.id.payment_transTime);
        profileAvatar = (ImageView) findViewById(R.id.payment_profileAva);
        fromLabel = (TextView) findViewById(R.id.payment_fromLabel);
        maskedPan = (TextView) findViewById(R.id.payment_maskedPan);
        storeLogo = (ImageView) findViewById(R.id.payment_storeLogo);
        toLabel = (TextView) findViewById(R.id.payment_toLabel);
        storeAddress = (TextView) findViewById(R.id.payment_storeAddress);
        storeLogoPlaceholder = (TextView) findViewById(R.id.payment_storeLogoPlaceholder);
        bindClickListener(R.id.payment_orderLayout, this::onOrderLayoutClick);
    }

    /**
     * Relies on the hosting activity implementing PaymentHost; any other activity makes
     * getPaymentFlow throw ClassCastException.
     */
    final void onOrderLayoutClick(View v) {
        getPaymentFlow().openOrderDetails();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.payment.details");

        // Switches between the loading, content and error containers with fade animations;
        // showPaymentDetails later chooses content or error.
        viewState = new LoadingStateController.LoadingStateBuilder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.content_ui))
                .errorView(view.findViewById(R.id.error_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();

        getActivity().setTitle(R.string.payment);
        Bundle bundle = getArguments();
            String orderString = bundle.getString("order");
            // The "order" argument is required: it is dereferenced straight away, so a missing key
            // leaves order null and order.store throws.
            order = GsonUtils.getGson().fromJson(orderString, OrderDetails.class);
            store = order.store;

            String paymentInstrumentString = bundle.getString("payment_instrument");
            paymentInstrument = GsonUtils.getGson().fromJson(paymentInstrumentString, PaymentOption.class);

            String profileString = bundle.getString("profile");
            profile = GsonUtils.getGson().fromJson(profileString, CustomerDto.class);

            String transactionStatusString = bundle.getString("transaction_status");
            // Absent for the pending and failure instances; Gson returns null for a null string,
            // so transactionStatus stays null in those cases.
            transactionStatus = GsonUtils.getGson().fromJson(transactionStatusString, MaskedCard.class);

        // On a first creation both fields are null, so the argument values are used; a value
        // already set on this instance is kept.
        if (paymentSuccess == null)
            paymentSuccess = bundle.getBoolean("payment_success", false);
        if (TextUtils.isEmpty(errorMessage))
            errorMessage = bundle.getString("error_message");
        showPaymentDetails();
    }

    private void showPaymentDetails() {
        // Formats the order number into a string resource; the time uses the slash date-time
        // format from FormatUtils.
        orderNumber.setText(getString(R.string.order_number, order.number));
        transTime.setText(FormatUtils.formatSlashDateTime(order.dateCreated));

        previewPrice.setVisibility(View.VISIBLE);
        previewPrice.setText(FormatUtils.formatStoreAmount(order.amount, store));

        // Set on every call, so calling showPaymentDetails again simply replaces the listener.
        payButton.setOnClickListener(this::onPayButtonClick);

        // A null last name becomes an empty string so the template never shows the word null.
        fromLabel.setText(getString(R.string.payment_from_label, profile.firstName, profile.lastName != null ? profile.lastName : ""));
        toLabel.setText(String.format(getString(R.string.payment_to_label), store.storeName));
        // Takes the first character of the store name as a text placeholder; the name must be
        // non-empty, otherwise substring throws.
        storeLogoPlaceholder.setText(store.storeName.substring(0, 1));

        // Loads the tenant logo as a 44-unit square, with PlaceholderTarget wrapping
        // storeLogoPlaceholder; without an image id a transparent color is loaded in its place.
        if (store.tenant.tenantImage != null && store.tenant.tenantImage.imageId != null)
            ImageLoader.loadSquare(store.tenant.tenantImage.imageId, 44, true).placeholder(R.color.transparent).error(R.color.transparent).into(storeLogo, new PlaceholderTarget(storeLogoPlaceholder));
        else
            ImageLoader.getPicasso().load(R.color.transparent).into(storeLogo);

        // The same 44-unit square load for the customer avatar, using the user icon as
        // placeholder, error image and fallback when there is no image id.
        if (profile.image != null && profile.image.imageId != null)
            ImageLoader.loadSquare(profile.image.imageId, 44, true).placeholder(R.drawable.ic_user).error(R.drawable.ic_user).into(profileAvatar);
        else
            ImageLoader.getPicasso().load(R.drawable.ic_user).into(profileAvatar);

        storeAddress.setText(FormatUtils.formatAddress(store.address));
        // Content is shown before the status branch, which can still swap to the error view for an
        // unknown tender.
        viewState.showContent();

        // tender id 0 stands for paying on site
        if (paymentInstrument.tenderId == 0) {
            statusLabel.setText(R.string.onsite_payment_status);
            maskedPan.setText(R.string.will_be_paid_onsite);

        } else if (paymentInstrument.tenderId == store.paymentProcessorType.tenderId) {
            if (paymentSuccess) {
                statusLabel.setText(FormatUtils.formatPaymentStatus(paymentSuccess, errorMessage, getContext()));
                // The masked card number is shown only when the success instance provided
                // transaction details that include one.
                if (transactionStatus != null && transactionStatus.maskedPan != null)
                    maskedPan.setText(transactionStatus.maskedPan);
            } else {
                statusLabel.setText(FormatUtils.formatPaymentStatus(paymentSuccess, errorMessage, getContext()));
            }
        } else {
            // Any other tenderId, for example one that is neither 0 nor the store's processor id,
            // switches to the error view with a fixed message.
            viewState.showError();

            errorLabel.setText("Payment Instrument not supported");
        }
    }

    /**
     * Despite the button's name this only opens the history section of the main screen.
     */
    final void onPayButtonClick(View v) {
        openHistory();
    }

    private PaymentNavigator getPaymentFlow() {
        return ((PaymentHost) getActivity()).getPaymentNavigator();
    }

    private void openHistory() {
        Navigator.openMainSection(getActivity(), DrawerItem.HISTORY);
    }

}
