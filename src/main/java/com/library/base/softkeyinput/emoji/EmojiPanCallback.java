/*
 * Implemented by the screen owning the field; EmojiPagerAdapter calls it on each grid tap.
 */
package com.library.base.softkeyinput.emoji;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

/**
 * What the emoji pages report: an emoji chosen, or the delete key.
 */
public interface EmojiPanCallback {

    void insertEmojicon(Emojicon emojicon);

    void onDeleteClick();
}
