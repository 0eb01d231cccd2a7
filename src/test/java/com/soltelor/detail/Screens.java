/*
 * Helpers shared by the detail tests. open hosts a fragment screen in a Robolectric activity, and
 * login, array and article read and change the JSON data the server answers from. text, tap and
 * the toolbar lookups read or poke the screen. Most helpers rest on array, which returns
 * server.data's own arrays, so adding to one changes what the server answers.
 */
package com.soltelor.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.library.base.AccountUtils;
import com.library.base.activitys.BaseActivity;
import com.soltelor.ServerRule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

/** Opening the detail screens against the API stand-in, and reading what they show. */
final class Screens {

    /** Starts {@code screen} in {@code host} as BaseActivity.fragmentIntent does; answers the screen. */
    @SuppressWarnings("unchecked")
    static <F extends Fragment> F open(Class<? extends FragmentActivity> host, Class<F> screen, Bundle args) {
        // setup() drives the activity through create, start and resume, so the fragment is added
        // and its view exists by the time this returns.
        FragmentActivity activity = Robolectric.buildActivity(host, BaseActivity.fragmentIntent(
                RuntimeEnvironment.getApplication(), host, screen, args)).setup().get();
        // The screen is taken to be the first fragment; the cast is unchecked, so a different
        // first fragment fails only where the caller uses it.
        return (F) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * "id" is the key read by screens that are opened with an id alone.
     */
    static Bundle id(long id) {
        Bundle args = new Bundle();
        args.putLong("id", id);
        return args;
    }

    /** A reader (user 7) who is signed in. */
    static void login(ApiServer server) {
        JsonObject user = new JsonObject();
        user.addProperty("id", 7);
        user.addProperty("nickName", "读者");
        user.addProperty("token", "t7");
        // The user goes into the server data and its token is saved in the app, so the app's
        // requests carry t7 and the server can match them to user 7.
        array(server, "users").add(user);
        AccountUtils.saveToken("t7");
    }

    static JsonArray array(ApiServer server, String name) {
        // A missing array is created and stored, so the result is never null and whatever is added
        // to it shows up in server.data.
        if (!server.data.has(name)) {
            server.data.add(name, new JsonArray());
        }
        return server.data.getAsJsonArray(name);
    }

    static JsonObject article(ApiServer server, long id) {
        for (JsonElement a : array(server, "articles")) {
            if (a.getAsJsonObject().get("id").getAsLong() == id) {
                return a.getAsJsonObject();
            }
        }
        // Throwing AssertionError reports an unknown id as a test failure.
        throw new AssertionError("no article " + id);
    }

    static String text(Fragment screen, int id) {
        return ((TextView) screen.requireView().findViewById(id)).getText().toString();
    }

    /** Taps a view and lets the screen answer (a tap's debounce ends on the next main-loop pass). */
    static void tap(View view) {
        view.performClick();
        // A waitFor whose condition is already true still runs the main loop, which lets the
        // click's handlers and the tap's debounce run.
        ServerRule.waitFor(() -> true);
    }

    static void tap(Fragment screen, int id) {
        tap(screen.requireView().findViewById(id));
    }

    /** The share picture that the screen put on its host's toolbar. */
    static View toolbarImage(Fragment screen) {
        androidx.appcompat.widget.Toolbar toolbar = ((com.library.base.activitys.CommonActivity) screen.requireActivity()).getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // A Toolbar's navigation button is an ImageButton, so it is skipped and the first
            // plain ImageView is taken.
            if (toolbar.getChildAt(i) instanceof android.widget.ImageView && !(toolbar.getChildAt(i) instanceof android.widget.ImageButton)) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no toolbar picture");
    }

    /** The title view of the screen's host's toolbar. */
    static TextView toolbarTitle(Fragment screen) {
        androidx.appcompat.widget.Toolbar toolbar = ((com.library.base.activitys.CommonActivity) screen.requireActivity()).getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Picks the child whose text equals the toolbar's title.
            if (toolbar.getChildAt(i) instanceof TextView && ((TextView) toolbar.getChildAt(i)).getText().equals(toolbar.getTitle())) {
                return (TextView) toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no toolbar title");
    }

    static String startedFragment(Activity activity) {
        // Reads the EXTRA_FRAGMENT string from the next started intent, which takes that intent
        // off Robolectric's queue.
        return org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra(BaseActivity.EXTRA_FRAGMENT);
    }
}
