/*
 * Plays an animated GIF, decoded into an android.graphics.Movie, scaled to the width it is offered
 * and centred in the view. The movie comes from the gif styleable attribute at construction, or
 * later from setMovie or setMovieResource. Either setter requests a layout, so onMeasure works out
 * mScale and the height, and onLayout works out the centring offsets. onDraw draws the frame at
 * mCurrentAnimationTime. While the view is not paused, each draw first advances that time from the
 * uptime clock and then schedules another redraw if mVisible is set, so the animation runs as a
 * redraw loop that stops when the view is paused or hidden.
 */
package comm.cchong.HealthPlan.loseWeight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import comm.cchong.BloodAssistant.R;

public class GifView extends View {
	/**
	 * Period in ms that updateAnimationTime uses when Movie.duration() reports 0, so that its
	 * modulo never divides by zero.
	 */
	public static final int DEFAULT_MOVIE_DURATION = 1000;
	public int mMovieResourceId;
	public Movie mMovie;

    /**
     * Uptime in ms that counts as movie time 0. The value 0 means not started yet, and the first
     * unpaused draw then sets it to now.
     */
    public long mMovieStart;
    public int mCurrentAnimationTime = 0;

	/**
	 * Offsets in view pixels set by onLayout. drawMovieFrame divides them by mScale because it
	 * draws on a scaled canvas.
	 */
	public float mLeft;
	public float mTop;
	public float mScale;

    public int mMeasuredMovieWidth;
    public int mMeasuredMovieHeight;

    /**
     * Gates the redraw loop in invalidateView. It is refreshed by onLayout and by the screen, view
     * and window visibility callbacks.
     */
    public boolean mVisible = true;
    public volatile boolean mPaused = false;

    public GifView(Context context)
    {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setViewAttributes(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
	private void setViewAttributes(Context context, AttributeSet attrs, int defStyle)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Puts this view in a software layer from API 11, the first level that has layer
			// types.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

        // Falls back to the Widget_GifView_cc style. A result of -1 means no gif attribute was
        // given, and no movie is decoded.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifView,
                defStyle, R.style.Widget_GifView_cc);

        mMovieResourceId = array.getResourceId(R.styleable.GifView_gif, -1);
        mPaused = array.getBoolean(R.styleable.GifView_paused, false);

        array.recycle();

        if (mMovieResourceId != -1) {
			mMovie = decodeMovieResource(mMovieResourceId);
		}
    }

	public Movie getMovie() {
		return mMovie;
	}

    /**
     * Leaves mMovieResourceId unchanged, so getMovieResource can still return the id of an earlier
     * resource.
     */
    public void setMovie(Movie movie) {
		mMovie = movie;
		requestLayout();
	}

    public void setMovieResource(int movieResourceId)
    {
        mMovieResourceId = movieResourceId;
        mMovie = decodeMovieResource(mMovieResourceId);
        requestLayout();
    }

    /**
     * The finally block closes the stream even if decoding throws, and any error from close is
     * ignored.
     */
    private Movie decodeMovieResource(int resourceId)
    {
        InputStream is = getResources().openRawResource(resourceId);
        try {
            return Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * While the view is unpaused, the next onDraw replaces this time with one computed from
     * mMovieStart, so the value only holds while paused.
     */
    public void setMovieTime(int time)
    {
        mCurrentAnimationTime = time;
        invalidate();
    }

	public void setPaused(boolean paused)
    {
        mPaused = paused;

        if (!paused) {
			// Moves the start back by the time already played. Example: paused at 400 ms and
			// resumed at uptime 10000 gives a start of 9600, so playback continues from 400 ms.
			mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
        }

        invalidate();
    }

    public boolean isPaused()
    {
        return mPaused;
    }

    @Override
	public void onDraw(Canvas canvas) {
		if (mMovie != null) {
			if (!mPaused) {
				updateAnimationTime();
				drawMovieFrame(canvas);
				// Queues the next frame, which keeps the animation running.
				invalidateView();
			} else {
				drawMovieFrame(canvas);
			}
		}
	}

    @Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (mMovie != null)
        {
            final int movieWidth = mMovie.width();
            final int movieHeight = mMovie.height();

            // scale the movie to fill the available width
            final int maximumWidth = View.MeasureSpec.getSize(widthMeasureSpec);
			// This equals maximumWidth / movieWidth. Example: a 200×150 movie offered 600 px gives
			// a scale of 3.0, a width of 600 and a height of 450. The measure-spec mode is
			// ignored.
			mScale = 1f / ((float) movieWidth / (float) maximumWidth);
            mMeasuredMovieWidth = maximumWidth;
            mMeasuredMovieHeight = (int) (movieHeight * mScale);
            setMeasuredDimension(mMeasuredMovieWidth, mMeasuredMovieHeight);
        }
        else
        {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @Override
	public void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // Centres the scaled movie. Example: a view 500 px high with a movie 450 px high gives
        // mTop = 25.
        mLeft = (getWidth() - mMeasuredMovieWidth) / 2.0f;
        mTop = (getHeight() - mMeasuredMovieHeight) / 2.0f;
        mVisible = getVisibility() == View.VISIBLE;
    }
	
	private void updateAnimationTime()
    {
        long now = SystemClock.uptimeMillis();

        if (mMovieStart == 0)
        {
            mMovieStart = now;
        }

        int dur = mMovie.duration();

		if (0 == dur) {
			dur = DEFAULT_MOVIE_DURATION;
		}

        // Example: a start of 5000, now at 7300 and a duration of 1000 give 2300 % 1000 = 300 ms
        // into the loop.
        mCurrentAnimationTime = (int) ((now - mMovieStart) % dur);
    }

    private void drawMovieFrame(Canvas canvas)
    {
        mMovie.setTime(mCurrentAnimationTime);
        canvas.save();
        canvas.scale(mScale, mScale);
        // The canvas is scaled, so the offsets are divided by the scale to land at mLeft and mTop
        // in view pixels.
        mMovie.draw(canvas, mLeft / mScale, mTop / mScale);
        canvas.restore();
    }

    @SuppressLint("NewApi")
	private void invalidateView()
    {
        if (mVisible)
        {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// From API 16 the redraw waits for the next display frame; older versions
				// invalidate directly.
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
        }
    }

	public int getMovieResource() {
		return mMovieResourceId;
	}

	@SuppressLint("NewApi")
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		mVisible = screenState == SCREEN_STATE_ON;
		invalidateView();
	}

	@SuppressLint("NewApi")
	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		mVisible = visibility == VISIBLE;
		invalidateView();
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		mVisible = visibility == VISIBLE;
		invalidateView();
	}
}
