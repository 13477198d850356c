/*
 * Drives the order screens through Robolectric against a server that is restarted before each
 * test, logging in by writing the shared preferences the app reads. The history helper opens the
 * list from the main screen's navigation item and waits for the list's adapter before any row is
 * read. The details screen is built either from the intent a history row started or from an
 * "orderId" preference with an empty intent. Assertions check both what is drawn and what the
 * server records, such as order status and stock. The timeline helper reads private view fields by
 * reflection, and the invoice test swaps the print manager for PrintSpy to capture the job name.
 */
package com.example.groceryecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.groceryecom.order.MyOrderActivity;
import com.example.groceryecom.orderDetails.BillActivity;
import com.example.groceryecom.orderDetails.OrderDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J42-J45: order history, order details, cancelling an order, the invoice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class OrderTest extends ShopTest {

    /** Each test starts from the seeded orders: 1004 pending, 1003 cancelled, 1002 dispatched, 1001 delivered. */
    @Before
    public void freshServer() throws Exception {
        // Stopping before starting throws away anything a previous test changed, such as a
        // cancelled order or returned stock, so the seeded orders hold again.
        stopServer();
        startServer();
    }

    /** What LoginActivity writes for a logged-in user. */
    static void login(String userId) {
        // commit() writes synchronously, so the activity built right after this call already sees
        // the user as logged in.
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                .putString("loginkey", "true").putString("userId", userId).commit();
    }

    /**
     * Confirms the newest dialog, which must be an AlertDialog or the cast fails. Idling the main
     * looper afterwards runs the work the click posted before the caller asserts anything.
     */
    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Goes through MainActivity as a user would and builds the activity from the intent that the
     * navigation click started. The adapter is only set once the history has loaded, so waiting
     * for it makes the rows ready to read.
     */
    private static MyOrderActivity myOrders(MainActivity main) {
        main.findViewById(R.id.textMyOrder_Navigation).performClick();
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rv = orders.findViewById(R.id.recyclerview_orderHistory);
        waitFor(() -> rv.getAdapter() != null);
        return orders;
    }

    /**
     * The child index matches the adapter position only while no row has scrolled off. The
     * tall-screen qualifier on the class leaves room for the four rows these tests read.
     */
    private static View row(Activity orders, int position) {
        return ((RecyclerView) orders.findViewById(R.id.recyclerview_orderHistory)).getChildAt(position);
    }

    /**
     * Waits for the items list's adapter, the sign that the order has loaded, so texts read
     * afterwards are filled in.
     */
    private static OrderDetailsActivity details(Intent intent) {
        OrderDetailsActivity d = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        waitFor(() -> ((RecyclerView) d.findViewById(R.id.recyclerview_orderdetailsActivity)).getAdapter() != null);
        return d;
    }

    @Test
    public void orderHistoryListsTheOrdersNewestFirst() {
        login("1");
        MyOrderActivity orders = myOrders(Robolectric.buildActivity(MainActivity.class).setup().get());
        String[][] expected = {
                {"Kitchen Apron, Assam Tea", "Quantity: 2", "ACTIVE", "₹539/-"},
                {"Alphonso Mango", "Quantity: 1", "CANCELLED", "₹750/-"},
                {"Basmati Rice, Toor Dal", "Quantity: 2", "ACTIVE", "₹635/-"},
                {"Onion, Cow Milk", "Quantity: 5", "COMPLETED", "₹290/-"}};
        // Both order 1004 (pending) and order 1002 (dispatched) show as ACTIVE in green, so one
        // colour covers two server states.
        int[] colours = {R.color.green, R.color.red, R.color.green, R.color.grey_font};
        assertEquals(4, ((RecyclerView) orders.findViewById(R.id.recyclerview_orderHistory)).getAdapter().getItemCount());
        for (int i = 0; i < expected.length; i++) {
            View row = row(orders, i);
            assertEquals(expected[i][0], text(row, R.id.textTitle_orderRowlayout));
            assertEquals(expected[i][1], text(row, R.id.textnumberofItem_orderRowlayout));
            assertEquals(expected[i][2], text(row, R.id.textDeliveryStatus_orderRowlayout));
            assertEquals(expected[i][3], text(row, R.id.textOrderPrice_orderRowlayout));
            assertEquals(orders.getResources().getColor(colours[i]),
                    ((TextView) row.findViewById(R.id.textDeliveryStatus_orderRowlayout)).getCurrentTextColor());
        }
        assertEquals(View.INVISIBLE, orders.findViewById(R.id.layoutEmptyView_myorderActivity).getVisibility());
    }

    @Test
    public void noOrdersShowsTheEmptyViewThatLeadsHome() {
        // User 2 has no seeded orders, so the list stays empty and the start-shopping view is
        // shown.
        login("2");
        MyOrderActivity orders = myOrders(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(View.VISIBLE, orders.findViewById(R.id.layoutEmptyView_myorderActivity).getVisibility());
        orders.findViewById(R.id.buttonStartShopping_myorderFragment).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
        assertTrue(orders.isFinishing());
    }

    @Test
    public void orderDetailsShowTheItemsAmountsAddressAndTimeline() throws Exception {
        login("1");
        MyOrderActivity orders = myOrders(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Row 2 is order 1002 because the list runs newest first.
        row(orders, 2).findViewById(R.id.textViewDetails_orderHistory).performClick();
        OrderDetailsActivity d = details(shadowOf(orders).getNextStartedActivity());
        assertEquals("Order Id: 1002", text(d.getWindow().getDecorView(), R.id.textOrderid));
        String shown = texts(d);
        assertTrue(shown, shown.contains("Basmati Rice\nQuantity : 1\n₹560\nToor Dal\nQuantity : 1\n₹145\n"));
        assertTrue(shown, shown.contains("Asha Patil\nFlat 12, Sai Residency, Kothrud, Near City Pride, Pune - 411038, Maharashtra\n9876543210\n"));
        // The amounts add up as follows: 560 + 145 gives a subtotal of 705, shipping is 0, and
        // taking off the 70 coupon leaves 635.
        assertTrue(shown, shown.contains("Subtotal\n₹705\nShipping cost\n ₹0\nCoupon discount\n- 70\nTotal amount\n₹635\n"));
        // A dispatched order reaches two of the three steps.
        assertEquals("[true, true, false] Delivered", timeline(d));
    }

    @Test
    public void statusSetsTheTimelineAndOfflineCloses() throws Exception {
        login("1");
        // Each order is opened through the "orderId" preference with an empty intent. Delivered
        // and cancelled orders reach all three steps, but only the cancelled one changes the last
        // label to Cancelled.
        String[][] expected = {{"1001", "[true, true, true] Delivered"}, {"1002", "[true, true, false] Delivered"},
                {"1003", "[true, true, true] Cancelled"}, {"1004", "[true, false, false] Delivered"}};
        for (String[] e : expected) {
            RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("orderId", e[0]).commit();
            OrderDetailsActivity d = details(new Intent());
            assertEquals(e[0], e[1], timeline(d));
            View last = d.findViewById(R.id.timeline3);
            // The last step's indicator colour sets the cancelled order apart from the other
            // three.
            assertEquals(e[0].equals("1003") ? 0xFFFF0000 : 0xFF388E3C, field(last, "indicatorColor"));
        }
        InfoTest.offline();
        // With no connection, the details screen finishes on creation instead of loading.
        assertTrue(Robolectric.buildActivity(OrderDetailsActivity.class).setup().get().isFinishing());
        assertEquals("Network Problem", ShadowToast.getTextOfLatestToast());
        radio(ConnectivityManager.TYPE_MOBILE, null); // a Wi-Fi-only tablet, Wi-Fi off
        assertTrue(Robolectric.buildActivity(OrderDetailsActivity.class).setup().get().isFinishing());
    }

    /**
     * A step counts as reached when its view's private drawInternal flag is false. The three flags
     * are joined with the delivery label, for example "[true, true, false] Delivered".
     */
    private static String timeline(Activity d) throws Exception {
        boolean[] reached = new boolean[3];
        int[] ids = {R.id.timeline1, R.id.timeline2, R.id.timeline3};
        for (int i = 0; i < 3; i++) reached[i] = !(Boolean) field(d.findViewById(ids[i]), "drawInternal");
        return java.util.Arrays.toString(reached) + " " + text(d.getWindow().getDecorView(), R.id.textViewDelivered);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void cancellingAnActiveOrderReturnsItsStock() throws Exception {
        login("1");
        MyOrderActivity orders = myOrders(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Row 0 is the pending order 1004.
        row(orders, 0).findViewById(R.id.textCancelOrder_orderHistory).performClick();
        assertEquals("Do you want to cancel this order?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        yes();
        // After a successful cancel, the history screen finishes and starts itself again, so
        // finishing is the signal that the server answered.
        waitFor(orders::isFinishing);
        JSONObject order = order("1004");
        assertEquals("cancelled", order.getString("delivery_status"));
        // Cancelling puts the ordered quantities back on the product, on each of its options 202
        // and 205, and on product 17.
        assertEquals(11, server.stock("20"));
        assertEquals(7, server.stock("20", "202"));
        assertEquals(4, server.stock("20", "205"));
        assertEquals(36, server.stock("17"));
        // Building the relaunched history from its intent shows that the refreshed list reads the
        // new status.
        Intent again = shadowOf(orders).getNextStartedActivity();
        MyOrderActivity reloaded = Robolectric.buildActivity(MyOrderActivity.class, again).setup().get();
        waitFor(() -> ((RecyclerView) reloaded.findViewById(R.id.recyclerview_orderHistory)).getAdapter() != null);
        assertEquals("CANCELLED", text(row(reloaded, 0), R.id.textDeliveryStatus_orderRowlayout));
    }

    @Test
    public void onlyActiveOrdersCanBeCancelled() throws Exception {
        login("1");
        MyOrderActivity orders = myOrders(Robolectric.buildActivity(MainActivity.class).setup().get());
        // completed and cancelled rows: no dialog
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        // No dialog opens for the completed row (3) or the cancelled row (1), so the newest dialog
        // stays the one captured just before the clicks.
        row(orders, 3).findViewById(R.id.textCancelOrder_orderHistory).performClick();
        row(orders, 1).findViewById(R.id.textCancelOrder_orderHistory).performClick();
        assertEquals(loading, ShadowDialog.getLatestDialog());
        // No keeps the order
        row(orders, 2).findViewById(R.id.textCancelOrder_orderHistory).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing No sends no request, so order 1002 stays dispatched on the server.
        assertEquals("dispatched", order("1002").getString("delivery_status"));
        // delivered meanwhile: the server refuses, the list stays and the user is told
        server.setDeliveryStatus("1002", "delivered");
        // The row still shows order 1002 as ACTIVE, so the app asks, but the server now refuses
        // because the order is delivered.
        row(orders, 2).findViewById(R.id.textCancelOrder_orderHistory).performClick();
        yes();
        // A failed cancel leaves nothing on screen to wait for, so the test waits a fixed second
        // of wall time before checking that the screen did not finish.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(orders.isFinishing());
        assertEquals("delivered", order("1002").getString("delivery_status"));
        // Product 7's stock stays at 25, so the refused cancel returned nothing.
        assertEquals(25, server.stock("7"));
        assertEquals("Order could not be cancelled.", toast());
        // no connection: told as well
        ShadowToast.reset();
        // With the server down, cancelling order 1004 fails at the connection and shows the same
        // toast. The toast was reset first, so the wait cannot pass on the earlier one.
        server.stop();
        row(orders, 0).findViewById(R.id.textCancelOrder_orderHistory).performClick();
        yes();
        waitFor(() -> "Order could not be cancelled.".equals(toast()));
        assertFalse(orders.isFinishing());
    }

    /**
     * Scans the server's orders for a matching "order_id" and returns null when none matches.
     * Callers then fail on getString.
     */
    private static JSONObject order(String id) throws Exception {
        JSONArray orders = server.orders();
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getString("order_id").equals(id)) return orders.getJSONObject(i);
        }
        return null;
    }

    @Test
    @Config(shadows = PrintSpy.class)
    public void invoiceShowsTheOrderAndPrints() throws Exception {
        login("1");
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("orderId", "1001").commit();
        OrderDetailsActivity d = details(new Intent());
        String shown = texts(d);
        // Order 1001 adds up as follows: 2 × 35 for Onion plus 3 × 60 for Cow Milk gives 250, and
        // 40 shipping makes 290.
        assertTrue(shown, shown.contains("Subtotal\n₹250\nShipping cost\n ₹40\nTotal amount\n₹290\n"));
        d.findViewById(R.id.imageInvoice_orderdetailsActivity).performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        BillActivity bill = Robolectric.buildActivity(BillActivity.class, i).setup().get();
        WebView web = bill.findViewById(R.id.webBill);
        // The shadow WebView records the URL without loading it, so the test fetches the invoice
        // HTML over HTTP itself.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.url() + "/Product/pdf_invoice/1001", url);
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("Order Id: 1001"));
        assertTrue(html, html.contains("<td>Onion</td><td class=\"n\">2</td><td class=\"n\">&#8377;35</td><td class=\"n\">&#8377;70</td>"));
        assertTrue(html, html.contains("<td>Cow Milk</td><td class=\"n\">3</td><td class=\"n\">&#8377;60</td><td class=\"n\">&#8377;180</td>"));
        assertTrue(html, html.contains("Subtotal</td><td class=\"n\">&#8377;250"));
        assertTrue(html, html.contains("Shipping</td><td class=\"n\">&#8377;40"));
        assertTrue(html, html.contains("<b>&#8377;290</b>"));

        View print = bill.findViewById(R.id.imageDownloadPdf_billActivity);
        // The print button stays hidden until the page has finished loading. The shadow never
        // reports that, so the test calls onPageFinished by hand.
        assertEquals(View.GONE, print.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, print.getVisibility());
        print.performClick();
        // Printing asks for confirmation first, and only after Yes does the job reach the print
        // manager.
        yes();
        assertEquals("Grocery Shop Print Test", PrintSpy.job);
    }

    /** Records what reaches Android's print manager. */
    @Implements(PrintManager.class)
    public static class PrintSpy {
        /**
         * Static so the test can read the name after Robolectric's shadow instance has handled the
         * call. It is never cleared between tests.
         */
        static String job;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            job = name;
            // No PrintJob is created; only the name is kept.
            return null;
        }
    }
}
