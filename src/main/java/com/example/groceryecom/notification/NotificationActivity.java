/*
 * Shows the rows of the local SQLite table notificationTable in a list, newest first, and lets the
 * user delete one row or all rows, expand long messages, and tap a coupon heading to copy its code
 * and open a category, subcategory or product screen. onCreate builds the views and the
 * SQLiteHelper. onResume opens the database and fills ten parallel lists, one table row per index,
 * then binds a fresh adapter that reads those same list objects by position. Both delete paths run
 * SQL on the database opened in ShowSQLiteDBdata and then relaunch the activity, so onResume
 * reloads the list. Ids for the next screen are passed only through the "pref" shared preferences,
 * not through intent extras.
 */
package com.example.groceryecom.notification;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.groceryecom.R;
import com.example.groceryecom.product.ProductActivity;
import com.example.groceryecom.product_details.ProductDetailsActivity;
import com.example.groceryecom.product_details.SQLiteHelper;
import com.example.groceryecom.subcategory.SubCategoryActivity;

import java.util.ArrayList;

/**
 * Owns the view references, the shared typefaces, the database handle and the parallel row lists
 * that the inner adapter reads directly.
 */
public class NotificationActivity extends AppCompatActivity {
    private static final String MYTAG = "mytag";
    private static final int MY_SOCKET_TIMEOUT_MS = 7000;
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    private ImageView imageActivityBack,imageCartIcon,imageClearNotification;
    private TextView textActivityName,textCartMessage;
    private RelativeLayout layoutEmptyView;
    private Typeface typefaceRobotoRegular,typefaceRobotoBlack,typefaceRobotoBold,typefaceRobotoMedium,typefaceRobotoLight;
    private SharedPreferences preferences;
    private Button buttonStartShopping;
    /**
     * deleteNotificationId is set by a row's delete icon and read later by deleteDialog when the
     * user confirms.
     */
    String deleteNotificationId,DeleteQuery,GetSQliteQuery,SQLiteQuery;
    ListView LISTVIEW;
    /**
     * Index i of every *_ArrayList holds one column of the same table row, so all ten lists must
     * stay the same length: the adapter reports ID's size as the row count and then indexes every
     * list by that position.
     */
    ArrayList<String> ID_ArrayList = new ArrayList<String>();
    ArrayList<String> TITLE_ArrayList = new ArrayList<String>();
    ArrayList<String> MESSAGE_ArrayList = new ArrayList<String>();
    ArrayList<String> IMAGE_ArrayList = new ArrayList<String>();
    ArrayList<String> TIMESTAMP_ArrayList = new ArrayList<String>();
    ArrayList<String> CATEGORYID_ArrayList = new ArrayList<String>();
    ArrayList<String> SUBCATEGORYID_ArrayList = new ArrayList<String>();
    ArrayList<String> PRODUCTID_ArrayList = new ArrayList<String>();
    ArrayList<String> COUPONCODE_ArrayList = new ArrayList<String>();
    ArrayList<String> ACTION_ArrayList = new ArrayList<String>();


    /**
     * Replaced with a new instance on every ShowSQLiteDBdata call.
     */
    SQLiteListAdapter ListAdapter;
    SQLiteHelper SQLITEHELPER;
    /**
     * Assigned only in ShowSQLiteDBdata. The delete dialogs use it, and they can only be opened
     * after onResume has run that method.
     */
    SQLiteDatabase SQLITEDATABASE;
    Cursor cursor;
    /**
     * Holds the last message line count read by any row's post callback, so each row uses it only
     * inside its own callback.
     */
    int lineCnt=0;

    /**
     * init must run after setContentView, because it looks up views in that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        init();
    }

    /**
     * Loads three asset fonts that getView reuses for every row, so each font file is read once
     * per activity, not once per row.
     */
    private void init() {

        preferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium=Typeface.createFromAsset(getAssets(),"font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");

        textActivityName= (TextView) findViewById(R.id.textActivityName_notificationActivity);
        textActivityName.setTypeface(typefaceRobotoRegular);

        imageActivityBack= (ImageView) findViewById(R.id.imageActivityBack_notificationActivity);
        // Raises the back icon above its siblings in drawing order, so an overlapping view cannot
        // hide it.
        imageActivityBack.bringToFront();
        imageActivityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        textCartMessage= (TextView) findViewById(R.id.textShopingCartMessage_notificationActivity);
        layoutEmptyView= (RelativeLayout) findViewById(R.id.layoutEmptyView_notificationActivity);
        imageCartIcon= (ImageView) findViewById(R.id.imagenotification_notificationActivity);
        imageCartIcon.setColorFilter(Color.parseColor("#cccccc"));

        // The clear-all icon is shown or hidden by the adapter's getCount, depending on whether
        // any rows exist.
        imageClearNotification= (ImageView) findViewById(R.id.imageClearNotification_notificationActivity);
        imageClearNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllNotification();
            }
        });
        textCartMessage.setTypeface(typefaceRobotoRegular);


        // Unordered select that both delete handlers run after their DELETE statement.
        GetSQliteQuery = "SELECT * FROM notificationTable";
        LISTVIEW = (ListView)findViewById(R.id.listView_notification);

        //initialized SQLiteHelper object.
        SQLITEHELPER = new SQLiteHelper(this);
    }

    /**
     * Asks for confirmation first. Yes removes every row, then relaunches the screen with the same
     * intent, so onResume reloads an empty table and getCount shows the empty view.
     */
    private void clearAllNotification() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NotificationActivity.this);
        builder.setMessage(R.string.dialog_clearallNotification);
        builder.setPositiveButton(R.string.button_yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DeleteQuery = "DELETE FROM notificationTable";

                        //Execute delete query.
                        SQLITEDATABASE.execSQL(DeleteQuery);
                        cursor = SQLITEDATABASE.rawQuery(GetSQliteQuery, null);
                        // Finishes this instance and starts a new one from the same intent, which
                        // gives a full reload in place of refreshing the adapter.
                        finish();
                        startActivity(getIntent());

                    }
                });
        builder.setNegativeButton(R.string.button_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // No only closes the dialog, and the table is left unchanged.
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reloading here, not in onCreate, means the list is rebuilt every time the screen returns to
     * the foreground, including after the relaunch that follows a delete.
     */
    @Override
    protected void onResume() {
        ShowSQLiteDBdata();
        super.onResume();
    }

    /**
     * Opens the database, reads all rows in descending notification_timespam order, copies each
     * column into its matching list, then binds a new adapter and closes the cursor. The lists
     * must be filled before the adapter is set, because the adapter keeps references to the lists
     * rather than copies.
     */
    private void ShowSQLiteDBdata() {
        //Creating SQLite database if it doesn't exist
        SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();

        //Query to select all notifications, newest timestamp first
        cursor = SQLITEDATABASE.rawQuery("SELECT * FROM notificationTable order by notification_timespam desc", null);

        // Clearing first stops rows from earlier onResume calls from being appended again, which
        // would show every notification twice after one return.
        ID_ArrayList.clear();
        TITLE_ArrayList.clear();
        MESSAGE_ArrayList.clear();
        IMAGE_ArrayList.clear();
        TIMESTAMP_ArrayList.clear();
        CATEGORYID_ArrayList.clear();
        SUBCATEGORYID_ArrayList.clear();
        PRODUCTID_ArrayList.clear();
        COUPONCODE_ArrayList.clear();
        ACTION_ArrayList.clear();

        //Condition to check if returned cursor have first row or not.
        if (cursor.moveToFirst()) {
            do {
                //Adding particular column data to ArrayList coming from cursor
                ID_ArrayList.add(cursor.getString(cursor.getColumnIndex("id")));
                TITLE_ArrayList.add(cursor.getString(cursor.getColumnIndex("notification_title")));
                MESSAGE_ArrayList.add(cursor.getString(cursor.getColumnIndex("notification_message")));
                IMAGE_ArrayList.add(cursor.getString(cursor.getColumnIndex("notification_image")));
                TIMESTAMP_ArrayList.add(cursor.getString(cursor.getColumnIndex("notification_timespam")));
                CATEGORYID_ArrayList.add(cursor.getString(cursor.getColumnIndex("notification_categoryid")));
                SUBCATEGORYID_ArrayList.add(cursor.getString(cursor.getColumnIndex("notification_subcategoryid")));
                PRODUCTID_ArrayList.add(cursor.getString(cursor.getColumnIndex("notification_productid")));
                COUPONCODE_ArrayList.add(cursor.getString(cursor.getColumnIndex("notification_couponcode")));
                ACTION_ArrayList.add(cursor.getString(cursor.getColumnIndex("notification_action")));
            } while (cursor.moveToNext());
        }

        // Adding ArrayList to ListView Adapter.
        ListAdapter = new SQLiteListAdapter(NotificationActivity.this,
                ID_ArrayList,
                TITLE_ArrayList,
                MESSAGE_ArrayList,
                IMAGE_ArrayList,
                TIMESTAMP_ArrayList,
                CATEGORYID_ArrayList,
                SUBCATEGORYID_ArrayList,
                PRODUCTID_ArrayList,
                COUPONCODE_ArrayList,
                ACTION_ArrayList);

        //Setting SQLiteListAdapter to ListView
        LISTVIEW.setAdapter(ListAdapter);

        //Closing the cursor.
        cursor.close();
    }

    /**
     * List adapter over the parallel string lists. Row position n shows TITLE, MESSAGE, COUPONCODE
     * and TIMESTAMP at index n, and the click handlers read the category, subcategory, product and
     * action values at the same index.
     */
    public class SQLiteListAdapter extends BaseAdapter {

        /**
         * Stores the given list references, so any later change the activity makes to those lists
         * shows up here.
         */
        public SQLiteListAdapter(Context context2,

                                 ArrayList<String> ID,
                                 ArrayList<String> TITLE,
                                 ArrayList<String> MESSAGE,
                                 ArrayList<String> IMAGE,
                                 ArrayList<String> TIMESTAMP,
                                 ArrayList<String> CATEGORYID,
                                 ArrayList<String> SUBCATEGORYID,
                                 ArrayList<String> PRODUCTID,
                                 ArrayList<String> COUPONCODE,
                                 ArrayList<String> ACTION) {

            context = context2;

            this.ID = ID;
            this.TITLE = TITLE;
            this.MESSAGE = MESSAGE;
            this.IMAGE = IMAGE;
            this.TIMESTAMP = TIMESTAMP;
            this.CATEGORYID = CATEGORYID;
            this.SUBCATEGORYID = SUBCATEGORYID;
            this.PRODUCTID = PRODUCTID;
            this.COUPONCODE = COUPONCODE;
            this.ACTION = ACTION;
        }

        Context context;

        ArrayList<String> ID;
        ArrayList<String> TITLE;
        ArrayList<String> MESSAGE;
        ArrayList<String> IMAGE;
        ArrayList<String> TIMESTAMP;
        ArrayList<String> CATEGORYID;
        ArrayList<String> SUBCATEGORYID;
        ArrayList<String> PRODUCTID;
        ArrayList<String> COUPONCODE;
        ArrayList<String> ACTION;
        /**
         * These four fields are overwritten on each coupon-heading tap, then read at once in the
         * same handler.
         */
        private String categoryId;
        private String subcategoryId;
        private String productid;
        private String action;

        /**
         * Besides returning the row count, it switches the activity's chrome on each call. With
         * zero rows the empty layout is visible and the clear-all icon is GONE. With one or more
         * rows the empty layout is INVISIBLE, so it still takes its space, and the clear-all icon
         * is shown.
         */
        @Override
        public int getCount() {
            if (!ID.isEmpty()){
                layoutEmptyView.setVisibility(View.INVISIBLE);
                imageClearNotification.setVisibility(View.VISIBLE);
            }else{
                layoutEmptyView.setVisibility(View.VISIBLE);
                imageClearNotification.setVisibility(View.GONE);

            }
            return ID.size();
        }

        /**
         * Returns no item object, because callers read row data through the parallel lists by
         * position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * Every row reports id 0, so row identity here depends only on position.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles row views through a Holder stored as the view's tag. Because a recycled row may
         * carry state from another position, every visible property, including the coupon layout,
         * the line limit and the See more link, is set again on each call.
         */
        @Override
        public View getView(final int position, View child, ViewGroup parent) {

            final Holder holder;
            // A null child means there is no recycled view, so the row layout is inflated and its
            // child views are looked up and styled once.
            if (child == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                child = layoutInflater.inflate(R.layout.listviewdatalayout_notification, null);

                holder = new Holder();

                holder.textviewTitle = (TextView) child.findViewById(R.id.textTitle_notificationRowlist);
                holder.textTimestamp = (TextView) child.findViewById(R.id.textTimestamp_notificationRowlist);
                holder.textSeemore = (TextView) child.findViewById(R.id.textseemore_rowlayoutNotification);
                holder.textviewMessage = (TextView) child.findViewById(R.id.textMessage_notificationRowlist);
                holder.imageDeleteMsg = (ImageView) child.findViewById(R.id.imageDeleteNotification_notificationRowlsit);
                holder.textCouponCode = (TextView) child.findViewById(R.id.textCouponCode_notificationRowlist);
                holder.textcouponcodeHeading = (TextView) child.findViewById(R.id.textCouponCodeHeading_notificationRowlist);
                holder.layoutCouponCode= (RelativeLayout) child.findViewById(R.id.layoutCouponCode_notificationRowlist);

                int color = Color.parseColor("#cccccc");
                holder.imageDeleteMsg.setColorFilter(color);

                holder.textviewTitle.setTypeface(typefaceRobotoMedium);
                holder.textSeemore.setTypeface(typefaceRobotoMedium);
                holder.textviewMessage.setTypeface(typefaceRobotoRegular);
                holder.textCouponCode.setTypeface(typefaceRobotoMedium);
                holder.textcouponcodeHeading.setTypeface(typefaceRobotoMedium);
                child.setTag(holder);
            } else {
                // A recycled row reuses the views cached on first inflation, which avoids repeated
                // findViewById calls.
                holder = (Holder) child.getTag();
            }
            holder.textviewTitle.setText(TITLE.get(position));
            holder.textviewMessage.setText(MESSAGE.get(position));
            holder.textCouponCode.setText(COUPONCODE.get(position));

            // An empty coupon string hides the whole coupon block. Any non-empty value shows it.
            if (COUPONCODE.get(position).equalsIgnoreCase("")){
                holder.layoutCouponCode.setVisibility(View.GONE);
            }else{
                holder.layoutCouponCode.setVisibility(View.VISIBLE);
            }

            // Resets the limit, because a recycled row may have been expanded to 50 lines by See
            // more.
            holder.textviewMessage.setMaxLines(3);
            // Reads the line count once the message has been laid out.
            holder.textviewMessage.post(new Runnable() {
                @Override
                public void run() {
                    lineCnt = holder.textviewMessage.getLineCount();
                    Log.d(MYTAG,"line count ; "+lineCnt);
                    if ( lineCnt >= 3 ) {
                        holder.textSeemore.setVisibility(View.VISIBLE);
                    }else {
                        holder.textSeemore.setVisibility(View.GONE);
                    }
                }
            });

            // position is captured per bind, so the listener deletes the row this view showed when
            // it was last bound. ID_ArrayList is the same list as ID.
            holder.imageDeleteMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteNotificationId = ID_ArrayList.get(position);

                    deleteDialog();
                }
            });

            // Tapping the coupon heading copies the displayed code, then navigates according to
            // this row's action value.
            holder.textcouponcodeHeading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    categoryId = CATEGORYID.get(position);
                    subcategoryId = SUBCATEGORYID.get(position);
                    productid = PRODUCTID.get(position);
                    action = ACTION.get(position);


                    // Reads the code from the view, which was set from COUPONCODE at this position
                    // during this bind.
                    String copiedText = holder.textCouponCode.getText().toString();
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(copiedText);

                    // Action matching ignores case. Any value other than category, subcategory or
                    // product only copies the code and shows the toast.
                    if (action.equalsIgnoreCase("category")){

                        // commit writes synchronously, so these values are stored before the next
                        // activity is started.
                        preferences.edit().putString("categoryId", categoryId).commit();
                        preferences.edit().putString("categoryTitile", "").commit();
                        Intent iProduct = new Intent(NotificationActivity.this, SubCategoryActivity.class);

                        startActivity(iProduct);
                    }else if (action.equalsIgnoreCase("subcategory")){

                        preferences.edit().putString("categoryId", categoryId).commit();
                        preferences.edit().putString("subCategoryId", subcategoryId).commit();
                        preferences.edit().putString("categoryTitile", "").commit();
                        Intent iProduct = new Intent(NotificationActivity.this, ProductActivity.class);
                        startActivity(iProduct);

                    }else if (action.equalsIgnoreCase("product")){

                        // The product branch also stores the category and subcategory ids, not
                        // only productId.
                        preferences.edit().putString("categoryId", categoryId).commit();
                        preferences.edit().putString("subCategoryId", subcategoryId).commit();
                        preferences.edit().putString("productId", productid).commit();
                        Intent iProduct = new Intent(NotificationActivity.this, ProductDetailsActivity.class);
                        startActivity(iProduct);
                    }

                    // Shown after every branch, including when no screen is opened.
                    Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_SHORT).show();
                }
            });

            // The timestamp is shown as the stored string, with no formatting.
            holder.textTimestamp.setText(TIMESTAMP.get(position));

            // Rows get a listener that does nothing, so a tap on the row body triggers no action.
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // Expanding raises the limit to 50 lines and hides the link. The next bind of this
            // view resets the limit to 3.
            holder.textSeemore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.textviewMessage.setMaxLines(50);
                    holder.textSeemore.setVisibility(View.GONE);
                }
            });
            return child;
        }

        /**
         * Caches one row's child views so they are looked up only when the row is inflated.
         */
        public class Holder {
            ImageView imageNotification,imageDeleteMsg;
            TextView textviewTitle,textviewMessage,textSeemore,textTimestamp;
            private TextView textCouponCode,textcouponcodeHeading;
            private RelativeLayout layoutCouponCode;

        }

        /**
         * Confirms and then deletes the single row whose id matches deleteNotificationId. Like
         * clear-all, it relaunches the activity so onResume rebuilds the lists without that row.
         */
        private void deleteDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(NotificationActivity.this);
            builder.setMessage(R.string.dialog_deleteNotification);
            builder.setPositiveButton(R.string.button_yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // The id is passed as a bound argument to the ? placeholder rather
                            // than joined into the SQL text.
                            DeleteQuery = "DELETE FROM notificationTable WHERE id=?;";

                            //Execute delete query.
                            SQLITEDATABASE.execSQL(DeleteQuery, new Object[]{deleteNotificationId});
                            cursor = SQLITEDATABASE.rawQuery(GetSQliteQuery, null);

                            finish();
                            startActivity(getIntent());

                        }
                    });
            builder.setNegativeButton(R.string.button_no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // No closes the dialog, and deleteNotificationId keeps its value until
                            // the next delete tap overwrites it.
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
