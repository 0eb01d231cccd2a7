/*
 * Helpers the profile, feedback and chat tests share for seeding server users, logging in, opening
 * screens and finding views. addUser appends to the server's users array, so it must run before a
 * screen loads that data. login reads a seeded user back through the app's own Gson and sets both
 * the saved token and App's current user, as a real login leaves them. open builds a
 * BackgroundActivity from the same fragment intent the app uses, and find walks a view tree
 * depth-first.
 */
package com.soltelor.me;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.soltelor.App;
import com.soltelor.BackgroundActivity;
import com.soltelor.bean.User;
import com.google.gson.JsonObject;
import com.library.base.AccountUtils;
import com.library.base.ApiClient;
import com.library.base.activitys.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

/** Shared steps of the profile, feedback and chat tests. */
class Me {

    /** Another user, without birthday, sex, region or signature; its token is "token-<id>". */
    static void addUser(ApiServer server, long id, String nickName) {
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("token", "token-" + id);
        user.addProperty("nickName", nickName);
        // The picture path also follows the id, for example "img/user7.png" for id 7.
        user.addProperty("profilePicture", "img/user" + id + ".png");
        server.data.getAsJsonArray("users").add(user);
    }

    /** Logged in as the server's user with this token, as after a login. */
    static User login(ApiServer server, String token) {
        // The app's Gson from ApiClient is used so the server JSON maps onto User exactly as it
        // does for real responses.
        User user = ApiClient.getGson().fromJson(server.userOf(token), User.class);
        // Token and App user are both set, since screens may read either one.
        AccountUtils.saveToken(token);
        App.setUser(user);
        return user;
    }

    /** The screen, started as the app starts it. */
    static BackgroundActivity open(Class<? extends Fragment> screen, Bundle args) {
        // setup() brings the activity up to resumed, so its fragment is attached and its views
        // exist on return.
        return Robolectric.buildActivity(BackgroundActivity.class, BaseActivity.fragmentIntent(
                RuntimeEnvironment.getApplication(), BackgroundActivity.class, screen, args)).setup().get();
    }

    /** The first view of this class (and text, when given) under root. */
    static <V extends View> V find(View root, Class<V> type, String text) {
        // Root is tested before its children, so an outer match wins; when text is given, root is
        // cast to TextView to compare it, so text suits only TextView types.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            // Children are searched in index order and the first match down any branch is returned
            // at once; null means no view under root matched.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
