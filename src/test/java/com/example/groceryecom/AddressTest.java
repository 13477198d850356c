/*
 * Robolectric tests of the shipping and billing address pickers opened from the cart, and of the
 * address form they lead to, built on CheckoutFlow's helpers for logging in, filling a cart,
 * clicking and waiting. Results are read from labels, toasts and the server's user record, where
 * the first address sits under keys such as address and pincode and the second under address1 and
 * pincode1. A picker hands its choice back by starting a new cart, so checks look at that next
 * activity. The last test covers network loss on a device with only Wi-Fi.
 */
package com.example.groceryecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.example.groceryecom.address_option.AddressSelectionActivity;
import com.example.groceryecom.address_option.AddressSelectionActivityTwo;
import com.example.groceryecom.order_address.OrderAddressFormActivity;
import com.example.groceryecom.shopping_cart.CartActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs J34-J36: the shipping and billing address pickers and the address form. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends CheckoutFlow {

    /**
     * Ids of the cart's two address labels, shipping and billing, read after each pick.
     */
    private static final int SHIP = R.id.textUserAddress_cartActivity;
    private static final int BILL = R.id.textUserAddress2_cartActivity;

    /** J34: the shipping picker lists both addresses, refuses a third, and the chosen one comes back to the cart. */
    @Test
    public void chooseShippingAddress() {
        CartActivity cart = cartWith("1", "3");
        click(cart, R.id.buttonchangeAddress_cartActivity);
        AddressSelectionActivity pick = next(cart, AddressSelectionActivity.class);
        assertEquals("Shipping Address", text(pick, R.id.textActivityName_selectAddressActivity));
        assertTrue(text(pick, R.id.textAddress1_selectAddressActivity).startsWith("Flat 12, Sai Residency"));
        assertEquals(ASHA_2, text(pick, R.id.textAddress2_selectAddressActivity));
        // Address one is preselected when the picker opens.
        assertTrue(((RadioButton) pick.findViewById(R.id.radioButtonAddressOne_selectAddressActivity)).isChecked());
        click(pick, R.id.textAddAddress);
        // With two addresses stored, adding a third is refused by toast.
        assertEquals("Two Address Limit Only.", toast());

        click(pick, R.id.radioButtonAddressTwo_selectAddressActivity);
        click(pick, R.id.buttonSelectAddress);
        CartActivity back = next(pick, CartActivity.class);
        // The new cart shows address two as shipping while billing keeps address one, so a pick
        // changes only its own box.
        waitFor(() -> text(back, SHIP).equals(ASHA_2));
        assertTrue(text(back, BILL).startsWith("Flat 12, Sai Residency"));
        // The picker finishes itself after handing the choice back.
        assertTrue(pick.isFinishing());
    }

    /** J35: the billing picker, with no room for a third address, sets the billing address only. */
    @Test
    public void chooseBillingAddress() {
        CartActivity cart = cartWith("1", "3");
        click(cart, R.id.buttonchangeAddress2_cartActivity);
        AddressSelectionActivityTwo pick = next(cart, AddressSelectionActivityTwo.class);
        assertEquals("Billing Address", text(pick, R.id.textActivityName_selectAddressActivity));
        assertEquals(ASHA_2, text(pick, R.id.textAddress2_selectAddressActivity));
        // The billing picker hides its add layout altogether instead of refusing with a toast.
        assertEquals(View.GONE, pick.findViewById(R.id.layoutAddAddress).getVisibility());

        click(pick, R.id.radioButtonAddressTwo_selectAddressActivity);
        click(pick, R.id.buttonSelectAddress);
        CartActivity back = next(pick, CartActivity.class);
        waitFor(() -> text(back, BILL).equals(ASHA_2));
        assertTrue(text(back, SHIP).startsWith("Flat 12, Sai Residency"));
    }

    /** J36: "add" fills the first empty slot, so a second address keeps the first; one address serves both boxes. */
    @Test
    public void addAddresses() throws Exception {
        // The second seeded user has no addresses, so the payment attempt below is refused until
        // both boxes are set.
        login("2", "Rahul Sharma", "9822012345");
        click(details("3"), R.id.buttonAddtoCart_productDetailsActivity);
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        settle();
        click(cart, R.id.buttonPaymentProcess_cartActivity);
        assertEquals("Select Both Address", toast());

        click(cart, R.id.buttonchangeAddress_cartActivity);
        AddressSelectionActivity pick = next(cart, AddressSelectionActivity.class);
        // Selecting with nothing to select asks for an address by toast and leaves the picker
        // open.
        click(pick, R.id.buttonSelectAddress);
        assertEquals("Add Address", toast());
        assertFalse(pick.isFinishing());
        click(pick, R.id.textAddAddress);
        OrderAddressFormActivity form = next(pick, OrderAddressFormActivity.class);
        // The form takes name and mobile from the logged-in user but starts with blank address
        // fields.
        assertEquals("Rahul Sharma", text(form, R.id.etName_formActivity));
        assertEquals("9822012345", text(form, R.id.etMobileNumber_formActivity));
        assertEquals("", text(form, R.id.etFlatNo_formActivity));
        save(form, "Flat 3, Lotus Court", "Aundh", "Near Bridge", "Pune", "411007", "Maharashtra");
        waitFor(form::isFinishing);
        JSONObject rahul = server.user("9822012345");
        assertEquals("Flat 3, Lotus Court", rahul.getString("address"));
        // The first saved address goes to the address keys and leaves address1 empty.
        assertEquals("", rahul.getString("address1"));

        CartActivity one = Robolectric.buildActivity(CartActivity.class).setup().get();
        waitFor(() -> text(one, SHIP).startsWith("Flat 3, Lotus Court"));
        // With a single address, a new cart shows it in both the shipping and the billing box.
        assertEquals(text(one, SHIP), text(one, BILL));

        // The same picker is still open after the form finishes, so it is reused for the second
        // address.
        click(pick, R.id.textAddAddress);
        OrderAddressFormActivity second = next(pick, OrderAddressFormActivity.class);
        assertEquals("", text(second, R.id.etFlatNo_formActivity));
        save(second, "Office 5, Tech Park", "Hinjewadi", "Phase 1", "Pune", "411057", "Maharashtra");
        waitFor(second::isFinishing);
        rahul = server.user("9822012345");
        assertEquals("Flat 3, Lotus Court", rahul.getString("address"));
        assertEquals("Office 5, Tech Park", rahul.getString("address1"));
        // The second save fills the address1 slot, pincode1 included, and leaves the first address
        // untouched.
        assertEquals("411057", rahul.getString("pincode1"));
    }

    /** J36: "EDIT" opens the form filled with that address; empty fields and a bad PIN code are refused before sending. */
    @Test
    public void editAddressIsPrefilledAndChecked() throws Exception {
        CartActivity cart = cartWith("1", "3");
        click(cart, R.id.buttonchangeAddress_cartActivity);
        AddressSelectionActivity pick = next(cart, AddressSelectionActivity.class);
        click(pick, R.id.textChagneAddress1_selectAddressActivity);
        OrderAddressFormActivity form = next(pick, OrderAddressFormActivity.class);
        assertEquals("Flat 12, Sai Residency", text(form, R.id.etFlatNo_formActivity));
        assertEquals("Kothrud", text(form, R.id.etLocality_formActivity));
        assertEquals("411038", text(form, R.id.etPincode_formActivity));

        // Landmark and city are empty and the PIN code has five digits, so three fields get
        // errors.
        save(form, "Flat 12, Sai Residency", "Kothrud", "", "", "41103", "Maharashtra");
        assertEquals("field required", ((EditText) form.findViewById(R.id.etCity_formActivity)).getError().toString());
        assertEquals("field required", ((EditText) form.findViewById(R.id.etLandmark_formActivity)).getError().toString());
        assertEquals("field required", ((EditText) form.findViewById(R.id.etPincode_formActivity)).getError().toString());
        // settle lets pending work run, so the still-open form and the unchanged city show nothing
        // was saved.
        settle();
        assertFalse(form.isFinishing());
        assertEquals("Pune", server.user("9876543210").getString("city"));

        save(form, "Flat 12, Sai Residency", "Kothrud", "Near City Pride", "Pune", "411029", "Maharashtra");
        waitFor(form::isFinishing);
        JSONObject asha = server.user("9876543210");
        assertEquals("411029", asha.getString("pincode"));
        // Editing address one changes only its own pincode; pincode1 keeps its seeded value.
        assertEquals("411045", asha.getString("pincode1"));
    }

    /** J34/J35 on a Wi-Fi-only tablet: both pickers load, the shipping one on address 1 when no type is stored yet; without Wi-Fi they close, also on return. */
    @Test
    public void pickersOnAWifiOnlyTablet() {
        login("1", "Asha Patil", "9876543210");
        // From here the device has only a Wi-Fi network, which both pickers must accept to load.
        wifiOnly();
        ActivityController<AddressSelectionActivity> ship = Robolectric.buildActivity(AddressSelectionActivity.class).setup();
        ActivityController<AddressSelectionActivityTwo> bill = Robolectric.buildActivity(AddressSelectionActivityTwo.class).setup();
        waitFor(() -> text(ship.get(), R.id.textAddress2_selectAddressActivity).equals(ASHA_2)
                && text(bill.get(), R.id.textAddress2_selectAddressActivity).equals(ASHA_2));
        assertTrue(((RadioButton) ship.get().findViewById(R.id.radioButtonAddressOne_selectAddressActivity)).isChecked());

        // Wi-Fi turned off; pause and resume make both open pickers check the network again and
        // close.
        radio(ConnectivityManager.TYPE_WIFI, false);
        ship.pause().resume();
        bill.pause().resume();
        assertTrue(ship.get().isFinishing());
        assertTrue(bill.get().isFinishing());
        assertEquals("Network Error!", toast());
        // Pickers started while offline close at once as well.
        assertTrue(Robolectric.buildActivity(AddressSelectionActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(AddressSelectionActivityTwo.class).setup().get().isFinishing());
    }

    /**
     * Types the six address fields in form order and presses send; an empty string leaves a field
     * blank for the required-field checks.
     */
    private static void save(OrderAddressFormActivity form, String flat, String area, String landmark, String city, String pin, String state) {
        type(form, R.id.etFlatNo_formActivity, flat);
        type(form, R.id.etLocality_formActivity, area);
        type(form, R.id.etLandmark_formActivity, landmark);
        type(form, R.id.etCity_formActivity, city);
        type(form, R.id.etPincode_formActivity, pin);
        type(form, R.id.etStates_FormActivity, state);
        click(form, R.id.btnsendData_formActivity);
    }
}
