/*
 * Tests push handling from message to screen. push turns key/value pairs into a RemoteMessage and
 * hands it to a newly set-up MyFirebaseMessagingService, as the push host would. The tests check
 * the resulting system notification, local broadcast, stored rows and token upload, then drive
 * NotificationActivity: its rows come out newest timestamp first, and tapping a coupon heading
 * copies the code and opens the screen named by action. open builds the list and idles the main
 * looper before rows are read. The tall-screen qualifier lets every row be laid out as a ListView
 * child.
 */
package com.example.groceryecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.groceryecom.notification.MyFirebaseMessagingService;
import com.example.groceryecom.notification.NotificationActivity;
import com.example.groceryecom.product.ProductActivity;
import com.example.groceryecom.product_details.ProductDetailsActivity;
import com.example.groceryecom.subcategory.SubCategoryActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J55-J57: push messages and the device token, reading, following and deleting notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class NotificationTest extends ShopTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the app writes categoryId and subCategoryId to when a row is
     * followed.
     */
    private final SharedPreferences pref = app.getSharedPreferences("pref", Context.MODE_PRIVATE);

    /** The push host's part: hands a message with these data keys and values to the app's service. */
    private static void push(String... kv) {
        Map<String, String> data = new HashMap<>();
        // kv alternates keys and values: push("title", "A", "message", "B") gives {title=A,
        // message=B}. An odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    /**
     * The four messages are pushed out of timestamp order, so the list order checks show sorting
     * rather than arrival. They cover the category, product and subcategory actions once each,
     * plus one message with no action or coupon.
     */
    private static void pushFour() {
        push("title", "Fresh fruit week", "message", "Fruit at its best", "timestamp", "2025-01-03 09:00:00",
                "category_id", "1", "coupon_code", "FRUIT5", "action", "category");
        push("title", "Welcome", "message", "Thank you for joining. Fruit, vegetables, rice, dals, oils, spices, "
                + "tea and coffee come to your door, with free delivery on larger orders.", "timestamp", "2025-01-01 09:00:00");
        push("title", "Apple offer", "message", "Shimla apples today", "timestamp", "2025-01-05 09:00:00",
                "category_id", "1", "subcategory_id", "11", "product_id", "6", "coupon_code", "SAVE10", "action", "product");
        push("title", "Tea time", "message", "Tea and coffee", "timestamp", "2025-01-04 09:00:00",
                "category_id", "4", "subcategory_id", "41", "coupon_code", "TEA20", "action", "subcategory");
    }

    private static NotificationActivity open(Intent intent) {
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        // Idling runs work the activity posted to the main looper, so the ListView has its rows
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static View row(NotificationActivity a, int position) {
        // getChildAt counts only laid-out children from the first visible row, which is why the
        // screen is made tall.
        return ((ListView) a.findViewById(R.id.listView_notification)).getChildAt(position);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.textTitle_notificationRowlist)).getText().toString();
    }

    @Test
    public void tokenIsStoredAndSentByTheHomeScreen() {
        // Logs in user 1, whose server record is found by the mobile checked below.
        OrderTest.login("1");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("token-1");
        // The service keeps the token in the ah_firebase file under regId.
        assertEquals("token-1", app.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));
        Robolectric.buildActivity(MainActivity.class).setup();
        // The home screen sends the stored token for the logged-in user; the wait passes once the
        // server record holds it.
        waitFor(() -> server.user("9876543210").optString("token").equals("token-1"));
        // a new token while the home screen is open is sent at once
        service.onNewToken("token-2");
        waitFor(() -> server.user("9876543210").optString("token").equals("token-2"));
    }

    @Test
    public void messageBecomesRowNotificationAndBroadcast() {
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("pushNotification"));
        push("title", "Apple offer", "message", "Shimla apples today", "timestamp", "2025-01-05 09:00:00",
                "coupon_code", "SAVE10", "action", "product", "product_id", "6");
        // Idling delivers the local broadcast to the receiver before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals("SAVE10", received.get(0).getStringExtra("coupon_code"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts the notification under id 100.
        Notification n = shadowOf(manager).getNotification(100);
        assertEquals("Apple offer", shadowOf(n).getContentTitle().toString());
        assertEquals("Shimla apples today", shadowOf(n).getContentText().toString());
        // getSavedIntent reads the intent inside the PendingIntent, showing that a tap opens
        // NotificationActivity.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());

        // the tap opens the list with the stored row; opening the app clears the notification area
        NotificationActivity list = open(tap);
        assertEquals("Apple offer\nDelete\nShimla apples today\nCopy coupon code:\nSAVE10\n2025-01-05 09:00:00\n", texts(row(list, 0)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Building the home screen clears every posted notification, while its nav badge still
        // counts the one stored row.
        assertEquals(0, shadowOf(manager).size());
        assertEquals("1", ((TextView) main.findViewById(R.id.textRowCountNotification_Navigation)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)                                  // lays the text out in lines
    public void readNotificationsCopyACouponAndOpenItsProduct() {
        pushFour();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.textNotification_Navigation).performClick();
        NotificationActivity list = open(shadowOf(main).getNextStartedActivity());
        assertEquals("Apple offer", title(row(list, 0)));
        assertEquals("Tea time", title(row(list, 1)));
        assertEquals("Fresh fruit week", title(row(list, 2)));
        assertEquals("Welcome", title(row(list, 3)));
        // The welcome message has no coupon_code, so its coupon area is gone, and its long text
        // shows the see-more link.
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.layoutCouponCode_notificationRowlist).getVisibility());
        assertEquals("a message of three lines or more", View.VISIBLE,
                row(list, 3).findViewById(R.id.textseemore_rowlayoutNotification).getVisibility());

        // For action product, tapping the coupon heading both copies the code and starts product
        // details for product 6.
        row(list, 0).findViewById(R.id.textCouponCodeHeading_notificationRowlist).performClick();
        assertEquals("SAVE10", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        ProductDetailsActivity product = Robolectric.buildActivity(ProductDetailsActivity.class, next).setup().get();
        waitFor(() -> texts(product).contains("Shimla Apple"));
    }

    @Test
    public void theActionPicksTheScreen() {
        pushFour();
        NotificationActivity list = open(new Intent());
        // Each entry gives a row, the expected categoryId, the expected subCategoryId (null when
        // the message has none) and a text the target screen shows. Row 1 is the subcategory
        // message and row 2 the category message.
        String[][] expected = {{"1", "4", "41", "Assam Tea"}, {"2", "1", null, "Fresh Fruits"}};
        for (String[] e : expected) {
            // Removing subCategoryId first means a null read afterwards shows that the click did
            // not set it.
            pref.edit().remove("subCategoryId").commit();
            row(list, Integer.parseInt(e[0])).findViewById(R.id.textCouponCodeHeading_notificationRowlist).performClick();
            assertEquals(e[1], pref.getString("categoryId", null));
            assertEquals(e[2], pref.getString("subCategoryId", null));
            // categoryTitile is written as an empty string on both paths.
            assertEquals("", pref.getString("categoryTitile", null));
            Intent next = shadowOf(list).getNextStartedActivity();
            // A subCategoryId leads to the product list; without one, the subcategory screen
            // opens.
            Class<? extends android.app.Activity> screen = e[2] == null ? SubCategoryActivity.class : ProductActivity.class;
            assertEquals(screen.getName(), next.getComponent().getClassName());
            android.app.Activity target = Robolectric.buildActivity(screen, next).setup().get();
            waitFor(() -> texts(target).contains(e[3]));
        }
        // an action the app does not know only copies the code
        push("title", "Later", "timestamp", "2025-01-06 09:00:00", "coupon_code", "LATER", "action", "offer");
        // A fresh list is needed to include the new message, which lands at row 0 because its
        // timestamp is the latest.
        NotificationActivity again = open(new Intent());
        row(again, 0).findViewById(R.id.textCouponCodeHeading_notificationRowlist).performClick();
        assertEquals("LATER", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void deleteOneThenClearAll() {
        pushFour();
        NotificationActivity list = open(new Intent());
        // Deletes row 1, the tea message, and answers yes to the confirmation.
        row(list, 1).findViewById(R.id.imageDeleteNotification_notificationRowlsit).performClick();
        OrderTest.yes();
        // Deleting finishes the list and starts it again rather than refreshing it in place; the
        // restart intent is built next.
        assertTrue(list.isFinishing());
        NotificationActivity after = open(shadowOf(list).getNextStartedActivity());
        assertEquals(3, ((ListView) after.findViewById(R.id.listView_notification)).getChildCount());
        // With the tea message gone, the fruit message moves up to row 1.
        assertEquals("Fresh fruit week", title(row(after, 1)));

        // Clear-all, once confirmed, also restarts the list.
        after.findViewById(R.id.imageClearNotification_notificationActivity).performClick();
        OrderTest.yes();
        NotificationActivity empty = open(shadowOf(after).getNextStartedActivity());
        assertEquals(0, ((ListView) empty.findViewById(R.id.listView_notification)).getChildCount());
        // An empty list shows its empty view and hides the clear button.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layoutEmptyView_notificationActivity).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.imageClearNotification_notificationActivity).getVisibility());
    }
}
