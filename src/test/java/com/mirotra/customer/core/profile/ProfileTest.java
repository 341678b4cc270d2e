/*
 * Checks the profile for the seeded account signed in with its phone. The my info tab shows the
 * name, e-mail, formatted phone, the text 120 and the passcode row. Tapping my addresses turns the
 * ViewPager to its second page, which lists the saved addresses.
 */
package com.mirotra.customer.core.profile;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.main.activities.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The drawer's PROFILE opens the tabs "my info" and "my addresses". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ProfileTest {

    @BeforeClass
    public static void standIn() {
        StandIn.server();
    }

    @After
    public void settle() {
        Profiles.settle();
    }

    @Test
    public void drawerProfileShowsInfoAndAddresses() throws Exception {
        Profiles.signIn("+79161234567", "secret1");
        MainActivity main = Profiles.openProfile();
        // The name is the sign that the profile has loaded; after it, all texts are read once.
        assertTrue(StandIn.await(() -> StandIn.texts(main).contains("Anna Petrova"), 20));
        List<String> texts = StandIn.texts(main);
        assertTrue(texts.contains(main.getString(R.string.my_info)));
        assertTrue(texts.contains("anna@mail.example"));
        // The phone is shown formatted, so the raw login is passed through FormatUtils first.
        assertTrue(texts.contains(FormatUtils.formatPhoneNumber("+79161234567")));
        assertTrue(texts.contains("120"));
        assertTrue(texts.contains(main.getString(R.string.configure_passcode)));

        // The tab label is found by its text, and row climbs to its clickable tab.
        Profiles.row(main, main.getString(R.string.my_addresses)).performClick();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // Page 1 is the second tab, and the first address is awaited because the list fills after
        // the page turns.
        assertTrue(StandIn.await(() -> pager.getCurrentItem() == 1
                && StandIn.texts(main).contains("Far Lane 3, Riverton"), 20));
        // Once one address is shown, the other address and the line "14, Entrance 2" are read
        // without waiting.
        assertTrue(StandIn.texts(main).contains("Garden Street 20, Riverton"));
        assertTrue(StandIn.texts(main).contains("14, Entrance 2"));
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        // Waiting on a condition that never holds lets the app's delayed check run out within this
        // test.
        StandIn.await(() -> false, 1);
    }
}
