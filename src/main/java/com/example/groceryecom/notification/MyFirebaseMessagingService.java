package com.example.groceryecom.notification;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.example.groceryecom.MainActivity;
import com.example.groceryecom.config.Config;
import com.example.groceryecom.product_details.SQLiteHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String MYTAG = "mytag";

    // Keys of a message's data and the notificationTable columns they are stored in, in the same order.
    private static final String[] DATA_KEYS = {"title", "message", "image", "timestamp", "category_id",
            "subcategory_id", "product_id", "coupon_code", "action"};
    private static final String[] COLUMNS = {SQLiteHelper.KEY_TITLE, SQLiteHelper.KEY_MESSAGE, SQLiteHelper.KEY_IMAGE,
            SQLiteHelper.KEY_TIMESTAMP, SQLiteHelper.KEY_CATEGORYID, SQLiteHelper.KEY_SUBCATEGORYID,
            SQLiteHelper.KEY_PRODUCTID, SQLiteHelper.KEY_COUPONCODE, SQLiteHelper.KEY_ACTION};

    @Override
    public void onNewToken(String token) {
        Log.d(MYTAG, "firebase token received");

        // Stored before the broadcast: MainActivity's receiver reads regId from this file.
        getSharedPreferences(Config.SHARED_PREF, MODE_PRIVATE).edit().putString("regId", token).commit();

        // The receiver reads getExtras() before it looks at the action, so the intent carries one.
        Intent registrationComplete = new Intent(Config.REGISTRATION_COMPLETE);
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Log.d(MYTAG, "notification data : " + data);

        // NotificationActivity compares the coupon code and action with equalsIgnoreCase, so a
        // missing key is stored as "" rather than NULL.
        ContentValues values = new ContentValues();
        Intent pushNotification = new Intent(Config.PUSH_NOTIFICATION);
        for (int i = 0; i < DATA_KEYS.length; i++) {
            String value = data.get(DATA_KEYS[i]) == null ? "" : data.get(DATA_KEYS[i]);
            values.put(COLUMNS[i], value);
            pushNotification.putExtra(DATA_KEYS[i], value);
        }

        SQLiteDatabase database = new SQLiteHelper(this).getWritableDatabase();
        database.insert(SQLiteHelper.TABLE_NOTIFICATION, null, values);
        database.close();

        NotificationUtils.showNotificationMessage(this, values.getAsString(SQLiteHelper.KEY_TITLE),
                values.getAsString(SQLiteHelper.KEY_MESSAGE), MainActivity.getDismissIntent(Config.NOTIFICATION_ID, this));

        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
    }
}
