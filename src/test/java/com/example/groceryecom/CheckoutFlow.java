package com.example.groceryecom;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.groceryecom.payment.PaymentActivity;
import com.example.groceryecom.product_details.ProductDetailsActivity;
import com.example.groceryecom.product_details.SQLiteHelper;
import com.example.groceryecom.shopping_cart.CartActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** What the cart, address and checkout tests share: a logged-in user, the screens a user walks through, the cart tables. */
public abstract class CheckoutFlow extends ShopTest {

    /** Spinners tell their listener on layout, as on a device, not at once on setSelection. */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void clearSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    static final String ASHA_1 = "Flat 12, Sai Residency, Kothrud, Near City Pride, Pune - 411038\nMaharashtra";
    static final String ASHA_2 = "B 204, Green Park Society, Baner, Opp. Balewadi Stadium, Pune - 411045\nMaharashtra";

    /** What LoginActivity writes for a user, plus any other pref pairs. */
    static void prefs(String... kv) {
        android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit();
        for (int i = 0; i < kv.length; i += 2) e.putString(kv[i], kv[i + 1]);
        e.commit();
    }

    static void login(String id, String name, String mobile) {
        prefs("loginkey", "true", "userId", id, "personName", name, "username", name, "userMobile", mobile);
    }

    /** The product details screen of a product, loaded. */
    static ProductDetailsActivity details(String productId) {
        prefs("productId", productId);
        ProductDetailsActivity d = Robolectric.buildActivity(ProductDetailsActivity.class).setup().get();
        waitFor(() -> text(d, R.id.textProductTitle_productDetails).length() > 0);
        return d;
    }

    /** Asha (her first address chosen as shipping, billingOption as billing) adds the products from their details screens and opens the cart. */
    static CartActivity cartWith(String billingOption, String... productIds) {
        login("1", "Asha Patil", "9876543210");
        prefs("addressOption1", "1", "addressOption2", billingOption);
        ProductDetailsActivity d = null;
        for (String id : productIds) {
            d = details(id);
            click(d, R.id.buttonAddtoCart_productDetailsActivity);
        }
        click(d, R.id.imageAddToCart_productDetailsActivity);
        return next(d, CartActivity.class);
    }

    /** "Place order" in the cart: the payment screen with its shipping charges and stock check answered. */
    static PaymentActivity pay(CartActivity cart) {
        waitFor(() -> text(cart, R.id.textUserAddress2_cartActivity).length() > 0);
        click(cart, R.id.buttonPaymentProcess_cartActivity);
        PaymentActivity pay = next(cart, PaymentActivity.class);
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        settle();
        return pay;
    }

    /** Starts the screen the activity asked for, as the system would, and lets its requests land. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), i);
        T a = Robolectric.buildActivity(cls, i).setup().get();
        settle();
        return a;
    }

    /** Lets the requests under way land. */
    static void settle() {
        long end = System.currentTimeMillis() + 700;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(View v, String s) {
        ((EditText) v).setText(s);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Picks a quantity in a cart row's spinner. */
    static void choose(CartActivity cart, int row, int position) {
        CheckoutFlow.<Spinner>row(cart, row, R.id.spinnerQuantity_cartRowlist).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view of the cart's row. */
    static <V extends View> V row(CartActivity cart, int row, int id) {
        return ((RecyclerView) cart.findViewById(R.id.listView1)).getChildAt(row).findViewById(id);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogTexts() {
        Dialog d = dialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    /** product_id:qty:price:stock of every row of a cart table (demoTable1 or TebalBuyNow). */
    static String rows(String table) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = new SQLiteHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT product_id, product_qty, product_price, product_stock FROM " + table, null)) {
            while (c.moveToNext()) {
                out.append(out.length() > 0 ? " " : "").append(c.getString(0)).append(':').append(c.getString(1))
                        .append(':').append(c.getString(2)).append(':').append(c.getString(3));
            }
        }
        return out.toString();
    }

    static JSONObject lastOrder() throws Exception {
        return server.orders().getJSONObject(server.orders().length() - 1);
    }

    /** Rahul buys from another phone: a place_order straight to the web service. */
    static void otherCustomerBuys(String productId, int qty) throws Exception {
        post("place_order", "cart=" + URLEncoder.encode("{\"reg_id\":\"2\",\"productId\":\"" + productId + "\",\"quantity\":\""
                + qty + "\",\"atribute\":{\"color\":\"\",\"size\":\"\"}}", "UTF-8"));
    }

    static String post(String service, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/webservices/" + service).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
