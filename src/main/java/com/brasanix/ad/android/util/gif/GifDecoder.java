/*
 * Decodes a whole GIF into a Movie on a worker thread, then reports the outcome through GifAction
 * from that same thread.
 */
package com.brasanix.ad.android.util.gif;

import android.graphics.Movie;

import java.io.InputStream;

/**
 * Decodes a GIF stream on its own thread (android.graphics.Movie) and tells the GifAction when it
 * is done; width and height are the GIF's size in pixels.
 */
public class GifDecoder extends Thread {

    public int width;

    public int height;

    private InputStream in;

    private GifAction action;

    private Movie movie;

    public GifDecoder(InputStream in, GifAction action) {
        this.in = in;
        this.action = action;
    }

    public Movie getMovie() {
        return movie;
    }

    @Override
    public void run() {
        try {
            movie = Movie.decodeStream(in);
            in.close();
        } catch (Exception e) {
            movie = null;
        }
        // A null Movie or one without width counts as failure; GifView ignores both flag
        // arguments.
        if (movie == null || movie.width() <= 0) {
            action.parseFail(false, true);
        } else {
            // width and height are set before parseOk, so the action can read them there.
            width = movie.width();
            height = movie.height();
            action.parseOk(true, -1);
        }
    }
}
