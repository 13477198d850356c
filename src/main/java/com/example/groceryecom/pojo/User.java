package com.example.groceryecom.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user of the "user_account" web service (also the answer of "token_register"). The
 * address keys of the same object are read directly by the screens.
 */
public class User {

    private String name, mobile, email, image, password, gstNumber, notificationStatus;

    public User(JSONObject jsonObject) throws JSONException {
        name = jsonObject.getString("name");
        mobile = jsonObject.getString("mobileno");
        email = jsonObject.getString("email");
        image = jsonObject.getString("image");
        password = jsonObject.getString("password");
        gstNumber = jsonObject.getString("gstnumber");
        notificationStatus = jsonObject.getString("notification_status");
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getImage() {
        return image;
    }

    public String getPassword() {
        return password;
    }

    public String getGstNumber() {
        return gstNumber;
    }

    public String getNotificationStatus() {
        return notificationStatus;
    }
}
