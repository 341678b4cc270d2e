/*
 * A signed-in customer opens store s2's info screen, switches to the reviews tab and starts the
 * review screen from its add button. The test runs that screen from the captured intent. It rates
 * and writes the review, and sends it from the toolbar. The OK result is then handed back to the
 * info screen, which must list the new review and the higher count. Robolectric records started
 * activities instead of running them, so each screen change is done by hand.
 */
package com.mirotra.customer.core.store;

import static com.mirotra.customer.core.store.StoreScreens.settle;
import static com.mirotra.customer.core.store.StoreScreens.signIn;
import static com.mirotra.customer.core.store.StoreScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.store.activities.ReviewActivity;
import com.mirotra.customer.core.store.activities.StoreInfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A signed-in customer writes a review from the store's reviews tab. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void signedInCustomerReviewsTheStoreAndTheReviewsTabShowsIt() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreInfoActivity.class);
        intent.putExtra("extra_store_id", "s2");
        intent.putExtra("extra_store_name", "Corner Coffee");
        // The info screen reads the store's id and name from these extras.
        StoreInfoActivity about = Robolectric.buildActivity(StoreInfoActivity.class, intent).setup().get();
        ((TabLayout) about.findViewById(R.id.sliding_tabs)).getTabAt(2).select();
        // An existing review's text shows that the tab has loaded its list.
        waitFor(about, "Crowded");
        // With a customer signed in, the tab shows its add button.
        assertTrue("signed in, the reviews tab offers to write one", StandIn.await(() -> about.findViewById(R.id.addButton).isShown(), 5));

        about.findViewById(R.id.addButton).performClick();
        settle();
        // The review screen is started for a result; Robolectric only records that intent, so the
        // test builds the screen from it.
        Intent write = shadowOf(about).getNextStartedActivityForResult().intent;
        assertEquals(ReviewActivity.class.getName(), write.getComponent().getClassName());
        ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class, write).setup().get();
        settle();
        ((RatingBar) review.findViewById(R.id.review_ratingBar)).setRating(4f);
        // A rating of 4 sets the hint under the bar to "Good".
        assertEquals("Good", ((TextView) review.findViewById(android.R.id.hint)).getText().toString());
        ((EditText) review.findViewById(android.R.id.title)).setText("Good flat white");
        ((EditText) review.findViewById(android.R.id.text1)).setText("Quiet in the afternoon.");
        ((ViewGroup) review.findViewById(R.id.toolbarArea)).getChildAt(0).performClick();
        // Sending happens over the network, so this waits up to 15 for the screen to finish.
        assertTrue("the vote is sent and the screen closes", StandIn.await(review::isFinishing, 15));
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());

        // Robolectric does not return results between activities, so the OK result is delivered by
        // hand; the info screen reacts to it by reloading.
        shadowOf(about).receiveResult(write, Activity.RESULT_OK, null);
        waitFor(about, "Good flat white");
        // The count now includes the new review.
        assertTrue(StandIn.texts(about).containsAll(java.util.Arrays.asList("Anna Petrova", "Quiet in the afternoon.", "3 reviews")));
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        StandIn.await(() -> false, 1);
    }
}
