/*
 * Scrolls its text horizontally through a linear Scroller installed as the view's scroller. A
 * layout pass starts a scroll if none is running. In continuous mode, run reposts itself until the
 * scroll finishes, then starts the next one.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

public class ScrollingTextView extends TextView implements Runnable {

	private float speed = 10.0f;
	private boolean continuousScrolling = true;
	
	private Scroller scroller;
	
	public ScrollingTextView(Context context) {
		super(context);
		setup(context);
	}

	public ScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	private void scrollText() {
		// The scroll runs x from -border to +border, so the text enters past one edge and leaves
		// past the other. For example, a width of 300 with no padding gives a distance of 600 and
		// a duration of 6000 ms at speed 10.
		int border = getWidth() - getPaddingLeft() - getPaddingRight();
		int distance = 2 * border;
		int duration = (int) (distance * speed);
		scroller.startScroll(-1 * border, 0, distance, 0, duration);
		if (continuousScrolling) {
			post(this);
		}
	}
	
	private void setup(Context context) {
		scroller = new Scroller(context, new LinearInterpolator());
		setScroller(scroller);
	}
	
	public float getSpeed() {
		return speed;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (scroller.isFinished()) {
			scrollText();
		}
	}

	@Override
	public void run() {
		// It polls through the message queue instead of a timer; when continuous scrolling is off,
		// it is not posted again after a scroll starts.
		if (scroller.isFinished()) {
			scrollText();
		} else {
			post(this);
		}
	}
	
	public void setContinuousScrolling(boolean continuousScrolling) {
		this.continuousScrolling = continuousScrolling;
	}
	
	
	//speed is actually a duration factor: how long a scroll takes to complete
	//so to increase speed lower it
	//to decrease speed raise it
	public void setSpeed(float speed) {
		this.speed = speed;
	}
}
