/*
 * Pages the People emoji set into grids for a ViewPager. setGridSize fixes the columns and how
 * many emoji fit a page, keeping one cell for delete, and rebuilds every page. Each page's grid
 * adapter makes its cells, and taps reach the callback as an emoji or a delete.
 */
package com.library.base.softkeyinput.emoji;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.library.base.R;

import java.util.Arrays;
import java.util.List;

import io.github.rockerhieu.emojicon.EmojiconTextView;
import io.github.rockerhieu.emojicon.emoji.Emojicon;
import io.github.rockerhieu.emojicon.emoji.People;

/**
 * The emoji panel's pages: each is a grid of columns x rows cells, the emoji in order with the
 * delete key in the last cell, each cell a row of the panel's row height. No pages until
 * setGridSize gives the grid.
 */
public class EmojiPagerAdapter extends PagerAdapter {
    private final Context context;
    private final boolean useSystemDefault;
    private final EmojiPanCallback callback;
    private final List<Emojicon> emojis = Arrays.asList(People.DATA);
    private int columns;
    private int perPage;

    public EmojiPagerAdapter(Context context, boolean useSystemDefault, EmojiPanCallback callback) {
        this.context = context;
        this.useSystemDefault = useSystemDefault;
        this.callback = callback;
    }

    public void setGridSize(int columns, int rows) {
        this.columns = columns;
        // One cell of every page is the delete key: a 7 by 3 grid holds 20 emoji.
        perPage = columns * rows - 1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Pages round up: 45 emoji at 20 per page make (45 + 19) / 20 = 3 pages, the last holding
        // emoji 40 to 44. A grid of one cell or fewer gives perPage 0 or less and no pages.
        return perPage > 0 ? (emojis.size() + perPage - 1) / perPage : 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // This page's run of the emoji list, clipped at the list's end.
        List<Emojicon> page = emojis.subList(position * perPage, Math.min((position + 1) * perPage, emojis.size()));
        GridView grid = new GridView(context);
        grid.setNumColumns(columns);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // One more cell than emoji, for the delete key after the last emoji; on a full
                // page that is the last cell, on a shorter last page it follows the final emoji.
                return page.size() + 1;
            }

            @Override
            public Object getItem(int i) {
                return i < page.size() ? page.get(i) : null;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                EmojiconTextView cell = new EmojiconTextView(context);
                cell.setUseSystemDefault(useSystemDefault);
                cell.setGravity(Gravity.CENTER);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(R.dimen.emoji_row_height)));
                cell.setText(i < page.size() ? page.get(i).getEmoji() : "⌫");
                return cell;
            }
        });
        // Same index test as getView: indexes below the page size are emoji, the one after is
        // delete.
        grid.setOnItemClickListener((parent, view, i, id) -> {
            if (i < page.size()) {
                callback.insertEmojicon(page.get(i));
            } else {
                callback.onDeleteClick();
            }
        });
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the grid returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // the grid size may have changed: every page is built anew
        return POSITION_NONE;
    }
}
