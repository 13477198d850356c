/*
 * Exercises the signed-in account screens against the stub server: editing the name, moving the
 * account to a new mobile number through an OTP dialog, uploading a picked photo, listing and
 * editing one's own reviews, and removing wishlist items until the list is empty. Each test signs
 * a seeded user in, drives the screens by clicks, then checks toasts, the user stored on the stub
 * server and the shared "pref" file. Several tests change or delete seeded users, so the server is
 * restarted before every test. The helpers editProfile, dialogText and list hold the steps the
 * tests share.
 */
package com.example.groceryecom;

import static com.example.groceryecom.AccountTest.myAccount;
import static com.example.groceryecom.AccountTest.toast;
import static com.example.groceryecom.LoginTest.dialog;
import static com.example.groceryecom.LoginTest.logIn;
import static com.example.groceryecom.LoginTest.message;
import static com.example.groceryecom.LoginTest.next;
import static com.example.groceryecom.LoginTest.pref;
import static com.example.groceryecom.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.groceryecom.edit_info.EditUserInfoActivity;
import com.example.groceryecom.product_details.ProductDetailsActivity;
import com.example.groceryecom.reviews.ReviewsActivity;
import com.example.groceryecom.wishlist.WishlistActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** J48 edit name, J49 change mobile, J50 change photo, J54 my reviews, J46 wishlist. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ShopTest {

    /** Each job starts from the seeded users. */
    @Before
    public void freshServer() throws Exception {
        // Stopping and starting gives each test the seeded data afresh; without it,
        // changeMobileByOtp, which deletes user 9876543210, would break every later test that logs
        // in with that number, whatever order JUnit picks.
        stopServer();
        startServer();
    }

    /**
     * Signs in as seeded user 9876543210 on the account screen and taps the edit link, returning
     * the EditUserInfoActivity that tap starts.
     */
    static Activity editProfile() {
        Activity account = myAccount("9876543210", "asha1234");
        account.findViewById(R.id.textEditUsermyAccountActivity).performClick();
        return next(account, EditUserInfoActivity.class);
    }

    /**
     * Reads a TextView or EditText of a dialog as a plain String; an id the dialog lacks gives a
     * NullPointerException rather than a failed assertion.
     */
    static String dialogText(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the list has an adapter and exactly the given number of laid-out rows, so a list
     * still loading, or one with a different count, fails in waitFor after ten seconds instead of
     * being read half-filled.
     */
    static RecyclerView list(Activity a, int id, int rows) {
        RecyclerView list = a.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == rows);
        return list;
    }

    @Test
    public void editName() throws Exception {
        Activity edit = editProfile();
        // A photo whose upload failed (the network dropped) does not turn the name save into a second upload.
        edit.findViewById(R.id.imageChangeProfileImage_editInfoActivity).performClick();
        // A real 40×40 PNG is registered under a content URI so the screen's content resolver can
        // open the picked photo as bytes.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(edit.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // With the address pointed where nothing answers, the gallery result starts an upload that
        // fails; the steps wait for that dialog to close before the address goes back to the stub
        // server.
        whileNothingAnswers(() -> {
            shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
            Dialog upload = ShadowDialog.getLatestDialog();
            waitFor(() -> !upload.isShowing());
            return upload;
        });

        edit.findViewById(R.id.etuserName_editUserInfoActivity).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog opens holding the seeded user's stored name, not a blank field.
        assertEquals("Asha Patil", dialogText(d, R.id.etUserInfo_dialogUserName));
        ((EditText) d.findViewById(R.id.etUserInfo_dialogUserName)).setText("Asha Deshmukh");
        d.findViewById(R.id.btnUpdateUserName).performClick();
        MainActivity home = next(edit, MainActivity.class);
        assertEquals("Info Updated Successfully..", ShadowToast.getTextOfLatestToast());
        // The name changed while the image stayed empty, so the failed photo was not sent again
        // along with the name.
        assertEquals("Asha Deshmukh", server.user("9876543210").getString("name"));
        assertEquals("", server.user("9876543210").getString("image"));
        waitFor(() -> text(home, R.id.textUserName_NavHeader).equals("Asha Deshmukh"));
    }

    @Test
    public void changeMobileByOtp() throws Exception {
        Activity edit = editProfile();
        assertEquals("9876543210", text(edit, R.id.etuserMobileNumber_editUserInfoActivity));
        edit.findViewById(R.id.etuserMobileNumber_editUserInfoActivity).performClick();
        Dialog mobile = ShadowDialog.getLatestDialog();
        ((EditText) mobile.findViewById(R.id.etUserMobile_dialogUserInfo)).setText("9822012345");
        mobile.findViewById(R.id.btnUpdateUsermobile).performClick();
        // 9822012345 belongs to the other seeded user, so the server refuses it and the error
        // shows inside the same dialog, which stays open for a second try.
        waitFor(() -> dialogText(mobile, R.id.textMobileDialogError).equals("Mobile number already registered"));

        ((EditText) mobile.findViewById(R.id.etUserMobile_dialogUserInfo)).setText("9000000002");
        mobile.findViewById(R.id.btnUpdateUsermobile).performClick();
        // A free number opens a new dialog; waiting until the latest dialog has the OTP text tells
        // it apart from the mobile dialog, which is recorded as latest until then.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textOTP_mobileVerificationDialog) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        assertEquals("Enter OTP Received on Mobile Number : 9000000002", dialogText(otp, R.id.textOTP_mobileVerificationDialog));
        otp.findViewById(R.id.btnProceedOTP_mobileVerificationDialog).performClick();
        // An empty OTP is caught before any request, which is why the error can be asserted right
        // after the click with no wait.
        assertEquals("Enter OTP", ((EditText) otp.findViewById(R.id.etOTP_mobileVerificationDialog)).getError().toString());
        ((EditText) otp.findViewById(R.id.etOTP_mobileVerificationDialog)).setText("000000");
        otp.findViewById(R.id.btnProceedOTP_mobileVerificationDialog).performClick();
        // A wrong code is refused by the server and reported in the dialog's error text.
        waitFor(() -> dialogText(otp, R.id.textErrorOTP).equals("Invalid OTP"));

        ((EditText) otp.findViewById(R.id.etOTP_mobileVerificationDialog)).setText(server.lastOtp("9000000002"));
        // The code the stub server last sent to the new number completes the change.
        otp.findViewById(R.id.btnProceedOTP_mobileVerificationDialog).performClick();
        next(edit, MainActivity.class);
        assertEquals("Mobile Number Change Successfully.", toast());
        // The account keeps id 1 under the new number and the old number finds no user, so the
        // number is moved, not copied.
        assertEquals("1", server.user("9000000002").getString("id"));
        assertNull(server.user("9876543210"));
    }

    @Test
    public void changePhoto() throws Exception {
        Activity edit = editProfile();
        edit.findViewById(R.id.imageChangeProfileImage_editInfoActivity).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        // Tapping the picture asks for any image through ACTION_PICK; the test answers that
        // request itself below.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(edit.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // Handing back the picked URI is enough to start the upload; no further click is needed
        // before the screen goes home.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        MainActivity home = next(edit, MainActivity.class);
        assertEquals("Info Updated Successfully..", ShadowToast.getTextOfLatestToast());
        // The user's image field names a file that must exist among the server's uploads, and the
        // same name must reach pref under userimage, which can land after the screen change, hence
        // the wait.
        String image = server.user("9876543210").getString("image");
        assertNotNull(server.upload(image));
        waitFor(() -> image.equals(pref().getString("userimage", "")));
    }

    @Test
    public void myReviewsAndEditingOne() throws Exception {
        Activity account = myAccount("9876543210", "asha1234");
        account.findViewById(R.id.textReviews_myAccountActivity).performClick();
        Activity reviews = next(account, ReviewsActivity.class);
        RecyclerView rows = list(reviews, R.id.recyclerview_reviewActivity, 1);
        // A review row reads rating, product title, the EDIT link, text and date, in that order.
        assertEquals("4\nFresh onions\nEDIT\nDry and firm, no spoilage.\n2024-11-05\n", texts(rows.getChildAt(0)));

        rows.getChildAt(0).performClick();
        next(reviews, ProductDetailsActivity.class);
        // Tapping a row opens the product details and hands product 3 over through pref.
        assertEquals("3", pref().getString("productId", ""));

        rows.getChildAt(0).findViewById(R.id.textEditReview_reviewRowlayout).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Fresh onions", dialogText(edit, R.id.etTitle_reviewDialog));
        // The rating is shown padded to two digits, 4 as "04".
        assertEquals("04", dialogText(edit, R.id.textRatingCount_SummaryFragment));
        ((EditText) edit.findViewById(R.id.etTitle_reviewDialog)).setText(" ");
        // A title of one space counts as empty, so the submit shows the error and the dialog is
        // not closed.
        edit.findViewById(R.id.buttonSubmitReview_SummaryFragment).performClick();
        assertEquals("Please Enter Title", ((EditText) edit.findViewById(R.id.etTitle_reviewDialog)).getError().toString());
        ((EditText) edit.findViewById(R.id.etTitle_reviewDialog)).setText("Onions keep well");
        edit.findViewById(R.id.buttonSubmitReview_SummaryFragment).performClick();
        // A saved edit restarts the reviews screen, so the list is read from the new activity,
        // where it reloads with the changed title.
        Activity reloaded = next(reviews, ReviewsActivity.class);
        assertEquals("Review Addedd Successfully..", ShadowToast.getTextOfLatestToast());
        RecyclerView again = list(reloaded, R.id.recyclerview_reviewActivity, 1);
        assertEquals("Onions keep well", ((TextView) again.getChildAt(0).findViewById(R.id.textTitle_reviewRowlist)).getText().toString());
    }

    @Test
    public void myReviewsEmpty() {
        // The second seeded user has written no reviews, so the screen shows its empty message.
        Activity account = myAccount("9822012345", "rahul1234");
        account.findViewById(R.id.textReviews_myAccountActivity).performClick();
        Activity reviews = next(account, ReviewsActivity.class);
        waitFor(() -> texts(reviews).contains("You have not reviewed any products yet"));

        radio(ConnectivityManager.TYPE_WIFI, false); // a Wi-Fi-only tablet away from its Wi-Fi
        radio(ConnectivityManager.TYPE_MOBILE, null);
        account.findViewById(R.id.textReviews_myAccountActivity).performClick();
        next(account, ReviewsActivity.class);
        // With no network the screen still opens but reports the problem by toast.
        assertEquals("Network Problem", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wishlistOpenRemoveAndEmpty() {
        MainActivity home = logIn("9876543210", "asha1234");
        home.findViewById(R.id.textWishlist_Navigation).performClick();
        Activity wishlist = next(home, WishlistActivity.class);
        RecyclerView rows = list(wishlist, R.id.recyclerview_wishlistActivity, 2);
        // The first row lists title, price label, price, old price, discount and the Remove link;
        // ₹240 against 280 is about 14.3% off, shown as 14%.
        assertEquals("Assam Tea\nSpecial price\n\u20b9240/-\n280\n14%\nRemove\n", texts(rows.getChildAt(0)));

        rows.getChildAt(1).performClick();
        next(wishlist, ProductDetailsActivity.class);
        // The second row opens product 10.
        assertEquals("10", pref().getString("productId", ""));

        Activity shown = wishlist;
        // Two rounds, left = 1 then 0: each removes the first of left + 1 rows, so the first round
        // expects 2 rows and the second 1.
        for (int left = 1; left >= 0; left--) {
            list(shown, R.id.recyclerview_wishlistActivity, left + 1).getChildAt(0).findViewById(R.id.imageRemoveProduct_wishlistRowlsit).performClick();
            android.support.v7.app.AlertDialog confirm = dialog();
            assertEquals("Remove this product from your wishlist?", message(confirm));
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Clearing Robolectric's record of dialogs keeps the next round from finding this
            // confirm dialog again as the latest one.
            ShadowDialog.reset();
            // Each removal restarts the wishlist screen, so the next round works on the new
            // activity.
            shown = next(shown, WishlistActivity.class);
            assertEquals("Product Removed.", toast());
        }
        Activity empty = shown;
        // With both items gone the empty view shows, and its button leads back home.
        waitFor(() -> empty.findViewById(R.id.layoutEmptyView_wishlistActivity).getVisibility() == View.VISIBLE);
        empty.findViewById(R.id.buttonStartShopping_wishlistActivity).performClick();
        next(empty, MainActivity.class);
    }
}
