/*
 * Holds app-wide constants: shared-preference file names and keys, database and table names,
 * notification ids, intent action strings and server base URLs. Nothing here is computed.
 * EditUserInfoActivity opens the LOGIN_KEY_PREF preferences and reads USER_ID, USERNAME and
 * USERMOBILE from them.
 */
package com.example.groceryecom.config;

public class Config {

    public static final String STOP_ACTION = "STOP_ACTION";

    /**
     * The two notification ids differ because Android replaces a posted notification when a new
     * one is posted with the same id.
     */
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    public static final String SPLASHRESPONSE = "SplashResponse";
    public static final String DATABASENAME = "DB_CART";
    public static final String TABLENAME = "TABLE_CART1";
    public static final String SHARED_PREF = "ah_firebase";

    public static final String FILTERPREF = "FILTERPREF";
    /**
     * Name of the preferences file that EditUserInfoActivity opens. USER_ID, USERNAME and
     * USERMOBILE below are keys read from that file.
     */
    public static final String LOGIN_KEY_PREF  = "pref";
    public static final String USER_ID = "userId";
    public static final String USERNAME = "username";
    public static final String USERMOBILE = "userMobile";
    public static final String USERIMAGE = "userimage";
    public static final String USER_RESPONSE = "user_info";

    /**
     * Each image base URL ends with a slash, so a file name can be appended directly. BOTTOMSLIDER
     * and OFFER point at the same folder.
     */
    public static final String IMAGE_BASEURL_CATEGORY = "https://www.shop-api.example/uploads/category/";
    public static final String IMAGE_BASEURL_BOTTOMSLIDER = "https://www.shop-api.example/uploads/offer/";
    public static final String IMAGE_BASEURL_SLIDER = "https://www.shop-api.example/uploads/slider/";
    public static final String IMAGE_BASEURL_OFFER = "https://www.shop-api.example/uploads/offer/";
    public static final String IMAGE_BASEURL_PROFILE = "https://www.shop-api.example/uploads/profile/";
    public static final String IMAGE_BASEURL_SUB_CATEGORY = "https://www.shop-api.example/uploads/subcategory/";
    public static final String IMAGE_BASEURL_PRODUCT = "https://www.shop-api.example/uploads/product/";
    public static final String IMAGE_BASEURL_PRODUCT_GALLERY = "https://www.shop-api.example/uploads/product_gallery/";

    /**
     * Web service root. EditUserInfoActivity writes its endpoint URLs out in full with this same
     * prefix instead of building them from this constant.
     */
    public static final String BASEURL = "https://www.shop-api.example/webservices/";
    public static final String BASEURL_INVOICE = "https://www.shop-api.example/Product/pdf_invoice/";

    public static final String LASTLANGUAGE = "lastLanguage";
    public static final String VERIFICATION_MOBILE = "VERIFICATION_MOBILE";

    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String TOPIC_GLOBAL = "global";
    public static final String YES_ACTION = "YES_ACTION";
    public static final String CANCELDIALOG = "CANCELDIALOG";
}
