/*
 * Checks who may write a product review and what the review dialog accepts: a signed-in buyer
 * writes one, a guest or a non-buyer is turned away by toast, and a second review of the same
 * product is refused at submit. The helpers tap a button and wait for any progress dialog it
 * opened to close, so each assertion sees the server's answer.
 */
package com.example.groceryecom;

import static com.example.groceryecom.ProductDetailsTest.details;
import static com.example.groceryecom.ProductDetailsTest.login;
import static com.example.groceryecom.ProductDetailsTest.open;
import static com.example.groceryecom.ProductDetailsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.groceryecom.product_details.ProductDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J26: only a buyer writes a review, with title and text, once a product. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest extends ShopTest {

    /** Taps the button and, when it sent a request (opened a progress dialog), waits for the answer. */
    private static void tapAndWait(View button) {
        // Comparing dialog identity before and after the click tells whether the tap showed a new
        // dialog; a tap refused by a toast leaves the latest dialog unchanged and needs no wait.
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        if (progress != before) waitFor(() -> !progress.isShowing());
    }

    /** Taps "WRITE A REVIEW": the review dialog, or null when a toast refuses it. */
    private static Dialog writeReview(ProductDetailsActivity d) {
        tapAndWait(d.findViewById(R.id.buttonAddReview_productDetails));
        Dialog latest = ShadowDialog.getLatestDialog();
        // After the wait the latest dialog is the review form only when it is still showing and
        // has the title field; a closed progress dialog yields null.
        return latest.isShowing() && latest.findViewById(R.id.etTitle_reviewDialog) != null ? latest : null;
    }

    private static void submit(Dialog dialog, String title, String review) {
        ((EditText) dialog.findViewById(R.id.etTitle_reviewDialog)).setText(title);
        ((EditText) dialog.findViewById(R.id.etReviewArea_SummaryFragment)).setText(review);
        tapAndWait(dialog.findViewById(R.id.buttonSubmitReview_SummaryFragment));
    }

    @Test
    public void aBuyerWritesAReview() {
        login("1", "Asha Patil");
        ProductDetailsActivity d = open("5", "52", "Kitchen Apron"); // in her pending order 1004
        Dialog dialog = writeReview(d);
        assertEquals("Review by : Asha Patil", ((TextView) dialog.findViewById(R.id.textUserNameAddReviewDialog_SummaryFragment)).getText().toString());
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        // Setting the bar to 4 updates the count text to the two-digit "04".
        assertEquals("04", ((TextView) dialog.findViewById(R.id.textRatingCount_SummaryFragment)).getText().toString());
        submit(dialog, " ", "");
        assertEquals("Please Enter Title", ((EditText) dialog.findViewById(R.id.etTitle_reviewDialog)).getError().toString());
        // Both fields are checked on the same tap, and the dialog stays open.
        assertEquals("Please Enter Some Text", ((EditText) dialog.findViewById(R.id.etReviewArea_SummaryFragment)).getError().toString());
        assertTrue(dialog.isShowing());
        submit(dialog, "Handy pocket", "Fits well.");
        assertEquals("Review Addedd Successfully..", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        ProductDetailsActivity reloaded = start(d);
        // The new 4-star review joins one already there; an average of 3.5 over 2 reviews means
        // the earlier one has 3 stars.
        assertTrue(texts(reloaded), texts(reloaded).contains("3.5\n2 rating and 2 reviews\n"));
        // The review is shown with each word capitalised, "Handy pocket" as "Handy Pocket".
        assertTrue(texts(reloaded).contains("4\nHandy Pocket\nFits Well.\nAsha Patil\n"));
    }

    @Test
    public void reviewGateAndItsMessages() {
        ProductDetailsActivity d = details("3");
        // Not signed in, the tap gives a toast and no dialog.
        assertEquals(null, writeReview(d));
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());

        login("1", "Asha Patil");
        assertEquals(null, writeReview(details("1"))); // only in her cancelled order 1003
        assertEquals("Haven't purchased this product?", ShadowToast.getTextOfLatestToast());

        // Purchase is checked when the dialog opens and a repeat review only on submit, so this
        // dialog opens and its submit is refused.
        Dialog dialog = writeReview(details("3")); // delivered in 1001, and she has reviewed it already
        submit(dialog, "Again", "Second review");
        assertEquals("already given a review.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
