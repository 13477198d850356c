/*
 * Tests the cart against the local test server and the app's SQLite cart tables, driving each
 * screen the way a user would through the CheckoutFlow helpers. Products are added from their
 * details screens, and buy now lands in the separate TebalBuyNow table. Each check then reads the
 * screen text, the toasts and the rows of demoTable1 or TebalBuyNow. A row string such as
 * "16:1:85:10" is product 16, quantity 1, price 85 and stock 10. Several tests start from
 * cartWith, which logs the user in and adds the products before opening the cart.
 */
package com.example.groceryecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.groceryecom.payment.PaymentActivity;
import com.example.groceryecom.product_details.ProductDetailsActivity;
import com.example.groceryecom.shopping_cart.CartActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs J28-J33: add to cart, buy now, the cart, quantities, remove, move to the wishlist. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends CheckoutFlow {

    /**
     * View ids shared by several tests: the details screen's add button, which turns into "GO TO
     * CART" once the product is in the cart; the cart's title, which carries the item count; and
     * the cart total.
     */
    private static final int ADD = R.id.buttonAddtoCart_productDetailsActivity;
    private static final int TITLE = R.id.textActivityName_cartActivity;
    private static final int TOTAL = R.id.textTotalPrice_cartActivity;

    /** J28: the product goes into the cart once; on its next visit the button opens the cart. */
    @Test
    public void addToCartFromDetails() {
        ProductDetailsActivity d = details("16");
        click(d, ADD);
        assertEquals("Product Added In Cart", toast());
        assertEquals("GO TO CART", text(d, ADD));
        assertEquals("16:1:85:10", rows("demoTable1"));

        // A fresh details screen for the same product must already show "GO TO CART", so the state
        // comes from the cart table, not from the earlier screen. A click then opens the cart
        // instead of adding a second row.
        ProductDetailsActivity again = details("16");
        assertEquals("GO TO CART", text(again, ADD));
        click(again, ADD);
        CartActivity cart = next(again, CartActivity.class);
        assertEquals("My Cart ( 1 )", text(cart, TITLE));
        assertEquals("16:1:85:10", rows("demoTable1"));

        // The option row at index 1 is picked before adding, so the new row is stored with that
        // option. The second click on the add button opens the cart rather than adding again.
        ProductDetailsActivity bag = details("23"); // size Large, the paneer (no colour) in the cart
        click(((RecyclerView) bag.findViewById(R.id.recyclerivewOption)).getChildAt(1));
        click(bag, ADD);
        assertEquals("16:1:85:10 23:1:90:10", rows("demoTable1"));
        click(bag, ADD);
        assertTrue(texts(next(bag, CartActivity.class)).contains("Cloth Shopping Bag"));
    }

    /**
     * Product 4 has no stock, so both add to cart and buy now stop at a toast.
     */
    @Test
    public void outOfStockProductIsNeitherAddedNorBought() {
        ProductDetailsActivity d = details("4");
        click(d, ADD);
        assertEquals("Out of Stock", toast());
        click(d, R.id.buttonBuyNow_productDetailsActivity);
        assertEquals("Out of Stock", toast());
        // Joining both tables gives an empty string only when neither demoTable1 nor TebalBuyNow
        // has a row.
        assertEquals("", rows("demoTable1") + rows("TebalBuyNow"));
        // No screen was started, so buy now did not go on to the order screen.
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    /** J29: buy now checks out that product alone and leaves the cart as it was. */
    @Test
    public void buyNowChecksOutTheProductAlone() throws Exception {
        // Product 2 goes into the ordinary cart first, so the test can later check that buying
        // product 12 left that row alone.
        cartWith("1", "2");
        ProductDetailsActivity d = details("12");
        click(d, R.id.buttonBuyNow_productDetailsActivity);
        CartActivity order = next(d, CartActivity.class);
        assertEquals("My Order ( 1 )", text(order, TITLE));
        assertTrue(texts(order).contains("Garam Masala"));
        assertFalse(texts(order).contains("Robusta Banana"));

        // The buy-now order screen goes through the same payment helper as the cart, and cash on
        // delivery places the order.
        PaymentActivity pay = pay(order);
        click(pay, R.id.buttonPaymentProcess_paymentActivity);
        waitFor(() -> dialogTexts().contains("Order placed"));
        JSONObject o = lastOrder();
        assertEquals(1, o.getJSONArray("items").length());
        assertEquals("12", o.getJSONArray("items").getJSONObject(0).getString("product_id"));
        click(dialog().findViewById(R.id.buttonCloseDialog_placeorder));
        // Closing the "Order placed" dialog clears only the buy-now table, while demoTable1 keeps
        // product 2.
        assertEquals("", rows("TebalBuyNow"));
        assertEquals("2:1:50:40", rows("demoTable1"));
    }

    /** J30: rows, totals and item count; a row opens its product. */
    @Test
    public void cartShowsRowsAndTotals() {
        // The first argument is the billing address option, so this cart holds two products, 2 and
        // 13.
        CartActivity cart = cartWith("1", "2", "13");
        assertEquals("My Cart ( 2 )", text(cart, TITLE));
        String screen = texts(cart);
        // Banana's row shows price 50 against 60, and 10 off 60 is 16.7 percent, shown rounded as
        // 17% off.
        assertTrue(screen, screen.contains("Robusta Banana\nSpecial price\n₹50/-\n60\n17% off\nAvailable Stock : 40"));
        assertTrue(screen, screen.contains("Cow Milk"));
        // The total of 110 is banana's 50 plus 60 for the milk row.
        assertEquals("₹110/-", text(cart, TOTAL));
        assertEquals("₹110/-", text(cart, R.id.textOrderPrice_cartActivity));
        assertEquals("2", text(cart, R.id.textNumberofItem_cartActivity));
        click(cart, R.id.textViewPriceDetails_cartActivity);

        // Row index 1 is product 13. Tapping it stores its id under productId in the "pref"
        // preferences and starts the details screen, which then reads that id.
        click(((RecyclerView) cart.findViewById(R.id.listView1)).getChildAt(1));
        assertEquals(ProductDetailsActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13", cart.getSharedPreferences("pref", 0).getString("productId", ""));
    }

    /** J31: quantities 1-5 from the list and more through the dialog change the row and the totals. */
    @Test
    public void changeQuantity() {
        // Product 6 has price 160 and stock 2. The spinner position is the quantity minus one, and
        // position 5 opens the dialog for larger amounts.
        CartActivity cart = cartWith("1", "6");
        // Position 1 is quantity 2, so the row price becomes 2 × 160 = 320 and the stored stock
        // stays 2.
        choose(cart, 0, 1);
        assertEquals("6:2:320:2", rows("demoTable1"));
        assertEquals("₹ 320/-", text(row(cart, 0, R.id.textPrice_AddToCart_rowlist)));
        assertEquals("₹320/-", text(cart, TOTAL));

        choose(cart, 0, 5);
        assertTrue(dialogTexts().contains("SAVE"));
        // Typing 1 in the dialog and saving brings the row back to 1 × 160.
        type(dialog().findViewById(R.id.etQty__qtyDialog), "1");
        click(dialog().findViewById(R.id.textSave_qtyDialog));
        assertEquals("6:1:160:2", rows("demoTable1"));
        assertEquals("₹160/-", text(cart, TOTAL));
        assertFalse(dialog().isShowing());
    }

    /** J31: a quantity above the stock is refused with the stock, from the list and from the dialog; the rows keep theirs. */
    @Test
    public void quantityAboveStockIsRefused() {
        // Product 16 (price 85, stock 10) and product 25 (price 110, stock 2) go into the cart.
        CartActivity cart = cartWith("1", "16", "25");
        // Position 3 asks for 4 of product 16, which fits its stock of 10, giving 4 × 85 = 340.
        // Position 2 asks for 3 of product 25, which has stock 2 and is refused.
        choose(cart, 0, 3);
        choose(cart, 1, 2);
        assertEquals("Available Stock = 2", toast());
        assertEquals("16:4:340:10 25:1:110:2", rows("demoTable1"));
        assertEquals("₹340/-", text(row(cart, 0, R.id.textPrice_AddToCart_rowlist)));
        // The total is 340 plus product 25's unchanged 110.
        assertEquals("₹450/-", text(cart, TOTAL));

        choose(cart, 1, 5);
        // Saving an empty dialog is refused with "Enter Quantity" before any stock check runs.
        click(dialog().findViewById(R.id.textSave_qtyDialog));
        assertEquals("Enter Quantity", toast());
        type(dialog().findViewById(R.id.etQty__qtyDialog), "7");
        click(dialog().findViewById(R.id.textSave_qtyDialog));
        assertEquals("Available Stock : 2", toast());
        // A refused quantity keeps the dialog open, so the user can correct it.
        assertTrue(dialog().isShowing());
        assertEquals("16:4:340:10 25:1:110:2", rows("demoTable1"));
    }

    /** A Wi-Fi-only tablet without any network: the cart shows its rows and says there is no connection. */
    @Test
    public void cartWithoutNetworkOnWifiOnlyDevice() {
        // Product 5 is added before the radios change, so the cart row exists locally while the
        // device is offline.
        login("1", "Asha Patil", "9876543210");
        ProductDetailsActivity d = details("5");
        click(d, ADD);
        // Wi-Fi is switched off and the mobile network is given as null, the way a device without
        // a mobile radio reports it.
        radio(ConnectivityManager.TYPE_WIFI, false);
        radio(ConnectivityManager.TYPE_MOBILE, null);
        click(d, R.id.imageAddToCart_productDetailsActivity);
        CartActivity cart = next(d, CartActivity.class);
        // The cart still lists its row and count from the local table next to the no-connection
        // message.
        assertTrue(texts(cart).contains("No internet connection"));
        assertEquals("My Cart ( 1 )", text(cart, TITLE));
    }

    /** J32: remove asks first; the last row gone, the cart shows its empty state. */
    @Test
    public void removeProduct() {
        CartActivity cart = cartWith("1", "5");
        // The remove link opens a confirmation dialog, and cancelling it must leave the row in the
        // table.
        click(row(cart, 0, R.id.layoutRemoveProduct_cartRowlist));
        click(dialog().findViewById(R.id.textCancel_removeItemDialoc));
        assertEquals("5:1:28:80", rows("demoTable1"));

        click(row(cart, 0, R.id.layoutRemoveProduct_cartRowlist));
        click(dialog().findViewById(R.id.textRemove_removeItemDialoc));
        // The removal waits for settle, which gives the pending work time to finish before the
        // table and screen are read.
        settle();
        assertEquals("", rows("demoTable1"));
        assertEquals("My Cart ( 0 )", text(cart, TITLE));
        assertEquals("₹0/-", text(cart, TOTAL));
        // With no rows left, the cart shows its empty layout, whose start-shopping button returns
        // to MainActivity.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.layoutEmptyView_cartActivity).getVisibility());
        click(cart, R.id.buttonStartShopping_cartActivity);
        assertEquals(MainActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    /** J33: a product moves to the wishlist and leaves the cart; one already there stays in the cart. */
    @Test
    public void moveToWishlist() throws Exception {
        // The cart holds products 14 and 17, and row index 1 is product 17.
        CartActivity cart = cartWith("1", "14", "17");
        click(row(cart, 1, R.id.layoutMoveToWishlist_cartRowlist));
        waitFor(() -> "Product Already Added".equals(toast()));
        // Product 17 is refused as already added, and both rows stay in the cart.
        assertEquals(2, rows("demoTable1").split(" ").length);

        click(row(cart, 0, R.id.layoutMoveToWishlist_cartRowlist));
        waitFor(() -> "Added to Wishlist.".equals(toast()));
        assertEquals("17:1:240:35", rows("demoTable1"));
        // The server's wishlist for user 1 now holds product 14, read straight from the
        // wishlist_data service.
        assertTrue(post("wishlist_data", "reg_id=1").contains("\"product_id\":\"14\""));
        // The move restarts the cart screen, and that restarted screen counts one item.
        assertEquals("My Cart ( 1 )", text(next(cart, CartActivity.class), TITLE));
    }

    @Test
    public void movingToWishlistFromBuyNowEmptiesTheOrder() {
        // The ordinary cart gets product 2, so the test can show that only the buy-now order is
        // emptied.
        cartWith("1", "2");
        ProductDetailsActivity d = details("22");
        click(d, R.id.buttonBuyNow_productDetailsActivity);
        CartActivity order = next(d, CartActivity.class);
        click(row(order, 0, R.id.layoutMoveToWishlist_cartRowlist));
        waitFor(() -> "Added to Wishlist.".equals(toast()));
        // Moving the only buy-now row to the wishlist empties TebalBuyNow, while demoTable1 keeps
        // product 2.
        assertEquals("", rows("TebalBuyNow"));
        assertEquals("2:1:50:40", rows("demoTable1"));
        assertEquals("My Order ( 0 )", text(next(order, CartActivity.class), TITLE));
    }
}
