/*
 * Stores one object of type T as a JSON string under a single key in an encrypted preferences
 * file, using Gson to convert both ways. The constructor opens that file with the AES-256 master
 * key and throws IllegalStateException if it cannot, so later calls can rely on prefs being set.
 * Each save overwrites the previous value, and clear empties the file.
 */
package com.elmemex.myapp.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;

import com.google.gson.Gson;

public class SavePrefs<T> {
    private String USER_PREFS_FILE_NAME;
    private Class<?> cls;
    private final String DATA = "DATA";
    private SharedPreferences prefs;

    public SavePrefs(Context context, Class<T> cls) {
        this.cls = cls;
        // The file is named after the fully qualified class name, so every SavePrefs built for the
        // same class reads and writes the same file.
        USER_PREFS_FILE_NAME = cls.getName();
        String key = null;
        try {
            key = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("Could not obtain master key", e);
        }
        try {
            prefs = EncryptedSharedPreferences.create(USER_PREFS_FILE_NAME, key, context, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("Could not create encrypted preferences", e);
        }
    }

    public void clear() {
        prefs.edit().clear().apply();
    }


    public T load() {
        Gson jsonMapper = new Gson();
        String json = prefs.getString(DATA, "");
        // When nothing has been saved, the empty default string is passed to Gson, which then
        // returns null.
        return (T) jsonMapper.fromJson(json, cls);

    }

    public void save(T o) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson jsonMapper = new Gson();
        String json = jsonMapper.toJson(o);
        editor.putString(DATA, json);
        editor.apply();
    }

}
