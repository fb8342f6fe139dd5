package com.elmemex.myapp.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

import e1.EncryptedSharedPreferences;
import e1.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;

import n9.h_2;

/**
 * Keeps one value per class under the key "DATA", in an encrypted preferences file of its own.
 */
public class SavePrefs<T> {
    private String USER_PREFS_FILE_NAME;
    private Class<?> cls;
    private final String DATA = "DATA";
    private SharedPreferences prefs;

    public SavePrefs(Context context, Class<?> cls) {
        this.cls = cls;
        // The file is named after the fully qualified class name, so two instances built with the
        // same class share one file and overwrite each other's value.
        USER_PREFS_FILE_NAME = cls.getName();
        String key = null;
        try {
            key = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }
        try {
            prefs = EncryptedSharedPreferences.create(USER_PREFS_FILE_NAME, key, context, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        prefs.edit().clear().apply();
    }


    public T load() {
        h_2 jsonMapper = new h_2();
        // Before anything has been saved, an empty string is passed to b.
        String json = prefs.getString(DATA, "");
        return (T) jsonMapper.b(cls, json);

    }

    public void save(T o) {
        SharedPreferences.Editor editor = prefs.edit();
        h_2 jsonMapper = new h_2();
        String json = jsonMapper.g(o);
        editor.putString(DATA, json);
        editor.apply();
    }

}
