// Stand-in for the Android wheel widget's WheelView: a plain view showing the adapter's items around the current one (highlighted); a tap above the middle picks the previous item, below it the next.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends View {
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ArrayWheelAdapter<?> adapter;
	private int current;
	private int visibleItems = 5;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		setClickable(true);
	}

	public void addChangingListener(OnWheelChangedListener l) {
		listeners.add(l);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return current;
	}

	/** Keeps the index within the items; a change is told to the listeners. */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// An index outside the items is clamped to the nearest end here, unlike the library's
		// non-cyclic wheel, which leaves the current item unchanged in that case.
		index = Math.max(0, Math.min(index, count - 1));
		if (index != current) {
			int old = current;
			current = index;
			invalidate();
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(listeners)) {
				l.onChanged(this, old, index);
			}
		}
	}

	private float rowHeight() {
		return paint.getFontSpacing() * 1.5f;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
				resolveSize((int) (rowHeight() * visibleItems), heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float row = rowHeight(), mid = getHeight() / 2f;
		for (int i = current - visibleItems / 2; i <= current + visibleItems / 2; i++) {
			if (i >= 0 && i < adapter.getItemsCount()) {
				paint.setColor(i == current ? Color.BLACK : Color.GRAY);
				float y = mid + (i - current) * row - (paint.ascent() + paint.descent()) / 2;
				canvas.drawText(adapter.getItemText(i).toString(), getWidth() / 2f, y, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A tap steps one item up or down here, unlike the library's wheel, which is dragged
			// or flung and scrolls with animation.
			setCurrentItem(current + (event.getY() < getHeight() / 2f ? -1 : 1));
		}
		super.onTouchEvent(event);
		return true;
	}
}
