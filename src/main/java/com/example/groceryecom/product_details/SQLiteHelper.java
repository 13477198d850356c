/*
 * Stores product rows, and several other tables, in a local SQLite database opened through
 * Android's SQLiteOpenHelper, which calls onCreate when the database is first opened and onUpgrade
 * when the version passed to the constructor is raised. TABLE_NAME and TABLE_BUYNOW share one
 * schema: an integer id plus sixteen text columns. The insert methods write one row from separate
 * string arguments, the update methods rewrite the price and quantity columns of TABLE_NAME, and
 * the get methods read every row back into DataModel or BuyNow objects by column name. The create,
 * insert, update and query code all use the same column-name constants, so renaming one changes
 * the schema and every lookup together. Prices and quantities are stored and returned as strings
 * like every other value.
 */
package com.example.groceryecom.product_details;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.groceryecom.pojo.BuyNow;
import com.example.groceryecom.pojo.DataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method gets the database from the helper itself, so callers need no separate open
 * step; only updateRecord closes the connection when it is done.
 */
public class SQLiteHelper extends SQLiteOpenHelper
{

   /**
    * The constructor reads this once as the database file name; it is not final, so a change made
    * before construction would open a different file.
    */
   static String DATABASE_NAME = "DB_CART";
   public static final String TABLE_WISHLIST = "wishlistTable";
   /**
    * Its column list is repeated column for column by TABLE_BUYNOW, so both read loops can look up
    * columns with the same constants.
    */
   public static final String TABLE_NAME = "demoTable1";
   public static final String TABLE_BUYNOW = "TebalBuyNow";
   public static final String TABLE_NOTIFICATION = "notificationTable";
   public static final String KEY_TABLE_OPTION = "table_option";
   public static final String TABLE_RV = "TABLE_RV";
   public static final String TABLE_SH = "TABLE_SH";

   /**
    * KEY_ID_MAIN, KEY_ID, KEY_ID_NOTIFICATION and KEY_ID_OPTION all hold the same column name
    * "id", so using one or another makes no difference to the generated SQL.
    */
   public static final String KEY_ID_MAIN = "id";
   public static final String KEY_ProductId = "product_id";
   public static final String KEY_Title = "product_title";
   public static final String KEY_Price = "product_price";
   public static final String KEY_DisplayPrice = "product_Display_price";
   public static final String KEY_ActualPrice = "product_actualprice";
   public static final String KEY_Display_ActualPrice = "product_Display_actualprice";
   public static final String KEY_Discount = "product_discount";
   public static final String KEY_Qty = "product_qty";
   public static final String KEY_Image = "product_image";
   public static final String KEY_ProductCount = "product_Count";
   public static final String KEY_STOCK = "product_stock";
   public static final String KEY_deliveryStatus = "product_dileveryStatus";
   public static final String KEY_color = "product_color";
   public static final String KEY_Size = "product_size";
   public static final String KEY_ColorCode = "product_ColorCode";
   //main data
   public static final String KEY_categoryId = "product_categoryId";

   //notification
   public static final String KEY_TITLE = "notification_title";
   public static final String KEY_MESSAGE = "notification_message";
   public static final String KEY_IMAGE = "notification_image";
   public static final String KEY_TIMESTAMP = "notification_timespam";
   public static final String KEY_CATEGORYID = "notification_categoryid";
   public static final String KEY_SUBCATEGORYID = "notification_subcategoryid";
   public static final String KEY_PRODUCTID = "notification_productid";
   public static final String KEY_COUPONCODE = "notification_couponcode";
   public static final String KEY_ACTION = "notification_action";

   //product atribute
   public static final String KEY_atribute = "product_atribute";

   //recently viwe
   public static final String Key_Id = "rvId";
   public static final String Key_rvTitle = "rvTitle";
   public static final String Key_rvPrice = "rvPrice";
   public static final String Key_rvActualPrice = "rvActualPrice";
   public static final String Key_rvDiscount = "rvDiscount";
   public static final String Key_rvImage = "rvImage";
   public static final String Key_rvproductId = "rvproductId";
   public static final String Key_rvcategoryId = "rvcategoryId";
   public static final String Key_searchHistoryId = "shId";
   public static final String Key_searchHistoryTitle = "shTitle";
   public static final String Key_searchHistoryProductId = "shproductId";
   public static final String Key_searchHistoryCategoryId = "shcategoryId";

//table options
   public static final String KEY_ID_OPTION = "id";
   /**
    * Same string as KEY_ProductId, but it names a column in the option table rather than in the
    * product tables.
    */
   public static final String KEY_PRODUCTID_OPTION = "product_id";
   public static final String KEY_KEY_OPTION = "product_key";
   public static final String KEY_VALUE_OPTION = "product_value";

   //notification
   public static final String KEY_ID_NOTIFICATION = "id";
   public static final String KEY_ID = "id";

   /**
    * Same column name as KEY_atribute, so either constant addresses the attribute column of the
    * two product tables.
    */
   public static final String KEY_atribute_1 = "product_atribute";

   /**
    * Shared by updateRecord and update_byID; each call replaces it with a fresh
    * getWritableDatabase result, and updateRecord closes it afterwards.
    */
   private SQLiteDatabase dataBase = null;

   //use for update data
   private ContentValues cValues;

   
   public SQLiteHelper (Context context)
   {
      // Version 1 with a null cursor factory, so the default cursor is used; onUpgrade runs only
      // if this number is raised above the version stored in an existing database file.
      super (context, DATABASE_NAME, null, 1);
   }

   @Override
   public void onCreate (SQLiteDatabase db)
   {
      // INTEGER PRIMARY KEY makes id an alias for SQLite's rowid, so an insert that omits it gets
      // the next id automatically. product_id has no unique constraint, so the same product can
      // occupy several rows.
      db.execSQL ("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_ProductId +" VARCHAR, " + KEY_Title +" VARCHAR, " + KEY_Price +" VARCHAR, " + KEY_ActualPrice +" VARCHAR, " + KEY_Discount +" VARCHAR, " + KEY_Image +" VARCHAR, " + KEY_Qty + " VARCHAR, " + KEY_DisplayPrice + " VARCHAR, " + KEY_Display_ActualPrice + " VARCHAR, " + KEY_categoryId + " VARCHAR, " + KEY_STOCK + " VARCHAR, " + KEY_deliveryStatus + " VARCHAR, " + KEY_atribute + " VARCHAR, " + KEY_color + " VARCHAR, " + KEY_Size + " VARCHAR, " + KEY_ColorCode + " VARCHAR"+ ")");
      // Identical column list to TABLE_NAME; getdata_buyNow depends on this to reuse the same
      // column constants.
      db.execSQL ("CREATE TABLE IF NOT EXISTS " + TABLE_BUYNOW + " (" + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_ProductId +" VARCHAR, " + KEY_Title +" VARCHAR, " + KEY_Price +" VARCHAR, " + KEY_ActualPrice +" VARCHAR, " + KEY_Discount +" VARCHAR, " + KEY_Image +" VARCHAR, " + KEY_Qty + " VARCHAR, " + KEY_DisplayPrice + " VARCHAR, " + KEY_Display_ActualPrice + " VARCHAR, " + KEY_categoryId + " VARCHAR, " + KEY_STOCK + " VARCHAR, " + KEY_deliveryStatus + " VARCHAR, " + KEY_atribute + " VARCHAR, " + KEY_color + " VARCHAR, " + KEY_Size + " VARCHAR, " + KEY_ColorCode + " VARCHAR"+ ")");
      db.execSQL ("CREATE TABLE IF NOT EXISTS " + TABLE_WISHLIST + " (" + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_ProductCount +" VARCHAR" + ")");
      db.execSQL ("CREATE TABLE IF NOT EXISTS " + TABLE_NOTIFICATION + " (" + KEY_ID_NOTIFICATION + " INTEGER PRIMARY KEY, " + KEY_TITLE +" VARCHAR, " + KEY_MESSAGE +" VARCHAR, " + KEY_IMAGE +" VARCHAR, " + KEY_TIMESTAMP +" VARCHAR, " + KEY_CATEGORYID +" VARCHAR, " + KEY_SUBCATEGORYID + " VARCHAR, " + KEY_PRODUCTID + " VARCHAR, " + KEY_COUPONCODE + " VARCHAR, " + KEY_ACTION + " VARCHAR)");
      db.execSQL ("CREATE TABLE IF NOT EXISTS " + TABLE_RV + " (" + Key_Id + " INTEGER PRIMARY KEY, " + Key_rvTitle +" VARCHAR, " + Key_rvImage +" VARCHAR, " + Key_rvPrice +" VARCHAR, " + Key_rvActualPrice +" VARCHAR, " + Key_rvDiscount +" VARCHAR, " + Key_rvproductId +" VARCHAR, " + Key_rvcategoryId + " VARCHAR)");
      db.execSQL ("CREATE TABLE IF NOT EXISTS " + TABLE_SH + " (" + Key_searchHistoryId + " INTEGER PRIMARY KEY, " + Key_searchHistoryProductId +" VARCHAR, " + Key_searchHistoryCategoryId+ " VARCHAR , " + Key_searchHistoryTitle +" VARCHAR)");
      // IF NOT EXISTS lets onCreate run again on an existing database and create only the tables
      // that are missing, which onUpgrade relies on.
      db.execSQL ("CREATE TABLE IF NOT EXISTS " + KEY_TABLE_OPTION + " (" + KEY_ID_OPTION + " INTEGER PRIMARY KEY, " + KEY_PRODUCTID_OPTION +" VARCHAR, " + KEY_KEY_OPTION+ " VARCHAR , " + KEY_VALUE_OPTION +" VARCHAR)");

   }
   @Override
   public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion)
   {
      // Dropping one table and then calling onCreate recreates only that table, because IF NOT
      // EXISTS skips the tables that are still present. After all seven pairs, every table exists
      // again but is empty, so stored rows are lost whenever the version changes.
      db.execSQL ("DROP TABLE IF EXISTS " + TABLE_NAME);
      onCreate (db);

      db.execSQL ("DROP TABLE IF EXISTS " + TABLE_BUYNOW);
      onCreate (db);

      db.execSQL ("DROP TABLE IF EXISTS " + TABLE_WISHLIST);
      onCreate (db);

      db.execSQL ("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
      onCreate (db);
      
      db.execSQL ("DROP TABLE IF EXISTS " + TABLE_RV);
      onCreate (db);

      db.execSQL ("DROP TABLE IF EXISTS " + TABLE_SH);
      onCreate (db);

      db.execSQL ("DROP TABLE IF EXISTS " + KEY_TABLE_OPTION);
      onCreate (db);
   }

   /**
    * Adds one new row to TABLE_NAME from sixteen strings. The argument order does not follow the
    * table's column order; each value is matched to its column by its key. The id is left out so
    * SQLite assigns it, and a product id that is already stored is added as a second row rather
    * than merged.
    */
   public void insertdata(String title, String ProductId,String mainCategoryId, String price, String displayprice, String actualPrice, String Display_actualPrice, String discount, String qty, String image,String stock,String deliveryStatus,String atributeData,String color,String size,String colorCode)
   {
      SQLiteDatabase db= this.getWritableDatabase();
      ContentValues contentValues = new ContentValues();
      contentValues.put(KEY_Title, title);
      contentValues.put(KEY_ProductId, ProductId);
      contentValues.put(KEY_categoryId,mainCategoryId);
      contentValues.put(KEY_Price, price);
      contentValues.put(KEY_DisplayPrice, displayprice);
      contentValues.put(KEY_ActualPrice, actualPrice);
      contentValues.put(KEY_Display_ActualPrice, Display_actualPrice);
      contentValues.put(KEY_Discount, discount);
      contentValues.put(KEY_Qty, qty);
      contentValues.put(KEY_Image, image);
      contentValues.put(KEY_STOCK, stock);
      contentValues.put(KEY_deliveryStatus, deliveryStatus);
      contentValues.put(KEY_atribute, atributeData);
      contentValues.put(KEY_color,color);
      contentValues.put(KEY_Size,size);
      contentValues.put(KEY_ColorCode,colorCode);
      db.insert(TABLE_NAME,null ,contentValues);
   }

   /**
    * Same mapping as insertdata, but the row goes to TABLE_BUYNOW, which is the table
    * getdata_buyNow reads.
    */
   public void insertdata_buyNow(String title, String ProductId,String mainCategoryId, String price, String displayprice, String actualPrice, String Display_actualPrice, String discount, String qty, String image,String stock,String deliveryStatus,String atributeData,String color,String size,String colorCode)
   {
      SQLiteDatabase db= this.getWritableDatabase();
      ContentValues contentValues = new ContentValues();
      contentValues.put(KEY_Title, title);
      contentValues.put(KEY_ProductId, ProductId);
      contentValues.put(KEY_categoryId,mainCategoryId);
      contentValues.put(KEY_Price, price);
      contentValues.put(KEY_DisplayPrice, displayprice);
      contentValues.put(KEY_ActualPrice, actualPrice);
      contentValues.put(KEY_Display_ActualPrice, Display_actualPrice);
      contentValues.put(KEY_Discount, discount);
      contentValues.put(KEY_Qty, qty);
      contentValues.put(KEY_Image, image);
      contentValues.put(KEY_STOCK, stock);
      contentValues.put(KEY_deliveryStatus, deliveryStatus);
      contentValues.put(KEY_atribute, atributeData);
      contentValues.put(KEY_color,color);
      contentValues.put(KEY_Size,size);
      contentValues.put(KEY_ColorCode,colorCode);
      db.insert(TABLE_BUYNOW,null ,contentValues);
   }
   
   /**
    * The where clause is null, so every row of TABLE_NAME gets the same price, actual price and
    * quantity. The second argument is written to the actual-price column, not the display-price
    * column. Example: updateRecord("50","60","2") on three rows leaves all three with price 50,
    * actual price 60 and quantity 2.
    */
   public void updateRecord (String price,String DisplayPrice,String qty)
   {
      dataBase = this.getWritableDatabase();
      cValues = new ContentValues ();
      cValues.put (KEY_Price, price);
      cValues.put (KEY_ActualPrice, DisplayPrice);
      cValues.put (KEY_Qty, qty);
      dataBase.update (TABLE_NAME, cValues,null,null);
      // This ends the connection; the next method that calls getWritableDatabase or
      // getReadableDatabase opens it again.
      dataBase.close ();
   }

   /**
    * The id argument is matched against the product_id column, not the integer primary key, so
    * every row with that product id is updated; if no row matches, nothing changes. As in
    * updateRecord, DisplayPrice is written to the actual-price column.
    */
   public void update_byID (String id,String Price,String DisplayPrice,String qty)
   {
      dataBase = this.getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put(KEY_Price, Price);
      values.put(KEY_ActualPrice, DisplayPrice);
      values.put(KEY_Qty, qty);
      // Which row to update, based on the ID
      dataBase.update(TABLE_NAME, values, KEY_ProductId + "=?", new String[] { id });
   }
   
   /**
    * Reads every row of TABLE_NAME into a new DataModel, one object per row. The query has no
    * ORDER BY, so the list follows whatever order SQLite returns. An empty table gives an empty
    * list, not null.
    */
   public List<DataModel> getdata()
   {
      List<DataModel> dataModelList=new ArrayList<> ();
      StringBuffer sbf;
      SQLiteDatabase db=this.getWritableDatabase();
      String sql="select * from "+TABLE_NAME+" ;";
      // No selection arguments are bound, because the table name is a constant and the query has
      // no parameters.
      Cursor cursor=db.rawQuery(sql, null);
      sbf = new StringBuffer ();

      // The cursor starts before the first row and moveToNext returns false after the last, so
      // each row is visited exactly once.
      while (cursor.moveToNext())
      {
         DataModel dataModel = new DataModel();

         // getColumnIndexOrThrow looks up each column by name, so the mapping does not depend on
         // the column order in onCreate. A column missing from an older database file raises
         // IllegalArgumentException.
         String productName=cursor.getString (cursor.getColumnIndexOrThrow(KEY_Title));
         String productId=cursor.getString (cursor.getColumnIndexOrThrow(KEY_ProductId));
         String productCategoryId=cursor.getString (cursor.getColumnIndexOrThrow(KEY_categoryId));
         String productPrice=cursor.getString (cursor.getColumnIndexOrThrow(KEY_Price));
         String productDisplayPrice=cursor.getString (cursor.getColumnIndexOrThrow(KEY_DisplayPrice));
         String productActualPrice=cursor.getString (cursor.getColumnIndexOrThrow(KEY_ActualPrice));
         String productDisplayActualPrice=cursor.getString (cursor.getColumnIndexOrThrow(KEY_Display_ActualPrice));
         String productDiscount=cursor.getString (cursor.getColumnIndexOrThrow(KEY_Discount));
         String productQty=cursor.getString (cursor.getColumnIndexOrThrow(KEY_Qty));
         String productImage=cursor.getString (cursor.getColumnIndexOrThrow(KEY_Image));
         String productStock=cursor.getString (cursor.getColumnIndexOrThrow(KEY_STOCK));
         String productDeliveryStatus=cursor.getString (cursor.getColumnIndexOrThrow(KEY_deliveryStatus));
         String productAtribute=cursor.getString (cursor.getColumnIndexOrThrow(KEY_atribute));
         String productColor=cursor.getString (cursor.getColumnIndexOrThrow(KEY_color));
         String productSize=cursor.getString (cursor.getColumnIndexOrThrow(KEY_Size));
         String productColorCode=cursor.getString (cursor.getColumnIndexOrThrow(KEY_ColorCode));

         dataModel.setProductName (productName);
         dataModel.setProductProductId(productId);
         dataModel.setProductCategoryId(productCategoryId);
         dataModel.setProductPrice(productPrice);
         dataModel.setProductDisplayPrice(productDisplayPrice);
         dataModel.setProductActualPrice(productActualPrice);
         dataModel.setProductDisplayActualprice(productDisplayActualPrice);
         dataModel.setProductDiscount(productDiscount);
         dataModel.setProductQuantity(productQty);
         dataModel.setProductImage(productImage);
         dataModel.setProductStock(productStock);
         dataModel.setProductDeliveryStatus(productDeliveryStatus);
         dataModel.setProductAtribute(productAtribute);
         dataModel.setProductColor(productColor);
         dataModel.setProductSize(productSize);
         dataModel.setProductColorCode(productColorCode);

         sbf.append(dataModel);
         dataModelList.add (dataModel);
      }
      for (DataModel dataModel: dataModelList)
      {
         // Logs each product name under the tag Hellomo; the empty-string concatenation turns a
         // null name into the text "null" instead of throwing.
         Log.i ("Hellomo", "" + dataModel.getProductName ());
      }
      cursor.close();
      return dataModelList;
   }

   /**
    * Same row-to-object mapping as getdata, but it reads TABLE_BUYNOW and fills BuyNow objects; an
    * empty table again gives an empty list.
    */
   public List<BuyNow> getdata_buyNow()
   {
      List<BuyNow> buyNowList=new ArrayList<> ();
      StringBuffer sbf;
      SQLiteDatabase db=this.getWritableDatabase();
      String sql="select * from "+TABLE_BUYNOW+" ;";
      Cursor cursor=db.rawQuery(sql, null);
      sbf = new StringBuffer ();

      while (cursor.moveToNext())
      {
         BuyNow buyNowModel = new BuyNow();

         String productName=cursor.getString (cursor.getColumnIndexOrThrow(KEY_Title));
         String productId=cursor.getString (cursor.getColumnIndexOrThrow(KEY_ProductId));
         String productCategoryId=cursor.getString (cursor.getColumnIndexOrThrow(KEY_categoryId));
         String productPrice=cursor.getString (cursor.getColumnIndexOrThrow(KEY_Price));
         String productDisplayPrice=cursor.getString (cursor.getColumnIndexOrThrow(KEY_DisplayPrice));
         String productActualPrice=cursor.getString (cursor.getColumnIndexOrThrow(KEY_ActualPrice));
         String productDisplayActualPrice=cursor.getString (cursor.getColumnIndexOrThrow(KEY_Display_ActualPrice));
         String productDiscount=cursor.getString (cursor.getColumnIndexOrThrow(KEY_Discount));
         String productQty=cursor.getString (cursor.getColumnIndexOrThrow(KEY_Qty));
         String productImage=cursor.getString (cursor.getColumnIndexOrThrow(KEY_Image));
         String productStock=cursor.getString (cursor.getColumnIndexOrThrow(KEY_STOCK));
         String productDeliveryStatus=cursor.getString (cursor.getColumnIndexOrThrow(KEY_deliveryStatus));
         String productAtribute=cursor.getString (cursor.getColumnIndexOrThrow(KEY_atribute));
         String productColor=cursor.getString (cursor.getColumnIndexOrThrow(KEY_color));
         String productSize=cursor.getString (cursor.getColumnIndexOrThrow(KEY_Size));
         String productColorCode=cursor.getString (cursor.getColumnIndexOrThrow(KEY_ColorCode));

         buyNowModel.setProductName (productName);
         buyNowModel.setProductProductId(productId);
         buyNowModel.setProductCategoryId(productCategoryId);
         buyNowModel.setProductPrice(productPrice);
         buyNowModel.setProductDisplayPrice(productDisplayPrice);
         buyNowModel.setProductActualPrice(productActualPrice);
         buyNowModel.setProductDisplayActualprice(productDisplayActualPrice);
         buyNowModel.setProductDiscount(productDiscount);
         buyNowModel.setProductQuantity(productQty);
         buyNowModel.setProductImage(productImage);
         buyNowModel.setProductStock(productStock);
         buyNowModel.setProductDeliveryStatus(productDeliveryStatus);
         buyNowModel.setProductAtribute(productAtribute);
         buyNowModel.setProductColor(productColor);
         buyNowModel.setProductSize(productSize);
         buyNowModel.setProductColorCode(productColorCode);

         sbf.append(buyNowModel);
         buyNowList.add (buyNowModel);
      }
      for (BuyNow buyNow : buyNowList)
      {
         Log.i ("Hellomo", "" + buyNow.getProductName ());
      }
      cursor.close();
      return buyNowList;
   }

   /**
    * Counts the rows of TABLE_NAME by running a full select and taking the cursor's row count, not
    * by using SQL COUNT. Example: after two insertdata calls on an empty table, this returns 2,
    * and on an empty table it returns 0.
    */
   public int getProfilesCount() {
      String countQuery = "SELECT  * FROM " + TABLE_NAME ;
      SQLiteDatabase db = this.getReadableDatabase();
      Cursor cursor = db.rawQuery(countQuery, null);
      int count = cursor.getCount();
      cursor.close();
      return count;

   }
}
