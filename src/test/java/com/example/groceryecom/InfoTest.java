/*
 * Tests the contact form, the FAQ list and the policy page. Each screen is opened from the
 * navigation drawer of MainActivity or built directly, and its content comes from the test server.
 * The contact tests check field validation, the message stored on the server and the no-connection
 * dialog. The FAQ test checks that only one answer is open at a time. The policy tests read the
 * heading of the loaded HTML in each chosen language and check how the screen closes when offline
 * or when the server's answer is unusable. The shop.server system property picks the server, and
 * one test points it elsewhere and restores it afterwards.
 */
package com.example.groceryecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.groceryecom.faq.FAQActivity;
import com.example.groceryecom.nav_fragments.ContactActivity;
import com.example.groceryecom.policy.PolicyActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

/** J59-J61: the contact form, the FAQ and the policy page. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest extends ShopTest {

    /**
     * The application context, used for writing the language choice into the "pref" preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * This marks both the Wi-Fi and mobile network info as disconnected through their shadows, so
     * every network check in the app sees no connection.
     */
    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm.getNetworkInfo(type)).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    @Test
    public void contactFormSendsTheMessage() {
        OrderTest.login("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.textContact_Navigation).performClick();
        ContactActivity c = Robolectric.buildActivity(ContactActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View v = c.getWindow().getDecorView();
        // The user's details and the shop's details load asynchronously, so the test waits until
        // both the name field and the owner contact are filled.
        waitFor(() -> text(v, R.id.etName_contactFragment).length() > 0 && text(v, R.id.textOwnerContact).length() > 0);
        assertEquals("asha.patil@mail.example", text(v, R.id.editTextEmail_contactFragment));
        assertEquals("9876543210", text(v, R.id.editTextContact_contactFragment));
        assertEquals("Shop No. 4, Shivaji Market, Camp, Pune - 411001, Maharashtra", text(v, R.id.textOwnerAddress));
        assertEquals("care@annapurna-mart.example", text(v, R.id.textOwnerEmail));
        assertEquals("9000012345", text(v, R.id.textOwnerContact));

        ((EditText) c.findViewById(R.id.editTextMessage_contactFragment)).setText("Please deliver before noon");
        c.findViewById(R.id.buttonsignup_contactFragment).performClick();
        // A successful send closes the screen, so the test waits for it to finish before reading
        // the toast and the server.
        waitFor(c::isFinishing);
        assertEquals("Message Send Successfully.", ShadowToast.getTextOfLatestToast());
        // The last message on the server must carry the prefilled name, email and mobile together
        // with the typed message.
        JSONObject sent = server.messages().optJSONObject(server.messages().length() - 1);
        assertEquals("Asha Patil|asha.patil@mail.example|9876543210|Please deliver before noon", sent.optString("name") + "|"
                + sent.optString("email") + "|" + sent.optString("mobile") + "|" + sent.optString("message"));
    }

    @Test
    public void contactChecksEveryField() {
        int before = server.messages().length();
        ContactActivity c = Robolectric.buildActivity(ContactActivity.class).setup().get();
        EditText name = c.findViewById(R.id.etName_contactFragment), email = c.findViewById(R.id.editTextEmail_contactFragment),
                mobile = c.findViewById(R.id.editTextContact_contactFragment), message = c.findViewById(R.id.editTextMessage_contactFragment);
        View send = c.findViewById(R.id.buttonsignup_contactFragment);
        send.performClick();
        // An empty form sets an error on all four fields at once.
        assertEquals("Enter Full Name", name.getError().toString());
        assertEquals("Enter valid email", email.getError().toString());
        assertEquals("Enter Valid Mobile", mobile.getError().toString());
        assertEquals("Enter some feedback", message.getError().toString());

        name.setText("Rahul Sharma");
        email.setText("rahul@mail");
        // "rahul@mail" has no domain suffix and the mobile number has only 8 digits, so both are
        // still refused.
        mobile.setText("98220123");
        message.setText("Hello");
        // The errors are cleared by hand, so the null checks after the next click show that valid
        // name and message fields are not flagged again.
        name.setError(null);
        message.setError(null);
        send.performClick();
        assertNull(name.getError());
        assertNull(message.getError());
        assertEquals("Enter valid email", email.getError().toString());
        assertEquals("Enter Valid Mobile", mobile.getError().toString());

        email.setText("rahul@mail.example");
        mobile.setText("9822012345");
        offline();
        send.performClick();
        assertEquals("No Internet Connection Available",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // This waits half a second so that any request that was wrongly sent would have time to
        // reach the server before the count is compared.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(before, server.messages().length());
    }

    @Test
    public void contactOnATabletWithWifiOffSaysSo() {
        radio(ConnectivityManager.TYPE_WIFI, false);
        radio(ConnectivityManager.TYPE_MOBILE, null);                          // a tablet without a mobile radio
        ContactActivity c = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // All four fields are valid, so only the network check can stop the send.
        type(c, R.id.etName_contactFragment, "Rahul Sharma");
        type(c, R.id.editTextEmail_contactFragment, "rahul@mail.example");
        type(c, R.id.editTextContact_contactFragment, "9822012345");
        type(c, R.id.editTextMessage_contactFragment, "Hello");
        c.findViewById(R.id.buttonsignup_contactFragment).performClick();
        assertEquals("No Internet Connection Available",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void faqOpensOneAnswerAtATime() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.textFAQ_Navigation).performClick();
        FAQActivity f = Robolectric.buildActivity(FAQActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = f.findViewById(R.id.recyclerview_faqActivity);
        // The questions load asynchronously, so the test waits until the list has rows. The screen
        // text must not contain any answer yet, because all answers start hidden.
        waitFor(() -> list.getChildCount() > 0);
        assertTrue(texts(f), texts(f).startsWith("FAQ\nWhat are the delivery charges?\nHow soon will my order arrive?\nCan I cancel my order?\n"));
        assertTrue(texts(f), !texts(f).contains("Delivery costs"));

        // Opening the first question shows its answer and switches its icon to the minus drawable.
        list.getChildAt(0).performClick();
        waitFor(() -> list.getChildAt(0).findViewById(R.id.textAnswers_faqrowlist).getVisibility() == View.VISIBLE);
        assertEquals("Delivery costs Rs 40 for orders below Rs 500. Orders of Rs 500 and above are delivered free.",
                text(list.getChildAt(0), R.id.textAnswers_faqrowlist));
        assertEquals(R.drawable.icon_minus, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.imageDropDown_faqrowlist)).getDrawable()).getCreatedFromResId());

        list.getChildAt(2).performClick();
        waitFor(() -> list.getChildAt(2).findViewById(R.id.textAnswers_faqrowlist).getVisibility() == View.VISIBLE);
        // Opening the third question closes the first one and puts back its down arrow, so only
        // one answer is ever open.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.textAnswers_faqrowlist).getVisibility());
        assertEquals(R.drawable.down_arrow, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.imageDropDown_faqrowlist)).getDrawable()).getCreatedFromResId());
        assertEquals("Yes. Open My Orders and cancel any order that is still active.", text(list.getChildAt(2), R.id.textAnswers_faqrowlist));
    }

    @Test
    public void policyIsShownInTheChosenLanguage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.textPolicy_Navigation).performClick();
        assertEquals("Return and refund policy", policy(Robolectric.buildActivity(PolicyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get()));
        // The "lastLanguage" preference chooses the policy text, and each new screen reads it in
        // turn: "mr", then "hi".
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("lastLanguage", "mr").commit();
        assertEquals("परतावा आणि परतफेड धोरण", policy(Robolectric.buildActivity(PolicyActivity.class).setup().get()));
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("lastLanguage", "hi").commit();
        assertEquals("वापसी और धनवापसी नीति", policy(Robolectric.buildActivity(PolicyActivity.class).setup().get()));

        offline();
        PolicyActivity p = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        // When offline, the screen finishes while it is still being set up, with a toast and
        // without loading the page.
        assertTrue(p.isFinishing());
        assertEquals("No Internet Connection Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void policyThatCannotLoadSaysSoAndCloses() throws Exception {
        // Port 0 lets the system pick a free port. Every path answers 200 with an HTML page that
        // is not a policy page.
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);   // answers a page, not the policy
        portal.createContext("/", ex -> {
            byte[] page = "<html><body>Service unavailable</body></html>".getBytes();
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        portal.start();
        // The app reads its server from the shop.server property, which points here until the
        // finally block restores the test server's address.
        System.setProperty("shop.server", "http://127.0.0.1:" + portal.getAddress().getPort());
        try {
            PolicyActivity page = Robolectric.buildActivity(PolicyActivity.class).setup().get();
            waitFor(page::isFinishing);
            assertEquals("Network Problem try again later.", toast());
            // After the stop, a connection to the port is refused, the second failure case.
            portal.stop(0);                                                    // now nothing answers
            PolicyActivity none = Robolectric.buildActivity(PolicyActivity.class).setup().get();
            waitFor(none::isFinishing);
            // Two toasts in all means each of the two failed loads showed exactly one.
            assertEquals(2, ShadowToast.shownToastCount());
            assertEquals("Network Problem try again later.", toast());
        } finally {
            System.setProperty("shop.server", server.url());
        }
    }

    /** The heading of the policy page the screen shows. */
    private static String policy(PolicyActivity p) {
        // This waits for the page HTML to be loaded into the WebView, checks it was given as
        // text/html, and returns the text between the first opening and closing h3 tags. The +4
        // skips the four characters of "<h3>".
        WebView web = p.findViewById(R.id.webviewPolicy);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertEquals("text/html", shadowOf(web).getLastLoadDataWithBaseURL().mimeType);
        return html.substring(html.indexOf("<h3>") + 4, html.indexOf("</h3>"));
    }
}
