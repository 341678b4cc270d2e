/*
 * Starts the app's screens with the extras each target expects and, for many of them, a request
 * code that the caller's onActivityResult must match. Model objects such as stores, addresses,
 * promos, profiles, delivery zones and locations go as Gson JSON strings, so each target must
 * parse them back from JSON. Two methods build a back stack with TaskStackBuilder and send it at
 * once. Some methods use task flags so they work from a non-activity context or clear what lies
 * above or below. The class keeps no state, and no method depends on another having been called.
 */
package com.mirotra.customer.core.common.format;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.TaskStackBuilder;

import com.mirotra.customer.core.auth.activities.AuthActivity;
import com.mirotra.customer.core.base.activity.BaseActivity;
import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.activities.CropPhotoActivity;
import com.mirotra.customer.core.common.activities.LocationPickerActivity;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.config.DrawerItem;
import com.mirotra.customer.core.common.misc.PosLocation;
import com.mirotra.customer.core.common.network.activities.AppDeprecatedActivity;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.legal.activity.LegalInformationActivity;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.activities.FeedbackActivity;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.payment.activities.PaymentActivity;
import com.mirotra.customer.core.profile.activities.AddAddressActivity;
import com.mirotra.customer.core.profile.activities.AddInfoActivity;
import com.mirotra.customer.core.profile.activities.EditAvatarActivity;
import com.mirotra.customer.core.profile.activities.PasscodeActivty;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.profile.storage.ProfileCredentials;
import com.mirotra.customer.core.promo.activities.PromoActivity;
import com.mirotra.customer.core.promo.remote.dto.PromoData;
import com.mirotra.customer.core.store.activities.ReviewActivity;
import com.mirotra.customer.core.store.activities.StoreInfoActivity;
import com.mirotra.customer.core.store.activities.StoreMenuActivity;
import com.mirotra.customer.core.store.activities.StoreOnMapActivity;
import com.mirotra.customer.core.R;
import com.mirotra.customer.core.store.fetch.model.DeliveryArea;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.store.fetch.model.Tenant;

import java.util.List;

public class Navigator {

    public static void openAuth(FragmentActivity activity) {
        Intent intent = new Intent(activity, AuthActivity.class);
        // CLEAR_TOP finishes any activities above an existing AuthActivity in this task instead of
        // stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, RequestCodes.AUTH);
        // Must directly follow the start call to replace the default animation for this
        // transition.
        activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.fade_out);
    }

    public static void openMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK takes effect only with NEW_TASK; together they empty the task, so
        // MainActivity becomes its only activity and Back leaves the app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void openStoreInfo(FragmentActivity activity, String storeUid, String storeName) {
        Intent intent = new Intent(activity, StoreInfoActivity.class);
        // Store, review, menu and feedback screens get the store id under "extra_store_id", while
        // the payment and order screens use "store_id"; each key has to match what its target
        // reads.
        intent.putExtra("extra_store_id", storeUid);
        intent.putExtra("extra_store_name", storeName);
        activity.startActivity(intent);
    }

    public static void openReview(FragmentActivity activity, String storeUid) {
        Intent intent = new Intent(activity, ReviewActivity.class);
        intent.putExtra("extra_store_id", storeUid);
        activity.startActivityForResult(intent, RequestCodes.REVIEW);
    }

    public static void openStoreMenu(FragmentActivity activity, String storeUid, int showOrderButton) {
        Intent intent = new Intent(activity, StoreMenuActivity.class);
        // Put as an int, so the target must read it with getIntExtra.
        intent.putExtra("showOrderButton", showOrderButton);
        intent.putExtra("extra_store_id", storeUid);
        // The result comes back under request code 1, which differs from the 2 used by the order
        // methods.
        activity.startActivityForResult(intent, 1);
    }

    public static void openPayment(FragmentActivity activity, String orderId, String storeId, String paySystem) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("store_id", storeId);
        intent.putExtra("payment_instrument", paySystem);
        // NEW_TASK makes the payment screen start in the task that matches its affinity; with the
        // default affinity it joins the current task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Posts no notification: the PendingIntent is sent at once and opens payment on top of the
     * order screen on top of the MainActivity history section.
     */
    public static void showPaymentNotification(FragmentActivity activity, String orderId, String storeId, String paySystem) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("store_id", storeId);
        intent.putExtra("payment_instrument", paySystem);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent intentOrder = new Intent(activity, OrderActivity.class);
        // orderStatus is 0 here and in the methods that pass an order number, but 1 in openOrder.
        intentOrder.putExtra("orderStatus", 0);
        intentOrder.putExtra("order_id", orderId);
        intentOrder.putExtra("store_id", storeId);

        Intent mainIntent = new Intent(activity, MainActivity.class);
        mainIntent.putExtra("extra_show_profile", DrawerItem.HISTORY.navDrawerId);
        // CLEAR_TOP on the root intent reuses an existing MainActivity instead of stacking another
        // one.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // back stack: main (history) -> order -> payment
        PendingIntent pendingIntent = TaskStackBuilder.create(activity)
                .addNextIntent(mainIntent)
                .addNextIntent(intentOrder)
                .addNextIntent(intent)
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            // send() throws CanceledException if the PendingIntent was cancelled; that case is
            // logged and no screen opens.
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Logger.logException(e);
        }
    }

    public static void openOrder(FragmentActivity activity, String orderId, String storeId) {
        Intent intent = new Intent(activity, OrderActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("store_id", storeId);
        intent.putExtra("orderStatus", 1);
        activity.startActivityForResult(intent, 2);
    }

    public static void openOrderWithNumber(FragmentActivity activity, String orderId, String storeId, Long orderNumber) {
        Intent intent = new Intent(activity, OrderActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("store_id", storeId);
        // A boxed Long picks the putExtra(String, Serializable) overload, so the target must read
        // it with getSerializableExtra, and a null number is stored as null.
        intent.putExtra("order_number", orderNumber);
        intent.putExtra("orderStatus", 0);
        // setFlags replaces any existing flags with CLEAR_TOP, which closes screens above an
        // existing OrderActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 2);
    }

    public static void openOrderInNewTask(FragmentActivity activity, String orderId, String storeId, Long orderNumber) {
        Intent intent = new Intent(activity, OrderActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("store_id", storeId);
        intent.putExtra("order_number", orderNumber);
        intent.putExtra("orderStatus", 0);
        // Differs from openOrderWithNumber only in adding NEW_TASK where that method sets
        // CLEAR_TOP.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Uses the same immediate-send pattern as showPaymentNotification, with only history and then
     * the order screen; a cancelled PendingIntent is just printed to stderr.
     */
    public static void showOrderNotification(FragmentActivity activity, String orderId, String storeId, Long orderNumber) {
        Intent intent = new Intent(activity, OrderActivity.class);
        intent.putExtra("orderStatus", 0);
        intent.putExtra("order_id", orderId);
        intent.putExtra("store_id", storeId);
        intent.putExtra("order_number", orderNumber);

        Intent mainIntent = new Intent(activity, MainActivity.class);
        mainIntent.putExtra("extra_show_profile", DrawerItem.HISTORY.navDrawerId);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // back stack: main (history) -> order
        PendingIntent pendingIntent = TaskStackBuilder.create(activity)
                .addNextIntent(mainIntent)
                .addNextIntent(intent)
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    public static void openFeedback(FragmentActivity activity, String orderId, String storeId) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("extra_store_id", storeId);
        activity.startActivityForResult(intent, RequestCodes.FEEDBACK);
    }

    /**
     * Takes the output URI first and the source second; both go as Parcelable Uri extras, and the
     * result returns under request code 1402.
     */
    public static void openCropPhoto(Uri outputUri, Uri sourceUri, FragmentActivity activity) {
        Intent cropIntent = new Intent(activity, CropPhotoActivity.class);
        cropIntent.putExtra("output_uri", outputUri);
        cropIntent.putExtra("source_uri", sourceUri);
        activity.startActivityForResult(cropIntent, 1402);
    }

    public static void openStoreOnMap(FragmentActivity activity, Store storeDto) {
        Intent intent = new Intent(activity, StoreOnMapActivity.class);
        // The store goes as JSON text under "store", and StoreOnMapActivity must parse it back.
        intent.putExtra("store", GsonUtils.getGson().toJson(storeDto));
        activity.startActivity(intent);
    }

    public static void openLocationPicker(FragmentActivity activity, PosLocation location, int requestCode) {
        Intent intent = new Intent(activity, LocationPickerActivity.class);
        // A null location leaves the extra out, so the picker gets no default position.
        if (location != null) {
            intent.putExtra("extra_default_location", GsonUtils.getGson().toJson(location));
        }
        // The caller chooses the request code, so one screen can tell several pickers apart.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openEditAvatar(BaseActivity activity) {
        Intent intent = new Intent(activity, EditAvatarActivity.class);
        activity.startActivityForResult(intent, RequestCodes.EDIT_AVATAR);
    }

    public static void openAddInfo(BaseActivity activity) {
        Intent intent = new Intent(activity, AddInfoActivity.class);
        activity.startActivityForResult(intent, RequestCodes.ADD_INFO);
    }

    public static void openAddAddress(BaseActivity activity) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        // The request code also goes as an extra, which lets AddAddressActivity tell an add launch
        // (ADD_ADDRESS) from an edit launch (EDIT_ADDRESS).
        intent.putExtra("requestCode", RequestCodes.ADD_ADDRESS);
        activity.startActivityForResult(intent, RequestCodes.ADD_ADDRESS);
    }

    public static void openAddAddress(BaseActivity activity, List<DeliveryArea> deliveryZones) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        intent.putExtra("requestCode", RequestCodes.ADD_ADDRESS);
        // The zones go as one JSON array string; Gson turns a null list into the text "null".
        intent.putExtra("ex_delivery_zones", GsonUtils.getGson().toJson(deliveryZones));
        activity.startActivityForResult(intent, RequestCodes.ADD_ADDRESS);
    }

    public static void openEditAddress(BaseActivity activity, AddressDto address) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        intent.putExtra("requestCode", RequestCodes.EDIT_ADDRESS);
        intent.putExtra("address", GsonUtils.getGson().toJson(address));
        activity.startActivityForResult(intent, RequestCodes.EDIT_ADDRESS);
    }

    public static void openMainSection(Context context, DrawerItem drawerItem) {
        Intent intent = new Intent(context, MainActivity.class);
        // No NEW_TASK is added, so the context should be an Activity; CLEAR_TOP brings an existing
        // MainActivity forward with the chosen drawer section.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_show_profile", drawerItem.navDrawerId);
        context.startActivity(intent);
    }

    /**
     * Unlike the one-argument openAddInfo, this one pre-fills the screen with the profile JSON and
     * uses EDIT_PROFILE_INFO, so add and edit results arrive under different codes.
     */
    public static void openAddInfo(BaseActivity activity, ProfileCredentials profile) {
        Intent intent = new Intent(activity, AddInfoActivity.class);
        intent.putExtra("extra_profile_info", GsonUtils.getGson().toJson(profile));
        activity.startActivityForResult(intent, RequestCodes.EDIT_PROFILE_INFO);
    }

    /**
     * Promo and tenant go as two separate JSON extras.
     */
    public static void openPromoActivity(BaseActivity activity, PromoData promo, Tenant tenant) {
        Intent intent = new Intent(activity, PromoActivity.class);
        intent.putExtra("extra_promo", GsonUtils.getGson().toJson(promo));
        intent.putExtra("tenant", GsonUtils.getGson().toJson(tenant));
        activity.startActivity(intent);
    }

    public static void dialPhone(BaseActivity activity, String phone) {
        // The phone string is appended as given, so Uri.parse receives any spaces or symbols it
        // contains without escaping.
        Uri number = Uri.parse("tel:" + phone);
        // ACTION_DIAL only fills in the dialer and leaves placing the call to the user, so no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, number);
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Checking for a handler first avoids ActivityNotFoundException on a device with no
        // dialer; in that case the method does nothing.
        boolean isIntentSafe = activities.size() > 0;
        if (isIntentSafe) {
            activity.startActivity(intent);
        }
    }

    public static void openPasscode(final BaseActivity activity) {
        activity.startActivity(new Intent(activity, PasscodeActivty.class));
    }

    public static void openAppDeprecated() {
        // The application context is not an Activity, so NEW_TASK is needed to start the screen.
        Intent intent = new Intent(Application.getInstance(), AppDeprecatedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Application.getInstance().startActivity(intent);
    }

    public static void openLegalInformation(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, LegalInformationActivity.class);
        baseActivity.startActivity(intent);
    }

    public static void pickPhoto(FragmentActivity activity) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(Intent.createChooser(intent, "Select picture"),
                1401);
    }
}
