/*
 * Drives the product details screen through Robolectric and checks its texts, images, video,
 * options, related products and reviews. Each screen is reached either as a user would, through a
 * subcategory's product list and a tap on a card, or straight through the "productId" preference.
 * Most actions that need a server answer are followed by settle, which waits until no progress
 * dialog is showing. The cart is checked by reading the app's SQLite table directly, and
 * activities a tap starts are built from the next started intent.
 */
package com.example.groceryecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.groceryecom.allreview.AllReviewActivity;
import com.example.groceryecom.image_details.ImageDetailsActivity;
import com.example.groceryecom.product.ProductActivity;
import com.example.groceryecom.product_details.ProductDetailsActivity;
import com.example.groceryecom.product_details.SQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J20-J25: product details, images, video, options, related products, all reviews. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest extends ShopTest {

    /** What LoginActivity writes for a user. */
    static void login(String userId, String name) {
        // Besides the login flag and user id, this writes the user's name under both name keys.
        pref().edit().putString("loginkey", "true").putString("userId", userId).putString("personName", name)
                .putString("username", name).commit();
    }

    /** Waits until every request's progress dialog has closed. */
    static void settle() {
        // noneMatch over an empty list is true, so this returns at once when no dialog was ever
        // shown.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /**
     * The activity class comes from the started intent's component, and the cast to T is
     * unchecked. If T does not match, the caller's assignment throws ClassCastException. A class
     * that cannot be found turns into a failed assertion.
     */
    static <T extends Activity> T start(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            T a = (T) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            settle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The child of a list whose texts contain the text. */
    static View row(Activity a, int list, String text) {
        RecyclerView rv = a.findViewById(list);
        // Matching is by substring and the first match wins. Only laid-out children are searched,
        // so a row scrolled off screen is never found. The error message lists every shown text to
        // help find the wrong title.
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        throw new AssertionError("no row " + text + " in\n" + texts(rv));
    }

    /** As a user does: the product list of a subcategory, then a tap on the product's card. */
    static ProductDetailsActivity open(String categoryId, String subCategoryId, String title) {
        // ProductActivity reads these two ids to pick its list. The tap then starts the details
        // screen, which start builds and settles.
        pref().edit().putString("categoryId", categoryId).putString("subCategoryId", subCategoryId).commit();
        ProductActivity list = Robolectric.buildActivity(ProductActivity.class).setup().get();
        settle();
        row(list, R.id.recyclerview_productActivity, title).performClick();
        return start(list);
    }

    /** Straight to a product's details, as the rule tests do. */
    static ProductDetailsActivity details(String productId) {
        pref().edit().putString("productId", productId).commit();
        ProductDetailsActivity d = Robolectric.buildActivity(ProductDetailsActivity.class).setup().get();
        settle();
        return d;
    }

    /** Taps a view and lets the screen redraw, as between a user's taps. */
    static void tap(View v) {
        v.performClick();
        // Idling lets the selection's redraw and posted work finish before the next tap or
        // assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The cart rows, one a line: product, stock, size, size id, colour id, colour code. */
    static String cart() {
        // The size id is stored in product_atribute and the colour id in product_color. A row
        // reads, for example, "20|3|Size : M|202|205|#1976D2".
        Cursor c = new SQLiteHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "SELECT product_id, product_stock, product_size, product_atribute, product_color, product_ColorCode FROM demoTable1", null);
        StringBuilder b = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < 6; i++) b.append(i == 0 ? "" : "|").append(c.getString(i));
            b.append('\n');
        }
        c.close();
        return b.toString();
    }

    private static int progress(Activity a, int id) {
        return ((ProgressBar) a.findViewById(id)).getProgress();
    }

    @Test
    public void detailsFromTheProductList() {
        ProductDetailsActivity d = open("1", "11", "Alphonso Mango");
        String s = texts(d);
        // The 17% off follows from the two prices: (900 − 750) / 900 is about 16.7%, rounded to
        // 17.
        assertTrue(s, s.contains("Hot\nAlphonso Mango\n₹750/-\n900\n 17% off\n4.3\n4 rating and 4 reviews\n"));
        assertTrue(s, s.contains("1 dozen\n"));
        assertTrue(s.contains("Average\nGood Taste But Small Size.\nArjun Rao\n2025-04-20\n") && s.contains("All 4 reviews"));
        assertFalse(s, s.contains("Sweet And Juicy")); // the oldest of four: only the first three are shown
        assertTrue(s, s.contains("Related products\nRobusta Banana\n₹ 50/-"));
        assertEquals(View.GONE, d.findViewById(R.id.textoutofstock_pd).getVisibility());
        assertTrue(shadowOf((android.webkit.WebView) d.findViewById(R.id.webviewDescription)).getLastLoadDataWithBaseURL().data
                .contains("<b>Devgad Alphonso</b>"));
        // With four reviews, 50 and 25 equal two and one of them.
        assertEquals(50, progress(d, R.id.progressBar5));
        assertEquals(25, progress(d, R.id.progressBar4));
        assertEquals(0, progress(d, R.id.progressBar1));
        assertEquals("0", text(d, R.id.textCartItemcount_cartActivity));
        // Adding a product without options goes straight into the cart, and the badge moves from 0
        // to 1.
        d.findViewById(R.id.buttonAddtoCart_productDetailsActivity).performClick();
        assertEquals("1", text(d, R.id.textCartItemcount_cartActivity));

        // Opening the same product again finds it in the cart and in the recently viewed list.
        ProductDetailsActivity again = details("1");
        assertEquals("GO TO CART", text(again, R.id.buttonAddtoCart_productDetailsActivity));
        assertEquals("1", text(again, R.id.textCartItemcount_cartActivity));
        assertTrue(texts(again).contains("Recently viewed\nAlphonso Mango\n"));
    }

    @Test
    public void titleAndDescriptionFollowTheLanguage() {
        // The "lastLanguage" preference picks the Marathi title and description.
        pref().edit().putString("lastLanguage", "mr").commit();
        ProductDetailsActivity d = details("1");
        assertEquals("हापूस आंबा", text(d, R.id.textProductTitle_productDetails));
        assertTrue(shadowOf((android.webkit.WebView) d.findViewById(R.id.webviewDescription)).getLastLoadDataWithBaseURL().data
                .contains("<b>देवगड हापूस</b>"));
    }

    @Test
    public void stockMessages() {
        // Low stock is reported with the exact count, even when that count is 1.
        assertEquals("Only 2 products are left", text(details("6"), R.id.textoutofstock_pd));
        assertEquals("Only 1 products are left", text(details("15"), R.id.textoutofstock_pd));
        ProductDetailsActivity tomato = details("4");
        assertEquals(View.VISIBLE, tomato.findViewById(R.id.textoutofstock_pd).getVisibility());
        assertEquals("Out of stock", text(tomato, R.id.textoutofstock_pd));
        // Out of stock blocks adding, so the cart table stays empty.
        tomato.findViewById(R.id.buttonAddtoCart_productDetailsActivity).performClick();
        assertEquals("Out of Stock", ShadowToast.getTextOfLatestToast());
        assertEquals("", cart());
    }

    @Test
    public void offWifiWithoutAMobileRadio() {
        radio(android.net.ConnectivityManager.TYPE_WIFI, false); // a Wi-Fi-only tablet away from its Wi-Fi
        radio(android.net.ConnectivityManager.TYPE_MOBILE, null);
        // Without any connection, the screen finishes on creation.
        assertTrue(details("1").isFinishing());
        assertEquals("No Internet Connection Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imagesFullScreen() {
        ProductDetailsActivity d = open("1", "11", "Alphonso Mango");
        assertEquals(View.VISIBLE, d.findViewById(R.id.imageView4_productDetails).getVisibility());
        // The gallery array's fifth name is empty, so the fifth thumbnail is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.imageView5_productDetails).getVisibility());
        d.findViewById(R.id.imageView2_productDetails).performClick();
        d.findViewById(R.id.imageHeading_productDetails).performClick();
        // Tapping the second thumbnail makes it the head image. Tapping the head then saves that
        // image and the whole array in the preferences that ImageDetailsActivity reads.
        assertEquals("http://www.storefront.example/uploads/product_gallery/mango_g1.jpg", pref().getString("headImage", ""));
        assertEquals("[\"mango.jpg\",\"mango_g1.jpg\",\"mango_g2.jpg\",\"mango_g3.jpg\",\"\"]", pref().getString("imageArray", ""));
        ImageDetailsActivity images = start(d);
        assertEquals(View.VISIBLE, images.findViewById(R.id.imageView4_imageDetails).getVisibility());
        assertEquals(View.GONE, images.findViewById(R.id.imageView5_imageDetails).getVisibility());
        images.findViewById(R.id.imageView3_imageDetails).performClick();
        // The tapped thumbnail gets the selected background.
        assertEquals(R.drawable.selectable_image,
                shadowOf(images.findViewById(R.id.imageView3_imageDetails).getBackground()).getCreatedFromResId());
    }

    @Test
    public void productVideo() {
        ProductDetailsActivity d = open("1", "11", "Alphonso Mango");
        View thumbnail = d.findViewById(R.id.imageVideoViewThumbnail_productDetails);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        // The player page is filled with the embed link built from the product's video id.
        assertTrue(player(d).contains("/embed/hApUsMango1?"));
        thumbnail.performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.video_layout).getVisibility());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.layoutImage_productDetails).getVisibility());
        // Tapping an image thumbnail closes the video and brings the image back.
        d.findViewById(R.id.imageView1_productDetails).performClick();
        assertEquals(View.GONE, d.findViewById(R.id.video_layout).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.layoutImage_productDetails).getVisibility());
    }

    private static String player(Activity d) {
        return shadowOf((android.webkit.WebView) d.findViewById(R.id.youtubePlayerView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void videoIdFromEachLinkForm() {
        assertTrue(player(details("10")).contains("/embed/SunOilFry02?"));    // .../embed/<id>?rel=0
        assertTrue(player(details("17")).contains("/embed/AssamTea003?"));    // .../videos/<id>
        // A product with no video link shows no thumbnail.
        assertEquals(View.GONE, details("2").findViewById(R.id.imageVideoViewThumbnail_productDetails).getVisibility());
    }

    @Test
    public void chooseSizeAndColour() {
        ProductDetailsActivity d = open("5", "52", "Kitchen Apron");
        View add = d.findViewById(R.id.buttonAddtoCart_productDetailsActivity);
        assertTrue(texts(d).contains("Select Size\nSize chart\nS\nM\nL\nSelect Color\n"));
        // Adding needs a size first and then a colour, and each missing choice is reported in
        // turn.
        add.performClick();
        assertEquals("Select Size", ShadowToast.getTextOfLatestToast());
        tap(row(d, R.id.recyclerivewOption, "M"));
        assertEquals("M", text(d, R.id.textOptionPosition));
        add.performClick();
        assertEquals("Select Color", ShadowToast.getTextOfLatestToast());
        RecyclerView colours = d.findViewById(R.id.recyclerviewColor_produtDetailsActivity);
        // Child 1 of the colour list is the second colour.
        tap(colours.getChildAt(1));
        add.performClick();
        assertEquals("Product Added In Cart", toast());
        assertEquals("20|3|Size : M|202|205|#1976D2\n", cart()); // the lower stock: M has 6, blue 3

        // The option heading opens the size chart as a bottom sheet, and its close icon dismisses
        // it.
        d.findViewById(R.id.textOptionBottomHeading).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Size chart", ((TextView) sheet.findViewById(R.id.textDialogHeading_bottomDialog)).getText().toString());
        sheet.findViewById(R.id.imagecloseDialog_bottomSheet).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void optionStockOfASizeOnlyOrColourOnlyProduct() {
        ProductDetailsActivity bag = details("23");
        tap(row(bag, R.id.recyclerivewOption, "Large"));
        bag.findViewById(R.id.buttonAddtoCart_productDetailsActivity).performClick();
        ProductDetailsActivity towels = details("21");
        tap(((RecyclerView) towels.findViewById(R.id.recyclerviewColor_produtDetailsActivity)).getChildAt(1));
        towels.findViewById(R.id.buttonAddtoCart_productDetailsActivity).performClick();
        // A size-only product stores its size and size id with empty colour fields, and a
        // colour-only product stores its colour id and code with an empty size. The stock is that
        // of the chosen option, 10 and 7 here.
        assertEquals("23|10|Size : Large|222||\n21|7|||212|#FFEB3B\n", cart());
    }

    @Test
    public void openARelatedProduct() {
        ProductDetailsActivity d = open("1", "11", "Alphonso Mango");
        View tomato = row(d, R.id.recyclerview_relatedProduct_productDetailsActivity, "Tomato");
        // An out-of-stock related product is still listed, marked with its overlay image.
        assertEquals(View.VISIBLE, tomato.findViewById(R.id.imageOutOfStock_productdetailsRowlist).getVisibility());
        row(d, R.id.recyclerview_relatedProduct_productDetailsActivity, "Shimla Apple").performClick();
        // Opening a related product finishes the current details screen and starts a new one. The
        // category preference stays the same.
        assertTrue(d.isFinishing());
        ProductDetailsActivity apple = start(d);
        assertEquals("Shimla Apple", text(apple, R.id.textProductTitle_productDetails));
        assertEquals("1", pref().getString("categoryId", ""));
    }

    @Test
    public void readAllReviews() {
        ProductDetailsActivity d = open("1", "11", "Alphonso Mango");
        d.findViewById(R.id.layoutViewAllReview).performClick();
        AllReviewActivity all = start(d);
        RecyclerView list = all.findViewById(R.id.recyclerview_reviewActivity);
        // Unlike the details screen, which shows three reviews, the full list holds all four.
        assertEquals(4, list.getAdapter().getItemCount());
        String s = texts(all);
        // This list shows the review title as written, while the details screen capitalises each
        // word, so the two assertions use different text.
        assertTrue(s, s.contains("3\nAverage\nGood taste but small size.\nArjun Rao\n2025-04-20 13:30:00\n"));
        // Scrolling and idling lay out the last row, since texts only sees children that are
        // drawn.
        list.scrollToPosition(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        s = texts(all);
        assertTrue(s, s.contains("5\nSweet and juicy\nGenuine Devgad hapus, well packed.\nSneha Kulkarni\n2025-04-12 09:15:00\n"));
    }
}
