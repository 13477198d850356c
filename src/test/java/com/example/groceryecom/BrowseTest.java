/*
 * Robolectric tests that drive the shop's browse screens: the home sliders, the five ways into
 * categories, the offers tab, the product list's sort, filter and layout switch, and the recently
 * viewed strip, followed by rules on language fallback, discounts, filter bounds, lifecycle and
 * failed loads. Screens are chained by reading the intent the previous activity started and
 * building the next activity from it, so each started intent is consumed once. Shared preferences
 * carry the chosen category, subcategory and product ids between screens, and open() writes them
 * just as a tap would. The recently viewed rows live in the SQLite table TABLE_RV, which rowsIn
 * counts. Each read helper waits on a layout condition before touching child views, so assertions
 * only see bound rows.
 */
package com.example.groceryecom;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.example.groceryecom.allCategories.AllCategoriesActivity;
import com.example.groceryecom.filter.FilterActivity;
import com.example.groceryecom.product.ProductActivity;
import com.example.groceryecom.product_details.ProductDetailsActivity;
import com.example.groceryecom.product_details.SQLiteHelper;
import com.example.groceryecom.subcategory.SubCategoryActivity;
import com.varunest.sparkbutton.SparkButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** J08, J09 home sliders, J10 categories, J19 offers, J11-J14 product list, sort, filter, J18 recently viewed. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends ShopTest {

    /**
     * Page 0 of the top slider leads straight to a product (id 1), and page 1 leads to a
     * category's product list with the four expected titles.
     */
    @Test
    public void topSliderOpensProductOrCategory() throws Exception {
        MainActivity main = home();
        ViewPager pager = main.findViewById(R.id.mViewPager_mainActivity);
        // page() finds the child by its adapter position, not by child index, so the tap lands on
        // page 0 even if the pager has auto-advanced.
        page(pager, 0).performClick();
        // opened() only reads the started intent and builds nothing, so the productId written to
        // preferences is the only other trace of the tap.
        assertEquals(ProductDetailsActivity.class.getName(), opened(main));
        assertEquals("1", pref().getString("productId", ""));
        page(pager, 1).performClick();
        ProductActivity list = next(main);
        assertEquals(asList("Cow Milk", "Whole Wheat Bread", "Salted Butter", "Fresh Paneer"), titles(list, null));
    }

    /**
     * The three offer pages cover the three kinds of target: product 17, category 5 and an
     * external link.
     */
    @Test
    public void offerSliderOpensProductCategoryOrLink() throws Exception {
        MainActivity main = home();
        ViewPager pager = main.findViewById(R.id.BottomViewPager_mainActivity);
        page(pager, 0).findViewById(R.id.imageBottomPagerSlider_mainactivity_rowlist).performClick();
        assertEquals(ProductDetailsActivity.class.getName(), opened(main));
        assertEquals("17", pref().getString("productId", ""));
        page(pager, 1).findViewById(R.id.imageBottomPagerSlider_mainactivity_rowlist).performClick();
        assertEquals(ProductActivity.class.getName(), opened(main));
        assertEquals("5", pref().getString("categoryId", ""));
        page(pager, 2).findViewById(R.id.imageBottomPagerSlider_mainactivity_rowlist).performClick();
        // The third page starts no screen of the app; its intent is ACTION_VIEW with the link as
        // data, which any installed browser could answer.
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.com/recipes", link.getDataString());
    }

    /**
     * One main activity is reused through the entry points marked a to e, so each step's
     * preference writes overwrite those of the step before.
     */
    @Test
    public void categoriesFromAllFiveEntryPoints() throws Exception {
        MainActivity main = home();
        RecyclerView grid = main.findViewById(R.id.recyclerview_category_mainActivity);
        assertEquals(6, grid.getChildCount());
        grid.getChildAt(0).performClick();                                     // a. home grid
        SubCategoryActivity sub = next(main);
        RecyclerView subs = rows(sub, R.id.recyclerview_SubCategoryActivity);
        assertTrue(texts(sub).contains("Fruits & Vegetables\nSub categories\nFresh Fruits\nFresh Vegetables\n"));
        subs.getChildAt(1).performClick();                                     // e. subcategory screen
        ProductActivity list = next(sub);
        assertEquals(asList("Onion", "Tomato", "Potato"), titles(list, null));
        // The list header begins with 0, then the subcategory name picked on the screen before.
        assertTrue(texts(list).startsWith("0\nFresh Vegetables\n"));
        grid.getChildAt(5).performClick();                                     // no subcategories: the list
        assertEquals(asList("Potato Chips", "Roasted Peanuts"), titles(next(main), null));

        main.findViewById(R.id.textAllCategories_mainActivity).performClick(); // b. all categories
        AllCategoriesActivity all = next(main);
        rows(all, R.id.recyclerview_allCategoryActivity).getChildAt(2).performClick();
        // Row index 2 of the all-categories screen writes category id 3, so rows map to ids offset
        // by one here.
        assertEquals(SubCategoryActivity.class.getName(), opened(all));
        assertEquals("3", pref().getString("categoryId", ""));

        main.findViewById(R.id.imageCategoryOption_navigation).performClick(); // d. drawer
        rows(main, R.id.recyclerview_Navigation_mainActivity).getChildAt(1).performClick();
        sub = next(main);
        assertEquals("Rice\nDals & Pulses\nEdible Oils\nMasalas & Spices\n", texts(rows(sub, R.id.recyclerview_SubCategoryActivity)));

        main.findViewById(R.id.nav_category_fragment).performClick();         // c. category tab
        ExpandableListView groups = expanded(main);
        // After expanded() opens group 0, flat position 1 is that group's first subcategory, so
        // this tap must write category 1 over the id the drawer step left.
        groups.performItemClick(groups.getChildAt(1), 1, 0);
        assertEquals("the tab's category, not the one opened before", "1", pref().getString("categoryId", ""));
        assertEquals(asList("Alphonso Mango", "Robusta Banana", "Shimla Apple"), titles(next(main), null));
    }

    /**
     * The adapter holds all 22 discounted products, while only the laid-out rows can be read or
     * tapped.
     */
    @Test
    public void offersTabListsDiscountedProducts() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.nav_offer_fragment).performClick();
        RecyclerView offers = rows(main, R.id.recyclerview_offers_offerFragment);
        assertEquals(22, offers.getAdapter().getItemCount());
        // Worked discount: 399 down to 299 is 100 off, and 100/399 is about 25.06%, shown as 25%
        // off.
        assertTrue(texts(offers.getChildAt(0)).equals("Kitchen Apron\n₹ 299/-\n399\n 25% off\n25% off\n"));
        offers.getChildAt(1).performClick();
        assertEquals(ProductDetailsActivity.class.getName(), opened(main));
        assertEquals("23", pref().getString("productId", ""));
    }

    /**
     * Logging in as user 1 lets the list mark wishlist items; the path goes from category 4
     * through its first subcategory to the list.
     */
    @Test
    public void productListShowsPricesDiscountRibbonAndHearts() throws Exception {
        pref().edit().putString("loginkey", "true").putString("userId", "1").commit();
        open("4", "", "Beverages");
        SubCategoryActivity sub = Robolectric.buildActivity(SubCategoryActivity.class).setup().get();
        rows(sub, R.id.recyclerview_SubCategoryActivity).getChildAt(0).performClick();
        ProductActivity list = next(sub);
        RecyclerView products = rows(list, R.id.recyclerview_productActivity);
        // 280 down to 240 is 40 off, and 40/280 is about 14.3%, shown as 14% off; Feature follows
        // as the row's last text.
        assertEquals("Assam Tea\n₹240/-\n280\n 14% off\nFeature\n", texts(products.getChildAt(0)));
        // hearted() reads the SparkButton's private checked flag, because the button's drawable
        // alone does not tell the state.
        assertTrue("in the wishlist", hearted(products.getChildAt(0)));
        assertFalse(hearted(products.getChildAt(1)));
        products.getChildAt(1).performClick();
        assertEquals(ProductDetailsActivity.class.getName(), opened(list));
        assertEquals("18", pref().getString("productId", ""));
    }

    /**
     * One switch goes to a linear list and the other back to a two-span staggered grid; the
     * product order must not change either way.
     */
    @Test
    public void gridAndListSwitch() throws Exception {
        open("1", "11", "Fresh Fruits");
        ProductActivity list = Robolectric.buildActivity(ProductActivity.class).setup().get();
        RecyclerView products = rows(list, R.id.recyclerview_productActivity);
        list.findViewById(R.id.layoutSwitchList_productActivity).performClick();
        assertTrue(products.getLayoutManager() instanceof LinearLayoutManager);
        // null as the old adapter accepts the current one, since a layout switch need not replace
        // the adapter.
        assertEquals(asList("Alphonso Mango", "Robusta Banana", "Shimla Apple"), titles(list, null));
        list.findViewById(R.id.imageSwitchList_productActivity).performClick();
        assertEquals(2, ((StaggeredGridLayoutManager) products.getLayoutManager()).getSpanCount());
        assertEquals(asList("Alphonso Mango", "Robusta Banana", "Shimla Apple"), titles(list, null));
    }

    @Test
    public void sortHighLowNewest() throws Exception {
        open("1", "11", "Fresh Fruits");
        ProductActivity list = Robolectric.buildActivity(ProductActivity.class).setup().get();
        // Keeping the current adapter makes titles() wait for a different one, so the rows read
        // are the sorted ones and not the stale ones.
        Object before = rows(list, R.id.recyclerview_productActivity).getAdapter();
        // Each row holds the expected toast text followed by the three titles in order; subList(1,
        // 4) drops the toast text.
        String[][] sorts = {{"High to Low", "Alphonso Mango", "Shimla Apple", "Robusta Banana"},
                {"Low to High", "Robusta Banana", "Shimla Apple", "Alphonso Mango"},
                {"Newest", "Robusta Banana", "Alphonso Mango", "Shimla Apple"}};
        int[] radios = {R.id.radiobuttonHightoLow, R.id.radiobuttonLowtoHigh, R.id.radiobuttonNewest};
        // The dialog is reopened for every sort; Newest gives the same order whatever price sort
        // came before it.
        for (int i = 0; i < radios.length; i++) {
            list.findViewById(R.id.layoutSort).performClick();
            ShadowDialog.getLatestDialog().findViewById(radios[i]).performClick();
            assertEquals(sorts[i][0], ShadowToast.getTextOfLatestToast());
            assertEquals(asList(sorts[i]).subList(1, 4), titles(list, before));
            // The adapter just checked becomes the one the next round must see replaced.
            before = ((RecyclerView) list.findViewById(R.id.recyclerview_productActivity)).getAdapter();
        }
    }

    /**
     * Five rounds through the filter screen: price only, then more criteria, then keeping the
     * choices, then changing the brand, and finally clearing.
     */
    @Test
    public void filterByPriceRatingDiscountTypeBrandThenClear() throws Exception {
        open("1", "11", "Fresh Fruits");
        ProductActivity list = Robolectric.buildActivity(ProductActivity.class).setup().get();
        rows(list, R.id.recyclerview_productActivity);
        list.findViewById(R.id.layoutFilter).performClick();
        FilterActivity filter = next(list);
        CrystalRangeSeekbar price = filter.findViewById(R.id.rangeSeekbar1);
        // slide() computes touch x from the bar's width, so it needs a laid-out bar; at width 0
        // every touch would land on the same spot.
        waitFor(() -> price.getWidth() > 0);
        // The minimum thumb moves from 0 to 100, then the maximum from 5000, the top of slide()'s
        // scale, to 1000.
        slide(price, 0, 100);
        slide(price, 5000, 1000);
        assertTrue(texts(filter).contains("₹ 100\n₹ 1000\n"));
        filter.findViewById(R.id.buttonApply_filterActivity).performClick();
        list = next(filter);
        // A price range of 100 to 1000 drops Robusta Banana.
        assertEquals(asList("Alphonso Mango", "Shimla Apple"), titles(list, null));

        list.findViewById(R.id.layoutFilter).performClick();
        filter = next(list);
        // Rating 4, a 10 percent discount, type Hot and the first brand are added on top of the
        // kept price range.
        filter.findViewById(R.id.radiobutton4).performClick();
        filter.findViewById(R.id.radiobutton_10Percent).performClick();
        filter.findViewById(R.id.radiobutton_Hot).performClick();
        rows(filter, R.id.recyclerview_brandsFilterActivity).getChildAt(0).findViewById(R.id.checkboxBrand).performClick();
        filter.findViewById(R.id.buttonApply_filterActivity).performClick();
        list = next(filter);
        assertEquals(asList("Alphonso Mango"), titles(list, null));

        list.findViewById(R.id.layoutFilter).performClick();                // the choices are kept and still apply
        filter = next(list);
        filter.findViewById(R.id.buttonApply_filterActivity).performClick();
        list = next(filter);
        assertEquals(asList("Alphonso Mango"), titles(list, null));

        list.findViewById(R.id.layoutFilter).performClick();                // another brand moves the check and the filter
        filter = next(list);
        // Checking the second brand replaces the first, and no fruit matches it.
        rows(filter, R.id.recyclerview_brandsFilterActivity).getChildAt(1).findViewById(R.id.checkboxBrand).performClick();
        filter.findViewById(R.id.buttonApply_filterActivity).performClick();
        list = next(filter);
        assertEquals(asList(), titles(list, null));

        list.findViewById(R.id.layoutFilter).performClick();                // and is kept: shown checked and sent
        filter = next(list);
        RecyclerView brands = rows(filter, R.id.recyclerview_brandsFilterActivity);
        // The brand control is a RadioButton, so only one brand can be checked at a time.
        assertTrue(((RadioButton) brands.getChildAt(1).findViewById(R.id.checkboxBrand)).isChecked());
        filter.findViewById(R.id.buttonApply_filterActivity).performClick();
        list = next(filter);
        assertEquals(asList(), titles(list, null));

        list.findViewById(R.id.layoutFilter).performClick();
        filter = next(list);
        rows(filter, R.id.recyclerview_brandsFilterActivity);
        View clear = filter.findViewById(R.id.textClearFields_filterActivity);
        // The clear link is shown while choices are saved, hides itself once clicked, and the next
        // apply lists all three fruits.
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals(View.GONE, clear.getVisibility());
        filter.findViewById(R.id.buttonApply_filterActivity).performClick();
        assertEquals(asList("Alphonso Mango", "Robusta Banana", "Shimla Apple"), titles(next(filter), null));
    }

    /**
     * Four product screens are opened in turn to record views, and each open must add exactly one
     * TABLE_RV row before the next starts.
     */
    @Test
    public void recentlyViewedShownReopenedScrolledCleared() throws Exception {
        String[] seen = {"1", "3", "17", "20"};
        for (int i = 0; i < seen.length; i++) {
            pref().edit().putString("productId", seen[i]).commit();
            Robolectric.buildActivity(ProductDetailsActivity.class).setup();
            // n is an effectively final copy of i+1 for the lambda, which cannot capture the
            // changing loop variable i.
            long n = i + 1;
            waitFor(() -> rowsIn("TABLE_RV") == n);
        }
        MainActivity main = home();
        RecyclerView strip = rows(main, R.id.listview_homeFragment);
        assertTrue(texts(main).contains("Recently viewed"));
        // The strip's row 1 later opens product 17, the third one viewed, and row 0 shows Kitchen
        // Apron.
        assertEquals("Kitchen Apron\n", texts(strip.getChildAt(0)));
        main.findViewById(R.id.imageShowMoreProduct).performClick();
        // The right arrow scrolls until the last of the four rows (index 3) is fully visible; the
        // left arrow scrolls back to index 0.
        waitFor(() -> ((LinearLayoutManager) strip.getLayoutManager()).findLastCompletelyVisibleItemPosition() == 3);
        main.findViewById(R.id.imageShowMoreProduct_left).performClick();
        waitFor(() -> ((LinearLayoutManager) strip.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0);
        strip.getChildAt(1).performClick();
        assertEquals(ProductDetailsActivity.class.getName(), opened(main));
        assertEquals("17", pref().getString("productId", ""));

        // Clearing takes the popup menu's first item and then the dialog's positive button; the
        // rows go to 0 and home finishes so a fresh one starts.
        main.findViewById(R.id.imageClearRecentViewed_homeFragment).performClick();
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rowsIn("TABLE_RV") == 0);
        assertTrue(main.isFinishing());
        // The restarted home is built from the intent the finished one started; without rows it
        // has no Recently viewed heading.
        MainActivity again = next(main);
        waitFor(() -> texts(again).contains("Fruits & Vegetables"));
        assertFalse(texts(again).contains("Recently viewed"));
    }

    // ---------------------------------------------------------------------------------------------
    // rules

    @Test
    public void namesInMarathiAndHindiFallBackToEnglish() throws Exception {
        // With Marathi chosen, category 0 shows its Marathi name, while category 5 has none and
        // falls back to the English Snacks.
        pref().edit().putString("lastLanguage", "mr").commit();
        MainActivity main = home();
        RecyclerView grid = main.findViewById(R.id.recyclerview_category_mainActivity);
        assertEquals("फळे आणि भाज्या\n", texts(grid.getChildAt(0)));
        assertEquals("Snacks\n", texts(grid.getChildAt(5)));
        main.findViewById(R.id.textAllCategories_mainActivity).performClick();
        AllCategoriesActivity all = next(main);
        rows(all, R.id.recyclerview_allCategoryActivity).getChildAt(5).performClick();
        // A list opened from a fallback name must use that English name as its title.
        assertTrue("the shown name, not an empty one", texts(next(all)).startsWith("0\nSnacks\n"));

        main.findViewById(R.id.nav_category_fragment).performClick();
        ExpandableListView groups = expanded(main);
        // With group 0 expanded, flat position 2 is its second subcategory, the one whose Marathi
        // title the list header must show.
        groups.performItemClick(groups.getChildAt(2), 2, 0);
        ProductActivity list = next(main);
        assertTrue(texts(list).startsWith("0\nताज्या भाज्या\n"));
        assertEquals(asList("कांदा", "टोमॅटो", "बटाटा"), titles(list, null));

        // Hindi with only category 6 set: one product has a Hindi name and the other falls back to
        // English.
        pref().edit().putString("lastLanguage", "hi").commit();
        open("6", "", "");
        assertEquals(asList("आलू चिप्स", "Roasted Peanuts"),
                titles(Robolectric.buildActivity(ProductActivity.class).setup().get(), null));
    }

    /**
     * 40 down to 35 is 5 off, exactly 12.5%, shown as 13%, so halves round up; the tomato has no
     * discount and is out of stock.
     */
    @Test
    public void discountOutOfStockAndHeartFollowTheProduct() throws Exception {
        pref().edit().putString("loginkey", "true").putString("userId", "1").commit();
        open("1", "12", "Fresh Vegetables");
        RecyclerView products = rows(Robolectric.buildActivity(ProductActivity.class).setup().get(), R.id.recyclerview_productActivity);
        View onion = products.getChildAt(0), tomato = products.getChildAt(1);
        assertEquals("Onion\n₹35/-\n40\n 13% off\n", texts(onion));
        assertEquals(View.GONE, onion.findViewById(R.id.imageOutOfStock_productRowlist).getVisibility());
        assertEquals("no discount: no struck price, no \"% off\"", "Tomato\n₹30/-\n", texts(tomato));
        assertEquals(View.VISIBLE, tomato.findViewById(R.id.imageOutOfStock_productRowlist).getVisibility());

        // The user is still logged in here, so an unhearted product 1 shows that hearts follow
        // each product's id.
        open("1", "11", "Fresh Fruits");
        products = rows(Robolectric.buildActivity(ProductActivity.class).setup().get(), R.id.recyclerview_productActivity);
        assertFalse("product 1 is not product 17 or 10 of the wishlist", hearted(products.getChildAt(0)));
    }

    /**
     * open("", "", "") leaves no category or subcategory set, and each filtered() call varies one
     * bound over that whole list.
     */
    @Test
    public void filterAppliesEveryBound() throws Exception {
        open("", "", "");
        // A brand of 4 alone yields two products, and type Sale alone yields two others.
        assertEquals(asList("Assam Tea", "Filter Coffee"), filtered("0", "1000000", "", "", "0", "", "4"));
        assertEquals(asList("Basmati Rice", "Kitchen Apron"), filtered("0", "1000000", "", "", "0", "Sale", ""));
        // A brand given as a single space leaves products from several categories, and prices
        // exactly 100 or 160 must be kept.
        assertEquals("bounds included", asList("Shimla Apple", "Toor Dal", "Moong Dal", "Sunflower Oil", "Roasted Peanuts"),
                filtered("100", "160", "", "", "0", "", " "));
        // Offer 21 to 30 keeps the two products whose discounts fall inside it, such as the apron
        // at 25%; 60 to 100 keeps none.
        assertEquals(asList("Kitchen Apron", "Cloth Shopping Bag"), filtered("0", "1000000", "21", "30", "0", "", ""));
        assertEquals(asList("Alphonso Mango", "Basmati Rice", "Sunflower Oil", "Assam Tea"), filtered("0", "1000000", "", "", "4", "", ""));
        assertEquals(asList(), filtered("0", "1000000", "60", "100", "0", "", ""));
    }

    /**
     * The list opens from filter extras with a minimum of 100, and after a product tap and a stop
     * and restart it must still leave out Robusta Banana.
     */
    @Test
    public void filteredListKeepsItsFilterAfterAProduct() throws Exception {
        open("1", "11", "Fresh Fruits");
        ActivityController<ProductActivity> controller = Robolectric.buildActivity(ProductActivity.class,
                fromFilter("100", "1000000", "", "", "0", "", "")).setup();
        RecyclerView products = rows(controller.get(), R.id.recyclerview_productActivity);
        Object before = products.getAdapter();
        products.getChildAt(0).performClick();
        // This is the lifecycle a list goes through when the details screen covers it and is then
        // left.
        controller.pause().stop().restart().resume();
        assertEquals(asList("Alphonso Mango", "Shimla Apple"), titles(controller.get(), before));
    }

    /**
     * A short pause and resume must leave all three products, checked here after a layout switch.
     */
    @Test
    public void listKeepsItsProductsWhenPausedAndResumed() throws Exception {
        open("1", "11", "Fresh Fruits");
        ActivityController<ProductActivity> controller = Robolectric.buildActivity(ProductActivity.class).setup();
        rows(controller.get(), R.id.recyclerview_productActivity);
        controller.pause().resume();                                         // e.g. another window on top a moment
        controller.get().findViewById(R.id.layoutSwitchList_productActivity).performClick();
        assertEquals(asList("Alphonso Mango", "Robusta Banana", "Shimla Apple"), titles(controller.get(), null));
    }

    /**
     * A rating saved in FILTERPREF makes the clear link visible on open, while the brand request
     * fails inside whileNothingAnswers.
     */
    @Test
    public void filterClearWorksWhenTheBrandsFailedToLoad() {
        RuntimeEnvironment.getApplication().getSharedPreferences("FILTERPREF", Context.MODE_PRIVATE).edit()
                .putString("rating", "4").commit();                               // a filter saved on an earlier visit
        FilterActivity filter = whileNothingAnswers(() -> {                  // the brands fail
            FilterActivity f = Robolectric.buildActivity(FilterActivity.class).setup().get();
            // The activity is returned only once the latest dialog has closed, so the failed load
            // has finished.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            return f;
        });
        filter.findViewById(R.id.textClearFields_filterActivity).performClick();
        assertEquals(View.GONE, filter.findViewById(R.id.textClearFields_filterActivity).getVisibility());
        // After the clear, the brand list is fetched again outside the failure block and holds six
        // brands.
        assertEquals("the brands are asked for again", 6, rows(filter, R.id.recyclerview_brandsFilterActivity).getAdapter().getItemCount());
    }

    /**
     * Wi-Fi is off and the mobile type gets null, as on a device without a mobile radio; the
     * screen must still report no connection.
     */
    @Test
    public void subcategoriesOnADeviceWithoutMobileRadio() {
        open("1", "", "Fruits & Vegetables");
        radio(ConnectivityManager.TYPE_WIFI, false);                         // Wi-Fi off, no mobile radio
        radio(ConnectivityManager.TYPE_MOBILE, null);
        // With no connection the screen finishes during setup and shows a toast.
        assertTrue(Robolectric.buildActivity(SubCategoryActivity.class).setup().get().isFinishing());
        assertEquals("No Internet Connection Available", toast());
        radio(ConnectivityManager.TYPE_WIFI, true);                          // Wi-Fi on: the subcategories load
        SubCategoryActivity sub = Robolectric.buildActivity(SubCategoryActivity.class).setup().get();
        assertEquals("Fresh Fruits\nFresh Vegetables\n", texts(rows(sub, R.id.recyclerview_SubCategoryActivity)));
    }

    /**
     * A home left for the category tab must stop its top slider, while the new home shown after
     * returning keeps sliding.
     */
    @Test
    public void aLeftHomeStopsItsSlidesAndTheHomeShownSlides() throws Exception {
        MainActivity main = home();
        ViewPager left = main.findViewById(R.id.mViewPager_mainActivity);
        // Waiting for a move past page 0 proves the slider was running before the home is left.
        waitFor(() -> left.getCurrentItem() > 0);
        main.findViewById(R.id.nav_category_fragment).performClick();
        expanded(main);
        int at = left.getCurrentItem();
        long later = System.currentTimeMillis() + 4500;                        // more than one slide interval
        main.findViewById(R.id.nav_home_fragment).performClick();
        waitFor(() -> main.findViewById(R.id.mViewPager_mainActivity) != null);
        ViewPager shown = main.findViewById(R.id.mViewPager_mainActivity);
        // Both the new pager's advance and the elapsed time are required, so the old pager had a
        // full interval in which it could have moved.
        waitFor(() -> shown.getCurrentItem() > 0 && System.currentTimeMillis() > later);
        assertEquals("the left home's slides stay", at, left.getCurrentItem());
    }

    /**
     * checkActivities(true) makes startActivity throw when no activity resolves the intent, so the
     * link tap must catch that and show the toast.
     */
    @Test
    public void anOfferLinkNoAppOpensIsTold() throws Exception {
        MainActivity main = home();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);  // a device without a browser
        page(main.findViewById(R.id.BottomViewPager_mainActivity), 2)
                .findViewById(R.id.imageBottomPagerSlider_mainactivity_rowlist).performClick();
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Inside whileNothingAnswers both the all-categories screen and the category tab must report
     * Network Problem; counts 1 then 2 show that each gave its own toast.
     */
    @Test
    public void aFailedCategoryLoadIsTold() throws Exception {
        whileNothingAnswers(() -> {
            Robolectric.buildActivity(AllCategoriesActivity.class).setup();
            waitFor(() -> ShadowToast.shownToastCount() == 1);
            assertEquals("Network Problem", ShadowToast.getTextOfLatestToast());
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.nav_category_fragment).performClick();     // the category tab
            waitFor(() -> ShadowToast.shownToastCount() == 2);
            assertEquals("Network Problem", ShadowToast.getTextOfLatestToast());
            return main;
        });
    }

    // ---------------------------------------------------------------------------------------------
    // helpers

    /** The home screen with its categories shown. */
    static MainActivity home() {
        // rows() returns only after the category grid has bound rows, so callers can tap its
        // children at once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rows(main, R.id.recyclerview_category_mainActivity);
        return main;
    }

    /** Builds the activity the given one started last, with its intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off the shadow's queue, so an activity's started
        // intent can be read only once, by either opened() or next().
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The cast to T is unchecked; a wrong T shows up as a ClassCastException where the result
        // is assigned.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    static String opened(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** What a category or subcategory tap writes before the product list opens. */
    static void open(String categoryId, String subCategoryId, String title) {
        // commit() writes synchronously, so the values are there when the next activity is built
        // on the same thread.
        pref().edit().putString("categoryId", categoryId).putString("subCategoryId", subCategoryId)
                .putString("categoryTitile", title).commit();
    }

    static RecyclerView rows(Activity activity, int id) {
        // The first wait covers views that appear later, such as a fragment's list; the second
        // waits for an adapter, at least one child and a finished layout.
        waitFor(() -> activity.findViewById(id) != null);
        RecyclerView list = activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0 && !list.isLayoutRequested());
        return list;
    }

    /** The product titles once a list other than the given adapter is laid out. */
    static List<String> titles(Activity activity, Object old) {
        RecyclerView list = activity.findViewById(R.id.recyclerview_productActivity);
        // old is compared by identity, and requiring a child per item means the titles are the
        // whole list and not just a visible part.
        waitFor(() -> list.getAdapter() != null && list.getAdapter() != old && !list.isLayoutRequested()
                && list.getChildCount() == list.getAdapter().getItemCount());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.textTitle_productRowlist)).getText().toString());
        }
        return out;
    }

    /** The intent the filter screen opens the list with. */
    private static Intent fromFilter(String min, String max, String offerMin, String offerMax, String rating,
                                     String type, String brand) {
        // The extras use the keys the filter screen sends, with the values kept as strings.
        return new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                .putExtra("strminValue", min).putExtra("strmaxValue", max).putExtra("minValueOffer", offerMin)
                .putExtra("maxValueOffer", offerMax).putExtra("starRatingValue", rating).putExtra("starTrande", type)
                .putExtra("brand", brand);
    }

    /** The list ProductActivity shows when the filter screen opens it with these values. */
    private static List<String> filtered(String min, String max, String offerMin, String offerMax, String rating,
                                         String type, String brand) {
        ProductActivity list = Robolectric.buildActivity(ProductActivity.class,
                fromFilter(min, max, offerMin, offerMax, rating, type, brand)).setup().get();
        List<String> titles = titles(list, null);
        // The no-product layout must be VISIBLE for an empty result and INVISIBLE, not GONE,
        // otherwise.
        assertEquals(titles.isEmpty() ? View.VISIBLE : View.INVISIBLE,
                list.findViewById(R.id.layoutnoProductfound_productActivity).getVisibility());
        return titles;
    }

    /** The category tab with its first category opened. */
    private static ExpandableListView expanded(MainActivity main) {
        waitFor(() -> main.findViewById(R.id.lvExp) != null);
        ExpandableListView groups = main.findViewById(R.id.lvExp);
        // More than three children means several groups are attached before group 0 is tapped.
        waitFor(() -> groups.getExpandableListAdapter() != null && groups.getChildCount() > 3);
        // Tapping flat position 0 expands group 0, so afterwards flat positions 1 and up are its
        // subcategories.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        waitFor(() -> groups.isGroupExpanded(0) && !groups.isLayoutRequested() && groups.getChildCount() > 3);
        return groups;
    }

    /** The shown page of a pager at the adapter position. */
    private static View page(ViewPager pager, int position) throws Exception {
        // More than one child means a page next to the current one is attached too.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 1);
        // ViewPager.LayoutParams keeps the adapter position in a non-public field, and child order
        // does not follow it, so reflection reads it.
        Field f = ViewPager.LayoutParams.class.getDeclaredField("position");
        f.setAccessible(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (f.getInt(pager.getChildAt(i).getLayoutParams()) == position) {
                return pager.getChildAt(i);
            }
        }
        // When the page is not attached, the pager jumps there without animation and searches
        // again; the recursion ends once the pager attaches that page.
        pager.setCurrentItem(position, false);
        return page(pager, position);
    }

    private static boolean hearted(View row) throws Exception {
        // SparkButton keeps its state in the private checked field, read here by reflection.
        Field f = SparkButton.class.getDeclaredField("checked");
        f.setAccessible(true);
        return f.getBoolean(row.findViewById(R.id.spark_button_product_rowList));
    }

    /** Drags a thumb of the price range from one value to another, as a finger does. */
    private static void slide(CrystalRangeSeekbar bar, int from, int to) {
        // r is a 12 dp thumb inset, w the track between insets, and a value v maps to x = r +
        // v/5000 * w; at density 2 on a 1000 px bar, r = 24, w = 952 and 100 lands at 43.04.
        float r = 12 * bar.getResources().getDisplayMetrics().density, w = bar.getWidth() - 2 * r, y = bar.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The down event is at the from value, and the move and up events are at the to value, so
        // the thumb is grabbed and then dragged.
        for (int i = 0; i < 3; i++) {
            float value = i == 0 ? from : to;
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], r + value / 5000f * w, y, 0));
        }
    }

    private static long rowsIn(String table) {
        // Each call opens the database through a new SQLiteHelper and counts the table's rows.
        return DatabaseUtils.queryNumEntries(new SQLiteHelper(RuntimeEnvironment.getApplication()).getReadableDatabase(), table);
    }
}
