/*
 * Walks the account jobs through the real screens against the test server: registration, login,
 * OTP mobile verification, password reset and the prompt to add a missing mobile. The shared
 * helpers chain into a path: home builds MainActivity, fromUserIcon opens its user-icon popup and
 * picks an item, next takes the intent the current screen started and builds the target from it,
 * and logIn fills the login form and returns the restarted home screen. Tests rely on app state in
 * pref and on the server's records, such as user flags and the last OTP sent. @Before restarts the
 * server so each test starts from the seeded users.
 */
package com.example.groceryecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.example.groceryecom.edit_info.EditUserInfoActivity;
import com.example.groceryecom.introscreen.WelcomeActivity;
import com.example.groceryecom.login.LoginActivity;
import com.example.groceryecom.mobile_verification.MobileVerificationActivity;
import com.example.groceryecom.registration.RegistrationActivity;
import com.example.groceryecom.shopping_cart.CartActivity;
import com.example.groceryecom.update_password.UpdatePasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** J02 register, J03 log in, J04 verify the mobile, J05 reset the password, J06 add a missing mobile. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ShopTest {

    /** Each job starts from the seeded users. */
    @Before
    public void freshServer() throws Exception {
        // Stopping before starting gives every test a new server, so a registration or password
        // change made by one test cannot leak into another.
        stopServer();
        startServer();
    }

    /**
     * Waits for a started intent, then takes it off the queue (get, not peek) so the next call
     * sees the following one. It asserts the intent targets cls and builds cls from that intent so
     * the extras arrive, failing instead of returning a wrong screen.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Returns the field's error text, or null when none is set; the cast fails if id is not an
     * EditText.
     */
    static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** The home screen, with its user_account answer in. */
    static MainActivity home() {
        // Removing user_info first gives the wait below meaning: it passes only once this new home
        // screen has written user_info again.
        pref().edit().remove("user_info").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> pref().contains("user_info"));
        return main;
    }

    /** Home screen, user icon, popup item. */
    static Activity fromUserIcon(MainActivity main, int item, Class<? extends Activity> cls) {
        // With no one logged in, the user icon shows a popup menu. The test takes the latest popup
        // from the shadow and calls its click listener directly with the chosen item, as a tap on
        // that entry would.
        main.findViewById(R.id.imageUserToolbar_mainActivity).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        return next(main, cls);
    }

    /** Logs in on the login screen; answers the home screen it restarts. */
    static MainActivity logIn(Activity login, String mobile, String password) {
        type(login, R.id.editTextMobile_loginActivity, mobile);
        type(login, R.id.editTextPassword_loginActivity, password);
        login.findViewById(R.id.buttonLogin_loginActivity).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Masks the flags down to NEW_TASK|CLEAR_TASK and requires both; for example, NEW_TASK
        // alone would mask to a different value and fail. This shows login restarts home in a
        // fresh task instead of stacking it over the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                shadowOf(login).peekNextStartedActivity().getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        return next(login, MainActivity.class);
    }

    /** A user logged in from the home screen's user icon; answers the new home screen. */
    static MainActivity logIn(String mobile, String password) {
        // Composes the helpers: a fresh home screen, the popup's login item, then the login form.
        return logIn(fromUserIcon(home(), R.id.action_login, LoginActivity.class), mobile, password);
    }

    @Test
    public void registerThenVerifyMobileByOtp() throws Exception {
        Activity reg = fromUserIcon(home(), R.id.action_register, RegistrationActivity.class);
        type(reg, R.id.editTextName_registrationActivity, "Priya Nair");
        type(reg, R.id.editTextEmail_registrationActivity, "priya@mail.example");
        type(reg, R.id.editTextMobile_registrationActivity, "9000000001");
        type(reg, R.id.editTextPassword_registrationActivity, "priya123");
        reg.findViewById(R.id.buttonRegister_registrationActivity).performClick();
        Activity ver = next(reg, MobileVerificationActivity.class);
        // Registration alone sets loginkey to "true" before any verification, while the server
        // still marks the new user unverified.
        assertEquals("true", pref().getString("loginkey", ""));
        assertFalse(server.user("9000000001").getBoolean("verified"));

        // The number typed here must be the one just registered, so the OTP goes to this user.
        type(ver, R.id.etPassword_verificationActivity, "9000000001");
        ver.findViewById(R.id.btnProceed_verificationActivity).performClick();
        waitFor(() -> texts(ver).contains("Enter OTP received on Mobile Number : 9000000001"));
        // A wrong OTP is sent first to see the Invalid OTP toast before the real code is used.
        type(ver, R.id.etOTP_verificationActivity, "000000");
        ver.findViewById(R.id.btnProceedOTP_verificationActivity).performClick();
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // Records the OTP the server issued, then resends. The wait passes only once the server
        // holds a different last OTP, so the code typed next is the resent one.
        String first = server.lastOtp("9000000001");
        ver.findViewById(R.id.textResendOTP_verificationActivity).performClick();
        waitFor(() -> !first.equals(server.lastOtp("9000000001")));
        type(ver, R.id.etOTP_verificationActivity, server.lastOtp("9000000001"));
        ver.findViewById(R.id.btnProceedOTP_verificationActivity).performClick();

        Activity welcome = next(ver, WelcomeActivity.class);
        assertEquals("Welcome Priya Nair", text(welcome, R.id.textWelcome_welcomeActivity));
        assertTrue(server.user("9000000001").getBoolean("verified"));
        welcome.findViewById(R.id.buttonContinue_welcomeActivity).performClick();
        MainActivity main = next(welcome, MainActivity.class);
        // The nav header shows the registered name once the home screen has loaded the user.
        waitFor(() -> text(main, R.id.textUserName_NavHeader).equals("Priya Nair"));
    }

    @Test
    public void registrationChecksEachFieldAndRefusesAKnownMobile() {
        // Built directly rather than through home, since only the form checks and the server's
        // refusal are tested.
        Activity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // A blank name, a malformed email, a mobile containing a space and no password: one click
        // flags all four fields, each with its own message, and nothing starts.
        type(reg, R.id.editTextName_registrationActivity, "  ");
        type(reg, R.id.editTextEmail_registrationActivity, "priya@mail");
        type(reg, R.id.editTextMobile_registrationActivity, "98765 4321");
        reg.findViewById(R.id.buttonRegister_registrationActivity).performClick();
        assertEquals("Enter Full Name", error(reg, R.id.editTextName_registrationActivity));
        assertEquals("Enter valid email", error(reg, R.id.editTextEmail_registrationActivity));
        assertEquals("Enter Valid Mobile Number", error(reg, R.id.editTextMobile_registrationActivity));
        assertEquals("Enter Password", error(reg, R.id.editTextPassword_registrationActivity));
        assertNull(shadowOf(reg).getNextStartedActivity());

        type(reg, R.id.editTextName_registrationActivity, "Asha P");
        type(reg, R.id.editTextEmail_registrationActivity, "asha.p@mail.example");
        // This number belongs to a seeded user, so the server refuses it and loginkey stays unset.
        type(reg, R.id.editTextMobile_registrationActivity, "9876543210");
        type(reg, R.id.editTextPassword_registrationActivity, "x");
        reg.findViewById(R.id.buttonRegister_registrationActivity).performClick();
        waitFor(() -> "Mobile number already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pref().contains("loginkey"));
    }

    @Test
    public void mobileVerificationBranches() {
        Activity ver = Robolectric.buildActivity(MobileVerificationActivity.class).setup().get();
        // Five digits fail the local check. The error is asserted without a wait, so it is set
        // during the click itself.
        type(ver, R.id.etPassword_verificationActivity, "98765");
        ver.findViewById(R.id.btnProceed_verificationActivity).performClick();
        assertEquals("Enter Valid Mobile Number", error(ver, R.id.etPassword_verificationActivity));

        type(ver, R.id.etPassword_verificationActivity, "9000000009");
        ver.findViewById(R.id.btnProceed_verificationActivity).performClick();
        // A well-formed number with no account gets a toast, and the screen stays on the mobile
        // step.
        waitFor(() -> "Contact Number Does Not Exist.".equals(ShadowToast.getTextOfLatestToast()));

        type(ver, R.id.etPassword_verificationActivity, "9822012345");
        ver.findViewById(R.id.btnProceed_verificationActivity).performClick();
        // A known, unverified number moves the screen on to its OTP step.
        waitFor(() -> texts(ver).contains("Enter OTP received"));
        // Proceeding with the OTP field empty is flagged on the field.
        ver.findViewById(R.id.btnProceedOTP_verificationActivity).performClick();
        assertEquals("Enter OTP", error(ver, R.id.etOTP_verificationActivity));

        // An already verified number (1062) is refused unless it is the user's own, which goes straight to the
        // welcome screen, and so does every later start until a logout clears "pref": the next account
        // registered here verifies its own number.
        Activity again = Robolectric.buildActivity(MobileVerificationActivity.class).setup().get();
        type(again, R.id.etPassword_verificationActivity, "9876543210");
        again.findViewById(R.id.btnProceed_verificationActivity).performClick();
        waitFor(() -> "Mobile number already registered".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves nothing stored under VERIFICATION_MOBILE.
        assertFalse(pref().contains("VERIFICATION_MOBILE"));
        // Storing that same number as userMobile makes it the user's own, so a second click on the
        // same screen goes to the welcome screen.
        pref().edit().putString("userMobile", "9876543210").commit();
        again.findViewById(R.id.btnProceed_verificationActivity).performClick();
        next(again, WelcomeActivity.class);
        // A third screen, with nothing typed, starts the welcome screen by itself from the state
        // kept in pref.
        Activity third = Robolectric.buildActivity(MobileVerificationActivity.class).setup().get();
        next(third, WelcomeActivity.class);
        pref().edit().clear().commit();
        assertFalse(Robolectric.buildActivity(MobileVerificationActivity.class).setup().get().isFinishing());
    }

    @Test
    public void logInRefusesAWrongPassword() {
        MainActivity main = home();
        // Search is gated: a logged-out click shows the toast and starts login, both checked
        // straight after the click.
        main.findViewById(R.id.nav_search_fragment).performClick();
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        Activity login = next(main, LoginActivity.class);
        // An empty form flags both fields.
        login.findViewById(R.id.buttonLogin_loginActivity).performClick();
        assertEquals("Enter Valid Mobile Number", error(login, R.id.editTextMobile_loginActivity));
        assertEquals("Enter Password", error(login, R.id.editTextPassword_loginActivity));

        type(login, R.id.editTextMobile_loginActivity, "9876543210");
        // This password has one digit more than the seeded one, so the server answers Wrong
        // password and no loginkey is stored.
        type(login, R.id.editTextPassword_loginActivity, "asha12345");
        login.findViewById(R.id.buttonLogin_loginActivity).performClick();
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pref().contains("loginkey"));

        MainActivity home = logIn(login, "9876543210", "asha1234");
        // The user id is stored as a string; the seeded user with this mobile has id 1.
        assertEquals("1", pref().getString("userId", ""));
        assertEquals("Asha Patil", pref().getString("personName", ""));
        waitFor(() -> text(home, R.id.textUserName_NavHeader).equals("Asha Patil"));
        // Once logged in, the user icon starts MyAccountActivity directly instead of showing the
        // login/register popup.
        home.findViewById(R.id.imageUserToolbar_mainActivity).performClick();
        assertEquals("com.example.groceryecom.myaccount.MyAccountActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutUserIsSentToLogIn() {
        MainActivity main = home();
        for (int id : new int[] {R.id.textMyAccount_Navigation, R.id.textWishlist_Navigation, R.id.textMyOrder_Navigation,
                R.id.textContact_Navigation}) {
            // Clearing toasts first makes each assertion see this click's toast, not one left by
            // the previous item.
            ShadowToast.reset();
            main.findViewById(id).performClick();
            assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
            // getNextStartedActivity consumes the intent, so each loop pass checks only the start
            // caused by its own click.
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        Activity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        // The cart's payment button is gated the same way.
        cart.findViewById(R.id.buttonPaymentProcess_cartActivity).performClick();
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        next(cart, LoginActivity.class);
    }

    @Test
    public void resetForgottenPasswordByOtp() {
        Activity login = fromUserIcon(home(), R.id.action_login, LoginActivity.class);
        // Forgot password reads the mobile already typed on the login form; an unknown one gets a
        // toast and stays on login.
        type(login, R.id.editTextMobile_loginActivity, "9000000009");
        login.findViewById(R.id.textForgotPassword_loginActivity).performClick();
        waitFor(() -> "Contact Number Does Not Exist.".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.editTextMobile_loginActivity, "9822012345");
        login.findViewById(R.id.textForgotPassword_loginActivity).performClick();
        Activity reset = next(login, UpdatePasswordActivity.class);
        // The OTP the server sent when the reset screen opened; the resend must replace it.
        String first = server.lastOtp("9822012345");
        reset.findViewById(R.id.textResendOTP_updatePasswordActivity).performClick();
        waitFor(() -> "OTP sent".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(first.equals(server.lastOtp("9822012345")));

        // The superseded OTP is refused, so only the latest OTP can change the password.
        type(reset, R.id.editTextOtp_resetpasswordDialog, first);
        type(reset, R.id.editTextPassword_resetpasswordDialog, "rahul9999");
        reset.findViewById(R.id.buttonprocess_resetpasswordDialog).performClick();
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        type(reset, R.id.editTextOtp_resetpasswordDialog, server.lastOtp("9822012345"));
        reset.findViewById(R.id.buttonprocess_resetpasswordDialog).performClick();
        // A successful update finishes the reset screen and returns to the same login activity,
        // whose mobile field still holds the number.
        waitFor(reset::isFinishing);
        assertEquals("Password Updated successfully.", ShadowToast.getTextOfLatestToast());

        // The old password now fails and the new one logs in as user 2.
        type(login, R.id.editTextPassword_loginActivity, "rahul1234");
        login.findViewById(R.id.buttonLogin_loginActivity).performClick();
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        logIn(login, "9822012345", "rahul9999");
        assertEquals("2", pref().getString("userId", ""));
    }

    /** The latest dialog (support library AlertDialog), after it has shown. */
    static android.support.v7.app.AlertDialog dialog() {
        // The condition passes only for a support AlertDialog that is showing; a platform dialog
        // or one not yet shown keeps it waiting.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(android.support.v7.app.AlertDialog d) {
        // android.R.id.message is the view in which AlertDialog puts its message text.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void promptToAddAMissingMobileAtStart() throws Exception {
        // User 3 signed up with her email and no mobile number. "Cancel" is remembered until she logs out.
        MainActivity main = logIn("kavya.rao@mail.example", "kavya1234");
        android.support.v7.app.AlertDialog prompt = dialog();
        assertEquals("Please add your mobile number to your profile.", message(prompt));
        // The negative button's choice is stored under CANCELDIALOG.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> pref().contains("CANCELDIALOG"));
        // After the reset, any dialog seen must come from the new home screen; none appears while
        // CANCELDIALOG is stored.
        ShadowDialog.reset();
        home();
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);

        // Clearing pref logs out and forgets the cancel, so the prompt shows again on the next
        // login.
        pref().edit().clear().commit();
        main = logIn("kavya.rao@mail.example", "kavya1234");
        // The positive button leads to the profile editor.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity edit = next(main, EditUserInfoActivity.class);
        edit.findViewById(R.id.etuserMobileNumber_editUserInfoActivity).performClick();
        // The mobile field opens a dialog. Once the update is sent, a second dialog holding the
        // OTP field becomes the latest, and the wait tells the two apart by that field.
        Dialog mobile = ShadowDialog.getLatestDialog();
        ((EditText) mobile.findViewById(R.id.etUserMobile_dialogUserInfo)).setText("9000000003");
        mobile.findViewById(R.id.btnUpdateUsermobile).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etOTP_mobileVerificationDialog) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.etOTP_mobileVerificationDialog)).setText(server.lastOtp("9000000003"));
        otp.findViewById(R.id.btnProceedOTP_mobileVerificationDialog).performClick();
        // Confirming the OTP returns home with a toast, and the server now finds user 3 by the new
        // number.
        next(edit, MainActivity.class);
        assertEquals("Mobile Number Change Successfully.", toast());
        assertEquals("3", server.user("9000000003").getString("id"));

        ShadowDialog.reset();
        // A fresh home screen stores the new mobile as userMobile and no longer prompts.
        home();
        assertEquals("9000000003", pref().getString("userMobile", ""));
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        pref().edit().clear().commit();
        // The new mobile now works as the login name for the same user.
        logIn("9000000003", "kavya1234");
        assertEquals("3", pref().getString("userId", ""));
    }
}
