/*
 * Keeps sign-in state and profile fields in a private SharedPreferences file, and lists or deletes
 * saved face images under the app's files directory. Every method looks the preferences up again
 * by name, so instances carry no state and can be created wherever they are needed. Writes use
 * apply, which updates the in-memory values at once and writes to disk in the background.
 */
package com.pelridor.changer.virtual3dfacesimulator.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The signed-in user, kept in SharedPreferences, and the faces the user saved, kept as image files
 * in the faces folder of the app's storage.
 */
public class UserSession {
    private static final String PREFS = "user_session";
    private static final String FACES_FOLDER = "faces";

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn(Context context) {
        return prefs(context).getBoolean("logged_in", false);
    }

    public void setLoggedIn(Context context, boolean loggedIn) {
        prefs(context).edit().putBoolean("logged_in", loggedIn).apply();
    }

    public String getUserName(Context context) {
        // null until setUserName runs; ExploreActivity then marks no row as liked.
        return prefs(context).getString("user_name", null);
    }

    public void setUserName(Context context, String userName) {
        prefs(context).edit().putString("user_name", userName).apply();
    }

    public void setUserGender(Context context, String gender) {
        prefs(context).edit().putString("user_gender", gender).apply();
    }

    public void setUserEmail(Context context, String email) {
        prefs(context).edit().putString("user_email", email).apply();
    }

    /** The paths of the saved face images, by name. */
    public ArrayList<String> getFaceFiles(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        // listFiles gives null when the folder doesn't exist yet, which yields an empty list.
        File[] files = new File(context.getFilesDir(), FACES_FOLDER).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                // Lower-cased so "Face.PNG" counts; subfolders and other extensions are skipped.
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    public boolean deleteFace(Context context, String path) {
        // The context is not used; returns false when the file is absent or can't be removed.
        return new File(path).delete();
    }
}
