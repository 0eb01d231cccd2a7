/*
 * Shared helpers for the community tests. They open fragments inside host activities through
 * BaseActivity.fragmentIntent, build the activity that a fragment started, sign a user in on both
 * the server data and the app, and drive views under Robolectric. Every interaction helper idles
 * the main looper afterwards, because handlers posted by clicks and menus would otherwise never
 * run. The list helpers measure and lay out a RecyclerView at a fixed size before they read rows.
 */
package com.soltelor.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.library.base.AccountUtils;
import com.library.base.ApiClient;
import com.library.base.activitys.BaseActivity;
import com.library.base.fragments.BaseFragment;
import com.soltelor.App;
import com.soltelor.BackgroundActivity;
import com.soltelor.R;
import com.soltelor.bean.User;
import com.soltelor.fragment.me.UserAgreementFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** Opening screens as the app does, following what they start, and signing in on the stand-in. */
final class Screens {

    /**
     * Builds the same fragment intent the app uses and runs the activity through setup, so the
     * fragment is attached and resumed when this returns.
     */
    static <A extends Activity> A open(Class<A> host, Class<? extends Fragment> fragment, Bundle args) {
        Intent intent = BaseActivity.fragmentIntent(RuntimeEnvironment.getApplication(), host, fragment, args);
        return Robolectric.buildActivity(host, intent).setup().get();
    }

    /** A plain screen to start others from. */
    static BaseFragment host() {
        // The UserAgreementFragment page is used only as an attached fragment whose activity can
        // start other screens.
        return fragment(open(BackgroundActivity.class, UserAgreementFragment.class, null));
    }

    static BaseFragment fragment(Activity activity) {
        // Returns the fragment in fragment_container, cast to BaseFragment.
        return (BaseFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The intent the screen started last (null when none). */
    static Intent started(Fragment from) {
        // Robolectric's getNextStartedActivity removes the intent from the queue, so a second call
        // for the same start returns null.
        return shadowOf(from.requireActivity()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static Activity follow(Fragment from) throws ClassNotFoundException {
        Intent intent = started(from);
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String startedFragment(Fragment from) {
        return started(from).getStringExtra(BaseActivity.EXTRA_FRAGMENT);
    }

    /**
     * Adds a user record to "users", creating the array on first use, then saves the same token
     * and sets App's user from the same JSON so the app and the server agree. For id 100 this
     * gives token "t100" and nickname "用户100".
     */
    static void login(ApiServer server, long id) {
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("token", "t" + id);
        user.addProperty("nickName", "用户" + id);
        if (!server.data.has("users")) {
            server.data.add("users", new JsonArray());
        }
        server.data.getAsJsonArray("users").add(user);
        AccountUtils.saveToken("t" + id);
        App.setUser(ApiClient.getGson().fromJson(user, User.class));
    }

    /** Clicks and lets the main thread run what the click posted. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Picks the item of the DialogPlus menu that is showing on the screen. */
    static void pick(Activity screen, String item) {
        // Items are compared through String.valueOf. When nothing matches, an AssertionError names
        // the missing item; when no list is showing, menu is null and the loop throws.
        ListView menu = find(screen.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                menu.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /**
     * Searches depth first and returns the first match. Only views that are shown can match, and
     * children are visited from last to first, so a view that appears later in its parent, such as
     * a newly added menu, is found before one that appears earlier.
     */
    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The rows of the screen's list, laid out. */
    static int rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Returns -1 while no adapter is set, so a wait for a row count cannot succeed early.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static View row(Activity screen, int position) {
        // Measures at 320 px wide and at most 4000 px high, then lays out, so the rows get bound.
        // A position outside that area comes back null.
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 320, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
