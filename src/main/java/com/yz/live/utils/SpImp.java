/*
 * Reads and writes the app's private SharedPreferences file "live", which every instance shares
 * whatever Context opened it. Getters fall back to an empty string or 0 when a key was never
 * written.
 */
package com.yz.live.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings: log-in token, avatar and the versionCode the guide was last shown for.
 */
public class SpImp {

    private SharedPreferences sp;

    public SpImp(Context context) {
        sp = context.getSharedPreferences("live", Context.MODE_PRIVATE);
    }

    public String getToken() {
        return sp.getString("token", "");
    }

    public void setToken(String token) {
        // apply() updates memory at once and writes to disk in the background.
        sp.edit().putString("token", token).apply();
    }

    public int getVersionCode() {
        return sp.getInt("versionCode", 0);
    }

    public void setVersionCode(int versionCode) {
        sp.edit().putInt("versionCode", versionCode).apply();
    }

    public String getUserAvatar() {
        return sp.getString("userAvatar", "");
    }

    public void setUserAvatar(String userAvatar) {
        sp.edit().putString("userAvatar", userAvatar).apply();
    }
}
