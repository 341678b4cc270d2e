package com.mirotra.customer.core.legal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.legal.activity.LegalInformationActivity;
import com.mirotra.customer.core.legal.ui.AuthWebViewFragment;
import com.mirotra.customer.core.legal.ui.LegalDocumentsFragment;
import com.mirotra.customer.core.main.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Legal documents: the drawer's legal link lists the tenant's documents and opens each in the web view. */
@RunWith(RobolectricTestRunner.class)
public class LegalDocumentsTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void drawerLegalLinkListsTheTenantsDocumentsAndOpensOneInTheWebView() throws Exception {
        MainActivity main = StandIn.launch();
        // The drawer's link exists only once the main screen has inflated it.
        assertTrue(StandIn.await(() -> main.findViewById(R.id.legal_information) != null, 10));
        main.findViewById(R.id.legal_information).performClick();
        // Under Robolectric the click only records the intent; the activity is built from it
        // below.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LegalInformationActivity.class.getName(), intent.getComponent().getClassName());

        LegalInformationActivity legal = Robolectric.buildActivity(LegalInformationActivity.class, intent).setup().get();
        // A fixed wait for the document list to load; nothing is checked until it ends.
        StandIn.await(() -> false, 1);
        // The tenant's config has a privacy policy and terms of service, and no other document.
        assertEquals(Arrays.asList("Legal information", "Privacy policy", "Terms of service"),
                StandIn.texts(legal));

        RecyclerView list = legal.findViewById(R.id.legal_documentList);
        // Row 1 is the second document, Terms of service.
        list.getChildAt(1).findViewById(R.id.legal_documentTitle).performClick();
        assertTrue(StandIn.await(() -> legal.getCurrentFragment() instanceof AuthWebViewFragment, 5));
        WebView web = legal.findViewById(R.id.webview);
        // The URL is set after the fragment switch, so it is polled.
        assertTrue(StandIn.await(() -> shadowOf(web).getLastLoadedUrl() != null, 5));
        assertEquals("http://store.example/terms-of-use-agreement.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The screen's title follows the opened document.
        assertEquals("Terms of service", legal.getTitle().toString());
        // The web view stays hidden until the page reports it has finished.
        assertTrue(!web.isShown());

        // Robolectric's WebView loads nothing: the page's start and end are reported as a WebView would.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        // Only onPageFinished reveals the web view.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(StandIn.await(web::isShown, 5));

        legal.findViewById(R.id.auth_web_ok_button).performClick();
        // OK returns to the document list rather than closing the screen.
        assertTrue(StandIn.await(() -> legal.getCurrentFragment() instanceof LegalDocumentsFragment, 5));
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        StandIn.await(() -> false, 1);
    }
}
