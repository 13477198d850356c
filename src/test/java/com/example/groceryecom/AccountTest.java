/*
 * Robolectric tests that log in through LoginTest's helpers, open My Account from the home
 * screen's user icon and drive it against ShopTest's test server. Each test checks up to three
 * sides: what the screen shows, the "pref" shared preferences, and the user record the server
 * keeps, read back with server.user. myAccount is the common entry point; it waits on preference
 * keys as markers that the loads behind the screens have finished. The server is restarted before
 * every test because several tests change a seeded user's password, GST number or notification
 * flag.
 */
package com.example.groceryecom;

import static com.example.groceryecom.LoginTest.dialog;
import static com.example.groceryecom.LoginTest.error;
import static com.example.groceryecom.LoginTest.logIn;
import static com.example.groceryecom.LoginTest.message;
import static com.example.groceryecom.LoginTest.next;
import static com.example.groceryecom.LoginTest.pref;
import static com.example.groceryecom.LoginTest.text;
import static com.example.groceryecom.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Switch;

import com.example.groceryecom.change_password.ChangePasswordActivity;
import com.example.groceryecom.login.LoginActivity;
import com.example.groceryecom.myaccount.MyAccountActivity;
import com.example.groceryecom.product_details.SQLiteHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J07 log out, J47 my account, J51 change password, J52 GST, J53 notification switch. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ShopTest {

    /** Each job starts from the seeded users. */
    @Before
    public void freshServer() throws Exception {
        stopServer();
        startServer();
    }

    /** Logs in, lets the home screen load the user, and opens My Account from the user icon, its user_account answer in. */
    static MyAccountActivity myAccount(String mobile, String password) {
        MainActivity home = logIn(mobile, password);
        // Waiting on notificationStatus makes the click happen only after the home screen's own
        // user load has stored its data.
        waitFor(() -> pref().contains("notificationStatus"));
        home.findViewById(R.id.imageUserToolbar_mainActivity).performClick();
        MyAccountActivity account = next(home, MyAccountActivity.class);
        waitFor(() -> pref().contains("userPassword"));
        return account;
    }

    @Test
    public void myAccountShowsTheUser() {
        // The first seeded user has a saved address and notifications on, so the address button
        // reads Change Address and the switch is checked.
        Activity account = myAccount("9876543210", "asha1234");
        waitFor(() -> text(account, R.id.textUserName_myAccountActivity).equals("Asha Patil"));
        assertEquals("9876543210", text(account, R.id.textMobileNumber_myAccountActivity));
        assertEquals("asha.patil@mail.example", text(account, R.id.textEmailId_myAccountActivity));
        assertEquals("Flat 12, Sai Residency, Kothrud, Near City Pride, Pune - 411038", text(account, R.id.etMyAddress_myAccountActivity));
        assertEquals("Change Address", text(account, R.id.textChagneAddress_myAccountActivity));
        assertTrue(((Switch) account.findViewById(R.id.switchNotificationStatus)).isChecked());

        // Clearing the preferences ends the first session without the logout dialog, so the second
        // login starts clean.
        pref().edit().clear().commit();
        Activity rahul = myAccount("9822012345", "rahul1234");
        assertEquals("GST Number: 27AAPFU0939F1ZV", text(rahul, R.id.textGstNumber_myAccountActivity));
        assertEquals("Add Address", text(rahul, R.id.textChagneAddress_myAccountActivity));
        // The second seeded user has a GST number, no address and notifications off, the opposite
        // cases of the first.
        assertFalse(((Switch) rahul.findViewById(R.id.switchNotificationStatus)).isChecked());
    }

    @Test
    public void logOutClearsPrefsAndCart() {
        MyAccountActivity account = myAccount("9876543210", "asha1234");
        SQLiteDatabase db = new SQLiteHelper(account).getWritableDatabase();
        // Puts one row in the cart table so the test can show that logging out empties it.
        db.execSQL("INSERT INTO demoTable1 (product_id, product_qty) VALUES ('3', '1')");
        account.findViewById(R.id.layoutLogoutUser_myAccountActivity).performClick();
        android.support.v7.app.AlertDialog confirm = dialog();
        assertEquals("Do you want to log out?", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout is checked on three stores: the login key and the user id in the preferences,
        // and the cart table's row count.
        waitFor(() -> !pref().contains("loginkey"));
        assertFalse(pref().contains("userId"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "demoTable1"));
        // The account screen finishes and the home screen is started in its place.
        assertTrue(account.isFinishing());
        next(account, MainActivity.class);
    }

    @Test
    public void changePasswordChecksTheOldOneThenLogsOut() {
        MyAccountActivity account = myAccount("9876543210", "asha1234");
        account.findViewById(R.id.textChangePassword_myAccountActivity).performClick();
        Activity change = next(account, ChangePasswordActivity.class);
        // An empty submit marks all three fields at once, before any password comparison.
        change.findViewById(R.id.buttonUpdatePassword_changePasswordActivity).performClick();
        assertEquals("Enter Old Password", error(change, R.id.editTextOldPassword));
        assertEquals("Enter New Password", error(change, R.id.editTextNewPassword));
        assertEquals("Confirm New Password", error(change, R.id.editTextConfirmPassword));

        // An old password one character short fails the device's check against the stored hash,
        // reported both as a toast and as inline text.
        type(change, R.id.editTextOldPassword, "asha123");
        type(change, R.id.editTextNewPassword, "asha5678");
        type(change, R.id.editTextConfirmPassword, "asha5678");
        change.findViewById(R.id.buttonUpdatePassword_changePasswordActivity).performClick();
        assertEquals("Wrong Old Password", ShadowToast.getTextOfLatestToast());
        assertEquals("Old password does not matched", text(change, R.id.textOldPasswordError));

        type(change, R.id.editTextOldPassword, "asha1234");
        // Correct old password but a confirmation that differs from the new one: the mismatch is
        // reported the same two ways.
        type(change, R.id.editTextConfirmPassword, "asha5679");
        change.findViewById(R.id.buttonUpdatePassword_changePasswordActivity).performClick();
        assertEquals("Password does not matched!", ShadowToast.getTextOfLatestToast());
        assertEquals("Password does not matched!", text(change, R.id.textMatchPasswordError));

        type(change, R.id.editTextConfirmPassword, "asha5678");
        change.findViewById(R.id.buttonUpdatePassword_changePasswordActivity).performClick();
        // A successful change logs the user out, so the login screen follows and loginkey is gone.
        Activity login = next(change, LoginActivity.class);
        assertEquals("Password Updated successfully.", ShadowToast.getTextOfLatestToast());
        assertFalse(pref().contains("loginkey"));
        type(login, R.id.editTextPassword_loginActivity, "asha1234");
        // Logging in with the new password and getting user id 1 shows the server stored it.
        LoginTest.logIn(login, "9876543210", "asha5678");
        assertEquals("1", pref().getString("userId", ""));
    }

    @Test
    public void changePasswordIsRefusedByTheServerForAWrongOldPassword() {
        MyAccountActivity account = myAccount("9876543210", "asha1234");
        // As if the check on the device were passed: the stored hash is that of the wrong old password typed below.
        pref().edit().putString("userPassword", ChangePasswordActivity.getSha1Hex("asha123")).commit();
        account.findViewById(R.id.textChangePassword_myAccountActivity).performClick();
        Activity change = next(account, ChangePasswordActivity.class);
        type(change, R.id.editTextOldPassword, "asha123");
        type(change, R.id.editTextNewPassword, "asha5678");
        type(change, R.id.editTextConfirmPassword, "asha5678");
        change.findViewById(R.id.buttonUpdatePassword_changePasswordActivity).performClick();
        // With the device check passed, the server itself refuses the old password; the toast says
        // so and the session is kept.
        waitFor(() -> "Try again later.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pref().contains("loginkey"));
        pref().edit().clear().commit();
        // A fresh login with the original password shows the refused change did not alter it on
        // the server.
        logIn("9876543210", "asha1234");
    }

    @Test
    public void myAccountLoadsOnAPhoneWithoutWifi() {
        MainActivity home = logIn("9876543210", "asha1234");
        waitFor(() -> pref().contains("notificationStatus"));
        // The Wi-Fi entry is set to null and mobile to connected; the name still loading shows the
        // account screen works on mobile data alone.
        radio(ConnectivityManager.TYPE_WIFI, null);
        radio(ConnectivityManager.TYPE_MOBILE, true);
        home.findViewById(R.id.imageUserToolbar_mainActivity).performClick();
        Activity account = next(home, MyAccountActivity.class);
        waitFor(() -> text(account, R.id.textUserName_myAccountActivity).equals("Asha Patil"));
    }

    @Test
    public void addThenUpdateGst() {
        MyAccountActivity account = myAccount("9876543210", "asha1234");
        // The first user starts with no GST number, so the label is empty.
        assertEquals("", text(account, R.id.textGstNumber_myAccountActivity));
        account.findViewById(R.id.textChangeGST_myAccountActivity).performClick();
        Dialog gst = ShadowDialog.getLatestDialog();
        // Submitting the empty dialog sets an error on its field.
        gst.findViewById(R.id.btnSubmitGSTNumber).performClick();
        assertEquals("Enter GST Number", ((EditText) gst.findViewById(R.id.editText_GSTNUMBER)).getError().toString());
        ((EditText) gst.findViewById(R.id.editText_GSTNUMBER)).setText("27ABCDE1234F1Z5");
        gst.findViewById(R.id.btnSubmitGSTNumber).performClick();
        waitFor(() -> text(account, R.id.textGstNumber_myAccountActivity).equals("GST Number: 27ABCDE1234F1Z5"));
        // The first save reports Submitted and closes the dialog; a later save over an existing
        // number reports Updated.
        assertEquals("GST Number Submitted.", toast());
        assertFalse(gst.isShowing());

        account.findViewById(R.id.textChangeGST_myAccountActivity).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // The reopened dialog is filled with the current number.
        assertEquals("27ABCDE1234F1Z5", ((EditText) again.findViewById(R.id.editText_GSTNUMBER)).getText().toString());
        ((EditText) again.findViewById(R.id.editText_GSTNUMBER)).setText("27ABCDE1234F1Z6");
        again.findViewById(R.id.btnSubmitGSTNumber).performClick();
        waitFor(() -> text(account, R.id.textGstNumber_myAccountActivity).equals("GST Number: 27ABCDE1234F1Z6"));
        assertEquals("GST Number Updated.", toast());
    }

    @Test
    public void notificationSwitchIsKeptForTheNextStart() throws Exception {
        MyAccountActivity account = myAccount("9822012345", "rahul1234");
        Switch notifications = account.findViewById(R.id.switchNotificationStatus);
        assertFalse(notifications.isChecked());
        // A click alone toggles the switch and moves the server record to "1", with no separate
        // save step.
        notifications.performClick();
        waitFor(() -> "1".equals(server.user("9822012345").optString("notification_status")));

        // A new home screen and a new account screen still show the switch on, so the change
        // outlives the first screen.
        MainActivity next = LoginTest.home();
        next.findViewById(R.id.imageUserToolbar_mainActivity).performClick();
        MyAccountActivity again = next(next, MyAccountActivity.class);
        assertTrue(((Switch) again.findViewById(R.id.switchNotificationStatus)).isChecked());
        ((Switch) again.findViewById(R.id.switchNotificationStatus)).performClick();
        // Switching it off again writes "0", showing the flag is stored in both directions.
        waitFor(() -> "0".equals(server.user("9822012345").optString("notification_status")));
    }
}
