/*
 * Builds endpoint URLs as string constants by appending path segments to an API base URL read from
 * the app component's cache component. Each outer class adds a controller segment and each nested
 * class an action, so with base B the login URL is B/Account/Login. Java initializes each class on
 * first use, so touching any URL constant first initializes ApiUrls, which needs the app component
 * ready, and the base is read only once per process. Six order URLs are non-final and can be
 * reassigned at runtime; an assignment replaces the whole URL, base included.
 */
package com.mirotra.customer.core.common.network;

import com.mirotra.customer.core.common.application.Application;

public class ApiUrls {

    /**
     * Private, so it is reached only through the nested constants built from it.
     */
    private static String baseUrl = Application.getAppComponent().getCacheComponent().getApiUrl();

    /**
     * Public and non-final, unlike the base, and read once at class initialization in the same
     * way.
     */
    public static String assetUrl = Application.getAppComponent().getCacheComponent().getImageUrl();

    public static class ProfileUrls {

        /**
         * Private prefix for the profile actions; nested classes qualify it as ProfileUrls.url
         * because each declares its own field named url.
         */
        private static final String url = baseUrl + "/Profile";

        public static class PushTokenUrls {
            /**
             * Unqualified, url here would mean the field being declared, which Java rejects as a
             * self-reference.
             */
            public static final String url = ProfileUrls.url + "/SetPushToken";
        }

        public static class DeleteAddressUrls {
            public static final String url = ProfileUrls.url + "/DeleteAddress";
        }

        public static class UpdateAddressUrls {
            public static final String url = ProfileUrls.url + "/UpdateAddress";
        }

        public static class AddAddressUrls {
            public static final String url = ProfileUrls.url + "/AddAddress";
        }


        public static class ChangeContactUrls {
            public static final String url = ProfileUrls.url + "/ChangeContactForLogin";
        }

        public static class ConfirmationCodeUrls {
            public static final String url = ProfileUrls.url + "/SendConfirmationCode";
        }

        public static class ConfirmContactUrls {
            public static final String url = ProfileUrls.url + "/ConfirmContact";
        }

        public static class DeleteContactUrls {
            public static final String url = ProfileUrls.url + "/DeleteContact";
        }

        public static class UpdateContactUrls {
            public static final String url = ProfileUrls.url + "/UpdateContact";
        }

        public static class AddContactUrls {
            public static final String url = ProfileUrls.url + "/AddContact";
        }

        public static class UploadAvatarUrls {
            public static final String url = ProfileUrls.url + "/UploadAvatar";
        }

        public static class DetailedHistoryUrls {
            public static final String url = ProfileUrls.url + "/GetDetailedHistory";
        }

        public static class HistoryUrls {
            public static final String url = ProfileUrls.url + "/GetHistory";
        }

        public static class ProfileUpdateUrls {
            public static final String url = ProfileUrls.url + "/Update";
        }

        public static class ProfileGetUrls {
            /**
             * ProfileGetUrls and StoreUrls both end in /Get and differ only by controller segment.
             */
            public static final String url = ProfileUrls.url + "/Get";
        }
    }

    public static class AccountUrls {

        /**
         * Prefix for account actions, e.g. B/Account with base B.
         */
        private static final String url = baseUrl + "/Account";

        public static class ExternalRegisterUrls {
            public static final String url = AccountUrls.url + "/ExternalRegister";
        }

        public static class ExternalLoginUrls {
            public static final String url = AccountUrls.url + "/ExternalLogin";
        }

        public static class DeletePaymentBindingUrls {
            public static final String url = AccountUrls.url + "/DeletePaymentProcessorBinding";
        }

        public static class PaymentBindingsUrls {
            public static final String url = AccountUrls.url + "/GetPaymentProcessorBindings";
        }

        public static class CreatePaymentBindingUrls {
            public static final String url = AccountUrls.url + "/CreatePaymentProcessorBinding";
        }

        public static class ConfirmForgotPasswordUrls {
            public static final String url = AccountUrls.url + "/ConfirmForgotPassword";
        }

        public static class ForgotPasswordUrls {
            public static final String url = AccountUrls.url + "/ForgotPassword";
        }

        public static class RefreshTokenUrls {
            public static final String url = AccountUrls.url + "/RefreshToken";
        }

        public static class RegisterUrls {
            public static final String url = AccountUrls.url + "/Register";
        }

        public static class LogoutUrls {
            public static final String url = AccountUrls.url + "/Logout";
        }

        public static class LoginUrls {
            public static final String url = AccountUrls.url + "/Login";
        }

    }

    public static class OrderUrls {

        /**
         * Prefix for order actions, e.g. B/Orders/Checkout for CheckoutUrls with base B.
         */
        private static final String url = baseUrl + "/Orders";

        public static class FeedbackSubjectsUrls {
            public static final String url = OrderUrls.url + "/GetAllFeedbackSubjects";
        }

        public static class LeaveFeedbackUrls {
            public static final String url = OrderUrls.url + "/LeaveFeedback";
        }

        public static class CancelPaymentUrls {
            /**
             * Not final, so this URL can be replaced at runtime; the same holds for the other
             * non-final order URLs.
             */
            public static  String url = OrderUrls.url + "/CancelPayment";
        }

        public static class SavePaymentUrls {
            public static  String url = OrderUrls.url + "/SavePayment";
        }

        public static class TryPayUrls {
            public static String url = OrderUrls.url + "/TryPay";
        }

        public static class PaymentStatusUrls {
            public static String url = OrderUrls.url + "/GetPaymentProcessorTransactionStatus";
        }

        public static class CheckoutUrls {
            public static String url = OrderUrls.url + "/Checkout";
        }

        public static class CancelOrderUrls {
            public static final String url = OrderUrls.url + "/CancelOrder";
        }

        public static class CreateOrUpdateUrls {
            /**
             * If this URL is reassigned, the new value must include the base, since nothing adds
             * the prefix again.
             */
            public static String url = OrderUrls.url + "/CreateOrUpdate";
        }

        public static class ApplyPointsUrls {
            public static final String url = OrderUrls.url + "/ApplyPoints";
        }

    }

    public static class PromoUrls {

        /**
         * The segment is lowercase, unlike the other controllers, and is used exactly as written.
         */
        private static final String url = baseUrl + "/promo";

        /**
         * Same action name as StoreFilteredUrls, but under the promo prefix.
         */
        public static class PromoFilteredUrls {
            public static final String url = PromoUrls.url + "/GetFiltered";
        }
    }

    public static class StoresUrls {

        /**
         * Prefix for store actions; StoreUrls adds only /Get, giving B/Stores/Get with base B.
         */
        private static final String url = baseUrl + "/Stores";

        public static class MenuUpdatedUrls {
            public static final String url = StoresUrls.url + "/GetMenuUpdated";
        }

        public static class TenantUrls {
            public static final String url = StoresUrls.url + "/GetTenant";
        }

        public static class StoreUrls {
            public static final String url = StoresUrls.url + "/Get";
        }

        public static class VoteUrls {
            public static final String url = StoresUrls.url + "/Vote";
        }

        public static class ReviewsUrls {
            public static final String url = StoresUrls.url + "/GetReviews";
        }

        public static class MenuUrls {
            public static final String url = StoresUrls.url + "/GetMenu";
        }


        public static class StoreFilteredUrls {
            public static final String url = StoresUrls.url + "/GetFiltered";
        }
    }
}
