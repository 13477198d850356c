/*
 * Tests checkout on the payment screen against the local test server: the stock check, shipping
 * charges, coupons, cash on delivery and online payment. Each test builds a cart with cartWith and
 * opens payment with pay, which waits for the progress dialog of the stock check to go. Results
 * are read from the screen and dialogs, the SQLite cart tables, and the orders and stock the test
 * server holds. Another customer's purchase is simulated with otherCustomerBuys, posted straight
 * to the server between steps. Online payment goes through payOnline, which returns the PayU
 * request, and the test then feeds a result back to the payment screen.
 */
package com.example.groceryecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.example.groceryecom.payment.PaymentActivity;
import com.example.groceryecom.product_details.ProductDetailsActivity;
import com.example.groceryecom.shopping_cart.CartActivity;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuHashes;
import com.payu.payuui.Activity.PayUBaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import shop.server.ShopServer;

/** Jobs J37-J41: stock check, shipping charges, coupons, cash on delivery and online payment. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends CheckoutFlow {

    /**
     * View ids used across the payment tests; SHIPPING is the layout that is shown only when a
     * shipping charge applies.
     */
    private static final int PAY = R.id.buttonPaymentProcess_paymentActivity;
    private static final int PAYABLE = R.id.textPayableAmount_paymentActivity;
    private static final int SHIPPING = R.id.layoutSHIPPINGCHARGES;
    private static final int COUPON = R.id.editTextCouponCode_paymentActivity;
    private static final int APPLY = R.id.buttonCouponCode_paymentActivity;

    /** J37: what the server has no longer covers the cart: the cart takes the server's stock and refuses more than that. */
    @Test
    public void stockCheckUpdatesTheCart() throws Exception {
        // Product 25 costs 110 and has stock 2, and spinner position 1 sets quantity 2 before
        // another customer buys 1.
        CartActivity cart = cartWith("1", "25");
        choose(cart, 0, 1);
        otherCustomerBuys("25", 1);
        PaymentActivity pay = pay(cart);
        // The stock check on the payment screen compares the cart with the server's stock and
        // lists each short product with the quantity still available.
        assertEquals("Not enough stock for these products. Available quantity:\nRoasted Peanuts\n1\nUpdate cart\n", dialogTexts());
        click(dialog().findViewById(R.id.buttonUpdateRecords));
        // "Update cart" writes the server's stock of 1 into the row but leaves the quantity of 2
        // as it was.
        assertEquals("25:2:220:1", rows("demoTable1"));

        CartActivity updated = next(pay, CartActivity.class);
        assertTrue(texts(updated).contains("Available Stock : 1"));
        // Position 2 asks for 3 and is refused with the new stock of 1. Position 0 then sets
        // quantity 1, and the next stock check passes without a dialog.
        choose(updated, 0, 2);
        assertEquals("Available Stock = 1", toast());
        assertEquals("25:2:220:1", rows("demoTable1"));
        assertEquals("\u20b9220/-", text(updated, R.id.textTotalPrice_cartActivity));
        choose(updated, 0, 0);
        assertEquals("25:1:110:1", rows("demoTable1"));
        pay(updated);
        assertEquals("", dialogTexts());
    }

    @Test
    public void stockCheckInBuyNowUpdatesTheOrder() throws Exception {
        cartWith("1", "2");
        // Product 15 goes through buy now, and another customer then takes its only piece, leaving
        // 0.
        ProductDetailsActivity d = details("15");
        click(d, R.id.buttonBuyNow_productDetailsActivity);
        CartActivity order = next(d, CartActivity.class);
        otherCustomerBuys("15", 1);
        PaymentActivity pay = pay(order);
        assertTrue(dialogTexts().contains("Salted Butter\n0\n"));
        click(dialog().findViewById(R.id.buttonUpdateRecords));
        // The update writes stock 0 into TebalBuyNow and leaves product 2 in demoTable1 untouched.
        assertEquals("15:1:260:0", rows("TebalBuyNow"));
        assertEquals("2:1:50:40", rows("demoTable1"));
        assertTrue(texts(next(pay, CartActivity.class)).contains("My Order ( 1 )\n"));
    }

    /** J38: under the free-delivery limit the charge is shown and added; the stock check passes unseen. */
    @Test
    public void shippingChargedUnderTheFreeLimit() {
        // Product 11 alone stays under the free-delivery limit. A payable amount of 92 includes
        // the 40 charge, so the goods come to 52.
        PaymentActivity pay = pay(cartWith("1", "11"));
        assertEquals("", dialogTexts());
        assertEquals(View.VISIBLE, pay.findViewById(SHIPPING).getVisibility());
        assertEquals("+ 40", text(pay, R.id.textShippingCharges_paymentActivity));
        assertEquals("\u20b992/-", text(pay, PAYABLE));
        assertEquals("\u20b992/-", text(pay, R.id.textOrderPrice_paymentActivity));
    }

    /** J39: an empty code is refused, an expired one shows the server's reason, a valid one takes its discount off. */
    @Test
    public void applyCoupon() {
        // Products 7 and 19 come to 659, which is over the limit, so no shipping charge is shown.
        PaymentActivity pay = pay(cartWith("1", "7", "19"));
        assertEquals(View.GONE, pay.findViewById(SHIPPING).getVisibility());
        assertEquals("\u20b9659/-", text(pay, PAYABLE));
        click(pay, APPLY);
        // An empty code is caught on the device as an error on the field, without a request to the
        // server.
        assertEquals("Enter Coupon Code", ((EditText) pay.findViewById(COUPON)).getError().toString());

        type(pay, COUPON, "DIWALI25");
        click(pay, APPLY);
        // The coupon check is asynchronous, so the test waits until the error text is filled.
        waitFor(() -> text(pay, R.id.text_couponCodeError).length() > 0);
        assertEquals("This coupon has expired", text(pay, R.id.text_couponCodeError));

        type(pay, COUPON, "SAVE10");
        click(pay, APPLY);
        waitFor(() -> text(pay, APPLY).equals("Applied"));
        // Ten percent of 659 is 65.9, shown as 65 with the fraction dropped. The payable amount is
        // 659 − 65 = 594, still over the limit, so shipping stays hidden.
        assertEquals("- 65", text(pay, R.id.textCouponoff_paymentActivity));
        assertEquals("\u20b9659/-", text(pay, R.id.textTotalAmount_paymentActivity));
        assertEquals("\u20b9594/-", text(pay, PAYABLE));
        assertEquals(View.GONE, pay.findViewById(SHIPPING).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.text_couponCodeError).getVisibility());
        // After a coupon is applied, the apply button reads "Applied", the error is hidden and the
        // code field is cleared.
        assertEquals("", text(pay, COUPON));
    }

    /** A coupon that takes the total under the limit brings the shipping charge back; the server stores the same sums. */
    @Test
    public void couponUnderTheLimitAddsShipping() throws Exception {
        // Products 12, 17 and 18 total 519. FLAT50 takes off 50, which leaves 469, below the
        // limit, so 40 is added back and the payable amount is 509.
        PaymentActivity pay = pay(cartWith("1", "12", "17", "18"));
        assertEquals("\u20b9519/-", text(pay, PAYABLE));
        type(pay, COUPON, "FLAT50");
        click(pay, APPLY);
        waitFor(() -> text(pay, APPLY).equals("Applied"));
        assertEquals("- 50", text(pay, R.id.textCouponoff_paymentActivity));
        assertEquals("+ 40", text(pay, R.id.textShippingCharges_paymentActivity));
        assertEquals("\u20b9509/-", text(pay, PAYABLE));

        click(pay, PAY);
        waitFor(() -> dialogTexts().contains("Order placed"));
        JSONObject o = lastOrder();
        // The stored order has the same coupon, subtotal, shipping and grand total the screen
        // showed.
        assertEquals("FLAT50 50 519 40 509", o.getString("coupon_code") + " " + o.getString("coupon_off") + " "
                + o.getString("subtotal") + " " + o.getString("shipping_cost") + " " + o.getString("grand_total"));
    }

    @Test
    public void percentCouponIsCapped() {
        // Products 1, 17 and 10 total 1,145. Ten percent would be 114.5, but the discount shown is
        // 100, so the percent coupon is capped there.
        PaymentActivity pay = pay(cartWith("1", "1", "17", "10"));
        assertEquals("\u20b91,145/-", text(pay, PAYABLE));
        type(pay, COUPON, "SAVE10");
        click(pay, APPLY);
        waitFor(() -> text(pay, APPLY).equals("Applied"));
        assertEquals("- 100", text(pay, R.id.textCouponoff_paymentActivity));
        assertEquals("\u20b91,045/-", text(pay, PAYABLE));
    }

    /** J40: the server stores the order with its items, addresses and charges and lowers the stock; the cart empties. */
    @Test
    public void placeOrderCashOnDelivery() throws Exception {
        // Billing option "2" makes the second address the billing address, and the helper's first
        // address stays the shipping address.
        CartActivity cart = cartWith("2", "8", "9");
        // Spinner position 1 sets quantity 2 of product 8, matching the "8x2" item on the stored
        // order.
        choose(cart, 0, 1);
        PaymentActivity pay = pay(cart);
        assertTrue(((RadioButton) pay.findViewById(R.id.radiobuttonCashOnDelivery)).isChecked());
        assertEquals("\u20b9470/-", text(pay, PAYABLE));
        click(pay, PAY);
        waitFor(() -> dialogTexts().contains("Order placed"));

        JSONObject o = lastOrder();
        assertEquals("1", o.getString("user_id"));
        assertEquals("cash on delivery", o.getString("payment_option"));
        // The server stores each address with its line break replaced by a comma and a space.
        assertEquals(ASHA_1.replace("\n", ", "), o.getString("shipping_address"));
        assertEquals(ASHA_2.replace("\n", ", "), o.getString("billing_address"));
        assertEquals("40 470 pending", o.getString("shipping_cost") + " " + o.getString("grand_total") + " " + o.getString("delivery_status"));
        JSONArray items = o.getJSONArray("items");
        assertEquals("8x2 9x1", items.getJSONObject(0).getString("product_id") + "x" + items.getJSONObject(0).getString("quantity")
                + " " + items.getJSONObject(1).getString("product_id") + "x" + items.getJSONObject(1).getString("quantity"));
        // The server's stock for both products is lowered by the quantities ordered.
        assertEquals(28, server.stock("8"));
        assertEquals(4, server.stock("9"));

        click(dialog().findViewById(R.id.buttonCloseDialog_placeorder));
        assertEquals("", rows("demoTable1"));
        // Closing the order dialog empties the cart table and returns to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    /** J41: the PayU stand-in answers unpaid: the app says so and places nothing. */
    @Test
    public void payOnlineUnpaidPlacesNothing() throws Exception {
        // Product 18 costs 199, which is under the limit, so the amount sent for online payment is
        // 199 + 40 = 239.
        PaymentActivity pay = pay(cartWith("1", "18"));
        // The order count is taken first, so the test can show that no order was added.
        int orders = server.orders().length();
        Intent payu = payOnline(pay);
        PaymentParams params = payu.getParcelableExtra("payment_params");
        assertEquals("239", params.getAmount());
        // The hashes are written to a Parcel and read back as a string array, and element 0 of
        // that array is the payment hash.
        Parcel hashes = Parcel.obtain();
        ((PayuHashes) payu.getParcelableExtra("payu_hashes")).writeToParcel(hashes, 0);
        hashes.setDataPosition(0);
        // The expected hash is computed with SHA-512 over the pipe-joined fields and the test
        // server's salt, using the transaction id that was actually sent.
        assertEquals("the payment hash of the posted fields", ShopServer.digest("SHA-512", "YOUR_MERCHANT_KEY|" + params.getTxnId()
                + "|239|product_info|firstname|merchant@payments.example|udf1|udf2|udf3|udf4|udf5||||||" + ShopServer.PAYU_SALT),
                hashes.createStringArray()[0]);
        // The PayU screen is started from the request, and its result code and data are passed
        // back to the payment screen as the system would.
        Activity gateway = Robolectric.buildActivity(PayUBaseActivity.class, payu).setup().get();
        shadowOf(pay).receiveResult(payu, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        settle();
        assertEquals("Could not receive the payment data", toast());
        assertEquals(orders, server.orders().length());
        // Nothing is placed, so the cart row for product 18 is still in demoTable1.
        assertEquals("18:1:199:18", rows("demoTable1"));
    }

    /** J41: paid (as only a test can make it) places the order as paid online, for the amount payable. */
    @Test
    public void payOnlinePaidPlacesTheOrder() throws Exception {
        // Product 7 alone is 560, which is over the limit, so the online amount has no shipping
        // charge.
        PaymentActivity pay = pay(cartWith("1", "7"));
        Intent payu = payOnline(pay);
        assertEquals("560", ((PaymentParams) payu.getParcelableExtra("payment_params")).getAmount());
        // The result is built by hand with a success status, because the PayU screen itself
        // returns no success.
        shadowOf(pay).receiveResult(payu, Activity.RESULT_OK, new Intent().putExtra("payu_response", "{\"status\":\"success\"}"));
        waitFor(() -> dialogTexts().contains("Order placed"));
        JSONObject o = lastOrder();
        assertEquals("netbanking 560", o.getString("payment_option") + " " + o.getString("grand_total"));
        assertEquals("7", o.getJSONArray("items").getJSONObject(0).getString("product_id"));
    }

    /** J41: paid, but the last pieces went to another customer meanwhile: the app says the order was not placed. */
    @Test
    public void payOnlinePaidButRefusedSaysSo() throws Exception {
        PaymentActivity pay = pay(cartWith("1", "6"));
        // Product 6 has stock 2, and the other customer buys both after the stock check has
        // already passed on the payment screen.
        otherCustomerBuys("6", 2);
        int orders = server.orders().length();
        Intent payu = payOnline(pay);
        shadowOf(pay).receiveResult(payu, Activity.RESULT_OK, new Intent().putExtra("payu_response", "{\"status\":\"success\"}"));
        // The payment succeeds, but the server refuses the order, and the toast gives the quantity
        // left.
        waitFor(() -> toast().startsWith("Order not placed."));
        assertTrue(toast(), toast().contains("Only 0 left"));
        assertEquals(orders, server.orders().length());
    }

    /** A Wi-Fi-only tablet that loses Wi-Fi on the payment screen: "Network Error", nothing placed. */
    @Test
    public void placeOrderWithoutNetworkOnWifiOnlyDevice() throws Exception {
        // The device is set up as Wi-Fi only before the cart is built, and Wi-Fi is switched off
        // only once the payment screen has loaded.
        wifiOnly();
        PaymentActivity pay = pay(cartWith("1", "16"));
        int orders = server.orders().length();
        radio(ConnectivityManager.TYPE_WIFI, false);
        click(pay, PAY);
        settle();
        assertEquals("Network Error", toast());
        assertEquals(orders, server.orders().length());
    }

    /** Net banking, pay: the request that opens the PayU screen. */
    private static Intent payOnline(PaymentActivity pay) {
        // This picks net banking and taps pay, then polls the activities started for a result.
        // Each one whose request code is not 100 is removed, so the peek reaches the PayU request.
        // The loop ends when that request is found, and the intent is then taken from the queue.
        click(pay, R.id.radiobuttonNetBanking);
        click(pay, PAY);
        ShadowActivity shadow = shadowOf(pay);
        waitFor(() -> {
            ShadowActivity.IntentForResult r;
            while ((r = shadow.peekNextStartedActivityForResult()) != null && r.requestCode != 100) {
                shadow.getNextStartedActivityForResult();
            }
            return r != null;
        });
        return shadow.getNextStartedActivityForResult().intent;
    }
}
