/*
 * Tests the base list fragments through two small subclasses, one paged and one unpaged, hosted in
 * BackgroundActivity. The subclasses build their answers from the static fields total and failure
 * and record every request in asked. A TestScheduler replaces the IO scheduler, so no request runs
 * until answer() triggers it and idles the main looper. The tests cover the refresh spinner,
 * load-more when scrolled to the end, the footer states, retrying a failed page, stopping at the
 * total, and dropping requests on destroy.
 */
package com.soltelor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelor.BackgroundActivity;
import com.soltelor.bean.Model;
import com.soltelor.bean.PageData;
import com.google.gson.reflect.TypeToken;
import com.library.base.ApiClient;
import com.library.base.activitys.BaseActivity;
import com.umeng.umzid.pro.AdapterWrapper;
import com.umeng.umzid.pro.CommonViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class ListFragmentTest {

    /**
     * The fragments are created from their class alone, so these statics are how each test
     * configures them. setUp resets asked and failure but not total, which every test sets itself.
     */
    static int total;
    static String failure;
    static final List<String> asked = new ArrayList<>();

    /**
     * With failure set, the model carries code 500 and that message. Otherwise it carries code 0,
     * with the JSON parsed as a plain object.
     */
    static Model<?> answer(String json) {
        Model<Object> model = new Model<>();
        if (failure != null) {
            model.setCode(500);
            model.setMessage(failure);
        } else {
            model.setCode(0);
            model.setData(ApiClient.getGson().fromJson(json, Object.class));
        }
        return model;
    }

    static RecyclerView.Adapter<CommonViewHolder> rows(List<String> items) {
        return new RecyclerView.Adapter<CommonViewHolder>() {
            @NonNull
            @Override
            public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Each row is full width and 100 px high. A 1000 px tall list therefore shows ten
                // rows, and 20 rows overflow it, which is what lets scrollToEnd reach the end and
                // ask for more.
                row.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
                return new CommonViewHolder(row);
            }

            @Override
            public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
    }

    /** A paged list of numbers 1..total, 20 a page. */
    public static class Paged extends CommonPageListFragment<String> {
        @Override
        public String getTitle() {
            return getArguments().getString("title");
        }

        @Override
        protected Observable<Model<PageData<String>>> requestPage(boolean isRefresh, int pageNum, int pageSize) {
            // fromCallable defers the body until subscription, so a request is recorded and built
            // only when the io scheduler runs it.
            return Observable.fromCallable(() -> {
                asked.add("page " + pageNum + " of " + pageSize);
                List<String> page = new ArrayList<>();
                // Page n covers the numbers from (n-1)*size+1 up to n*size, cut off at total. For
                // example, with total 45 and size 20, page 3 gives 41 to 45.
                for (int i = (pageNum - 1) * pageSize + 1; i <= Math.min(total, pageNum * pageSize); i++) {
                    page.add(String.valueOf(i));
                }
                Model<?> model = answer("{\"total\":" + total + "}");
                // The page list is spliced in by replacing the "}}" that closes the data object
                // and the model. The whole is then parsed back as a typed page.
                return ApiClient.getGson().fromJson(ApiClient.getGson().toJson(model).replace("}}",
                        ",\"resultList\":" + ApiClient.getGson().toJson(page) + "}}"),
                        new TypeToken<Model<PageData<String>>>() {}.getType());
            });
        }

        @Override
        protected RecyclerView.Adapter<?> createAdapter() {
            // The wrapper adds the footer row that footer() and footerView() look up; the plain
            // rows adapter has none.
            return new AdapterWrapper(rows(items), this);
        }
    }

    /** An unpaged list: each request answers `total` more numbers. */
    public static class Unpaged extends CommonUnPageListFragment<String> {
        @Override
        protected RecyclerView.Adapter createAdapter() {
            return new AdapterWrapper(rows(items), this);
        }

        @NonNull
        @Override
        protected Observable<Model<List<String>>> createRequest(boolean isRefresh) {
            return Observable.fromCallable(() -> {
                asked.add(isRefresh ? "refresh" : "more");
                List<String> list = new ArrayList<>();
                for (int i = 0; i < total; i++) {
                    list.add("c" + i);
                }
                Model<List<String>> model = new Model<>();
                // Under failure, the data is null and the message carries the failure text, so the
                // base fragment receives an error answer.
                model.setCode(failure == null ? 0 : 500);
                model.setMessage(failure);
                model.setData(failure == null ? list : null);
                return model;
            });
        }
    }

    private final TestScheduler io = new TestScheduler();

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        asked.clear();
        failure = null;
    }

    @After
    public void tearDown() {
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    /**
     * Runs the queued IO work, then idles the main looper so results posted back to the main
     * thread reach the fragment.
     */
    private void answer() {
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<BackgroundActivity> open(Class<? extends androidx.fragment.app.Fragment> screen) {
        Bundle args = new Bundle();
        args.putString("title", "数字");
        return Robolectric.buildActivity(BackgroundActivity.class, BaseActivity.fragmentIntent(
                RuntimeEnvironment.getApplication(), BackgroundActivity.class, screen, args)).setup();
    }

    private static android.view.View footerView(RecyclerView list) {
        // A 5000 px tall layout leaves room for every row and the footer, so the footer view
        // exists to be found. Its parent is the row that takes the click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return (android.view.View) list.findViewById(com.soltelor.R.id.footer_text).getParent();
    }

    private static String footer(RecyclerView list) {
        return ((TextView) footerView(list).findViewById(com.soltelor.R.id.footer_text)).getText().toString();
    }

    private static void scrollToEnd(RecyclerView list) {
        // A 1000 px layout shows ten rows. Scrolling far past them brings the last row into view,
        // which starts loading more.
        list.layout(0, 0, 1000, 1000);
        list.scrollBy(0, 100000);
    }

    @Test
    public void screenOpensInItsHostWithTitleAndBoundViews() {
        BackgroundActivity activity = open(Paged.class).get();
        Paged screen = (Paged) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals("数字", activity.getTitleView().getText().toString());
        // The first load starts on creation, and nothing has been answered yet, so the spinner is
        // still on.
        assertTrue(screen.mSwipeRefreshLayout.isRefreshing());
        assertTrue(screen.mRecyclerView.getAdapter() instanceof AdapterWrapper);
    }

    @Test
    public void requestsStopWhenTheScreenIsDestroyed() {
        total = 5;
        ActivityController<BackgroundActivity> controller = open(Paged.class);
        Paged screen = (Paged) controller.get().getSupportFragmentManager().getFragments().get(0);
        // The screen is destroyed while its first request is still queued. Running the queue
        // afterwards must leave the list empty.
        controller.pause().stop().destroy();
        answer();
        assertTrue(screen.items.isEmpty());
    }

    @Test
    public void pagedListRefreshesLoadsMoreStopsAtTotalAndRetriesAFailedPage() {
        total = 45;
        Paged screen = (Paged) open(Paged.class).get().getSupportFragmentManager().getFragments().get(0);
        answer();
        assertEquals(20, screen.items.size());
        assertFalse(screen.mSwipeRefreshLayout.isRefreshing());

        // Page 2 is requested with failure set: its message is toasted, the 20 rows stay, and the
        // footer offers a tap to load more.
        failure = "服务器错误";
        scrollToEnd(screen.mRecyclerView);
        answer();
        assertEquals("服务器错误", ShadowToast.getTextOfLatestToast());
        assertEquals(20, screen.items.size());
        assertEquals("点击加载更多", footer(screen.mRecyclerView));

        failure = null;
        // Tapping the footer requests page 2 again, and it now succeeds. The next scroll brings
        // page 3 with 41 to 45, which reaches the total.
        footerView(screen.mRecyclerView).performClick();
        answer();
        scrollToEnd(screen.mRecyclerView);
        answer();
        assertEquals(45, screen.items.size());
        assertEquals("45", screen.items.get(44));
        assertEquals("没有更多了", footer(screen.mRecyclerView));
        // Scrolling once the total is reached requests nothing, so asked holds just four requests,
        // with page 2 twice.
        scrollToEnd(screen.mRecyclerView);
        answer();
        assertEquals("[page 1 of 20, page 2 of 20, page 2 of 20, page 3 of 20]", asked.toString());

        // pull to refresh starts again at page 1
        screen.mSwipeRefreshLayout.setRefreshing(true);
        screen.loadData(true);
        answer();
        assertEquals("page 1 of 20", asked.get(asked.size() - 1));
        // The refresh replaces the list with page 1 instead of appending to it.
        assertEquals(20, screen.items.size());
    }

    @Test
    public void unpagedListAsksForMoreOnlyAfterAFullPage() {
        total = 20;
        Unpaged screen = (Unpaged) open(Unpaged.class).get().getSupportFragmentManager().getFragments().get(0);
        answer();
        scrollToEnd(screen.mRecyclerView);
        answer();
        // A full first answer of 20 makes the end of the list request more, so 20 plus 20 gives
        // 40.
        assertEquals(40, screen.items.size());

        total = 3;
        screen.loadData(true);
        answer();
        assertEquals(3, screen.items.size());
        // After a refresh that answered only 3 items, scrolling requests nothing. The last request
        // therefore stays the refresh, and no toast appears.
        scrollToEnd(screen.mRecyclerView);
        answer();
        assertEquals("[refresh, more, refresh]", asked.toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
