/*
 * Thin wrapper over private-mode SharedPreferences. It writes one string per key with a
 * synchronous commit and reads it back with "" as the default. saveAccount keeps three account
 * fields in one named file.
 */
package com.bravavan.data.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class Seference {

    public Context mcontext;

    public Seference(Context context) {
        this.mcontext = context;
    }

    public void savePreferenceData(String PreName, String AccountKey, String AccountValue) {

        // Any exception, including one caused by a null context, is swallowed, so a failed save
        // stays silent.
        try {
            // commit writes synchronously on the calling thread.
            SharedPreferences sharedata = mcontext.getSharedPreferences(PreName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedata.edit();
            editor.putString(AccountKey, AccountValue);
            editor.commit();
        } catch (Exception ex) {

        }
    }

    public String getPreferenceData(String PreName, String AccountKey) {

        String PrefString = "";
        // There is no try here, so a null context throws to the caller; a missing key returns "".
        SharedPreferences sharedata = mcontext.getSharedPreferences(PreName, Context.MODE_PRIVATE);
        PrefString = sharedata.getString(AccountKey, "");
        return PrefString;
    }


    /**
     * Keeps the signed-in account (name, password, login token) in the account file.
     */
    public void saveAccount(String name, String pwd, String token) {
        // These are three separate commits, so if a later one fails the earlier values remain.
        savePreferenceData(ACCOUNT_FILE_NAME, "name", name);
        savePreferenceData(ACCOUNT_FILE_NAME, "pwd", pwd);
        savePreferenceData(ACCOUNT_FILE_NAME, "token", token);
    }

    public static final String ACCOUNT_FILE_NAME = "qyaccount_file_name";
}
