/*
 * Robolectric tests of the wishlist heart on the product list, the product details and the
 * related-products row, using the login, preference, row and activity helpers of
 * ProductDetailsTest and the test server of ShopTest. Each check reads up to three things: whether
 * the heart is filled, read by reflection; the toast a tap raises; and the wishlist the server now
 * holds, fetched by a direct HTTP POST. Checking the server as well catches a heart whose toast
 * says one thing while the stored wishlist says another.
 */
package com.example.groceryecom;

import static com.example.groceryecom.ProductDetailsTest.details;
import static com.example.groceryecom.ProductDetailsTest.login;
import static com.example.groceryecom.ProductDetailsTest.pref;
import static com.example.groceryecom.ProductDetailsTest.row;
import static com.example.groceryecom.ProductDetailsTest.settle;
import static com.example.groceryecom.ProductDetailsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.example.groceryecom.product.ProductActivity;
import com.example.groceryecom.product_details.ProductDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J27: the wishlist heart on the product list, the details and the related products. */
@RunWith(RobolectricTestRunner.class)
public class WishlistHeartTest extends ShopTest {

    /**
     * Reads the view's private boolean field "checked" by reflection, so it works for any heart
     * class that keeps its state under that name.
     */
    private static boolean filled(View heart) {
        return ReflectionHelpers.getField(heart, "checked");
    }

    /** Taps a heart and returns the toast it brings. */
    private static String tap(View heart) {
        // The count is taken before the click so that waitFor returns only once a new toast has
        // appeared, not on one left over from an earlier tap.
        int shown = ShadowToast.shownToastCount();
        heart.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ProductDetailsTest.toast();
    }

    private static View heartOf(Activity a, int list, String title, int heart) {
        return row(a, list, title).findViewById(heart);
    }

    /**
     * Sends the form to /webservices/<name> on the test server and returns the reply body as UTF-8
     * text; setDoOutput makes the request a POST, and an error status makes getInputStream throw.
     */
    private static String post(String name, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/webservices/" + name).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The wishlist of the user with reg_id 1 as raw reply text; callers test it by substring, for
     * example "\"id\":\"2\"" for product 2.
     */
    private static String wishlist() throws Exception {
        return post("wishlist_data", "reg_id=1");
    }

    @Test
    public void heartOnTheListTheDetailsAndTheRelatedProducts() throws Exception {
        login("1", "Asha Patil"); // her wishlist: 17 and 10
        // Stored before setup() so the chosen category and subcategory are already in the
        // preferences when the activity's lifecycle runs.
        pref().edit().putString("categoryId", "1").putString("subCategoryId", "11").commit();
        ProductActivity list = Robolectric.buildActivity(ProductActivity.class).setup().get();
        settle();
        int listHeart = R.id.spark_button_product_rowList;
        assertFalse(filled(heartOf(list, R.id.recyclerview_productActivity, "Alphonso Mango", listHeart)));
        assertEquals("Added to Wishlist.", tap(heartOf(list, R.id.recyclerview_productActivity, "Robusta Banana", listHeart)));
        // The toast alone does not prove the add, so the server's wishlist is checked too.
        assertTrue(wishlist().contains("\"id\":\"2\""));

        row(list, R.id.recyclerview_productActivity, "Robusta Banana").performClick();
        // Clicking the row starts the details screen, which start() takes from the list activity.
        ProductDetailsActivity d = start(list);
        View heart = d.findViewById(R.id.spark_button_productDetailsActivity);
        // The details heart must show the add made on the list a moment earlier.
        assertTrue(filled(heart));
        assertEquals("Product Removed.", tap(heart));
        assertFalse(wishlist().contains("\"id\":\"2\""));

        int related = R.id.recyclerview_relatedProduct_productDetailsActivity;
        assertEquals("Added to Wishlist.", tap(heartOf(d, related, "Shimla Apple", R.id.spark_button_relatedProductRowlist)));
        assertEquals("Added to Wishlist.", tap(heart)); // still the banana, not the apple
        // Both adds must now be stored: 6 from the related row and 2 from the details heart.
        assertTrue(wishlist().contains("\"id\":\"6\"") && wishlist().contains("\"id\":\"2\""));
    }

    @Test
    public void wishlistAnswers() throws Exception {
        // Before login, a tap is answered with a prompt and nothing is sent.
        assertEquals("Please log in first", tap(details("5").findViewById(R.id.spark_button_productDetailsActivity)));

        login("1", "Asha Patil");
        // Product 1 is not on the wishlist, so its heart is empty; product 10 is, so its heart is
        // filled, while a related product shown on that screen stays empty.
        assertFalse(filled(details("1").findViewById(R.id.spark_button_productDetailsActivity)));
        ProductDetailsActivity oil = details("10");
        assertTrue(filled(oil.findViewById(R.id.spark_button_productDetailsActivity)));
        assertFalse(filled(heartOf(oil, R.id.recyclerview_relatedProduct_productDetailsActivity, "Basmati Rice",
                R.id.spark_button_relatedProductRowlist)));

        ProductDetailsActivity potato = details("5");
        post("wishlist", "product_id=5&reg_id=1"); // added meanwhile elsewhere
        // The screen opened before the server-side add, so its heart still shows empty, the tap
        // tries to add, and the server refuses the duplicate.
        assertEquals("Product Already Added", tap(potato.findViewById(R.id.spark_button_productDetailsActivity)));
    }
}
