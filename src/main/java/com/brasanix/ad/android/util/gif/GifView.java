package com.brasanix.ad.android.util.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

/**
 * Plays the GIF it is given. With isLikeScreen it is as wide as its parent allows (a share of it
 * when count images sit in one row), the height kept in proportion and at most maxHeight pixels.
 */
public class GifView extends View implements GifAction {

    public enum GifImageType {
        SYNC_DECODER
    }

    public static interface GifViewListener {

        public void onSingleTap(MotionEvent e);

        public void done(boolean isFail);
    }

    private GifDecoder gifDecoder;
    private Movie movie;
    private GifViewListener listener;
    private boolean isLikeScreen;
    private int count = 1;
    private int maxHeight;
    private long startTime;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The GIF is always decoded on its own thread (SYNC_DECODER), the only type there is.
     */
    public void setGifImageType(GifImageType type) {
    }

    public void setGifViewListener(GifViewListener listener) {
        this.listener = listener;
    }

    public void setGifImage(InputStream is) {
        free();
        gifDecoder = new GifDecoder(is, this);
        gifDecoder.start();
    }

    public GifDecoder getGifDecoder() {
        return gifDecoder;
    }

    public void setIsLikeScreen(boolean isLikeScreen) {
        this.isLikeScreen = isLikeScreen;
        requestLayout();
    }

    public void setIsLikeScreen(boolean isLikeScreen, boolean isOverScreen, int count, int maxHeight) {
        this.count = count;
        this.maxHeight = maxHeight;
        setIsLikeScreen(isLikeScreen);
    }

    public void free() {
        movie = null;
        gifDecoder = null;
    }

    public void parseOk(boolean parseStatus, int frameIndex) {
        movie = gifDecoder == null ? null : gifDecoder.getMovie();
        startTime = SystemClock.uptimeMillis();
        // The decoder reports on its own thread; the view is measured again for the GIF's size.
        post(new Runnable() {
            public void run() {
                requestLayout();
            }
        });
        postInvalidate();
        if (listener != null) {
            listener.done(false);
        }
    }

    public void parseFail(boolean parseStatus, boolean isFail) {
        if (listener != null) {
            listener.done(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onSingleTap(event);
        }
        // With a listener, the down is taken even when the view is not clickable, so the up comes.
        return super.onTouchEvent(event) || listener != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Movie m = movie;
        if (m == null || m.width() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = m.width();
        int height = m.height();
        if (isLikeScreen && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec) / Math.max(count, 1);
            height = width * m.height() / m.width();
        }
        if (maxHeight > 0 && height > maxHeight) {
            width = width * maxHeight / height;
            height = maxHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Movie m = movie;
        if (m == null || m.width() <= 0) {
            return;
        }
        int duration = m.duration() > 0 ? m.duration() : 1000;
        m.setTime((int) ((SystemClock.uptimeMillis() - startTime) % duration));
        canvas.save();
        canvas.scale((float) getWidth() / m.width(), (float) getHeight() / m.height());
        m.draw(canvas, 0, 0);
        canvas.restore();
        postInvalidateDelayed(100);
    }
}
