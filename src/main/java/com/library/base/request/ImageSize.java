/*
 * Immutable target width and height, used as exact pixel sizes by RequestBodies.createPart.
 */
package com.library.base.request;

/** The size a picture is scaled to before it is sent. */
public class ImageSize {

    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
