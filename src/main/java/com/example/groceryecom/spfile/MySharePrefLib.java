/*
 * Wraps the app's private "pref" preferences file, which the splash and password screens also open
 * by that name. It offers checks for whether a key is stored and synchronous removal of one key or
 * of every key.
 */
package com.example.groceryecom.spfile;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharePrefLib {
    Context context;
    public SharedPreferences sharedPreferences;

    public MySharePrefLib(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    /**
     * True only when the key is stored, whatever its type or value; getPref performs the same
     * check.
     */
    public boolean checkPref(String key) {
        boolean flag = false;
        if (sharedPreferences.contains(key)) {
            flag = true;
        }

        return flag;
    }

    public boolean getPref(String type) {

        boolean preferenceExist = false;
        if (sharedPreferences.contains(type)) {

            preferenceExist = true;
        }


        return preferenceExist;
    }

    public void clearPref() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        // commit writes synchronously, so reads made right after this call already see the emptied
        // file.
        editor.commit();

    }

    public void clearKey(String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Empties the whole file, like clearPref.
     */
    public void clearPrefLogin(String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

}
