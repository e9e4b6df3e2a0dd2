// Stand-in for the swipe menu list library's SwipeMenuListView: a ListView whose rows carry the creator's menu buttons, shown by swiping the row left (hidden by swiping right); a button click calls the listener with the row's data position.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator creator;
	private OnMenuItemClickListener menuListener;
	private int openPosition = -1;
	private float downX, downY;
	private int downRow = INVALID_POSITION;
	private boolean swiping;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
		menuListener = l;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	private void openMenu(int position) {
		openPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			if (row instanceof LinearLayout && row.getTag() instanceof Integer) {
				((LinearLayout) row).getChildAt(1).setVisibility(
						row.getTag().equals(openPosition) ? VISIBLE : GONE);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downRow = pointToPosition((int) downX, (int) downY);
			swiping = false;
		} else if (swiping) {
			return true;
		} else if (action == MotionEvent.ACTION_MOVE && downRow != INVALID_POSITION) {
			float dx = ev.getX() - downX;
			View row = getChildAt(downRow - getFirstVisiblePosition());
			if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(ev.getY() - downY) && row != null && row.getTag() instanceof Integer) {
				// A sideways drag on a row opens (left) or closes (right) its menu; the list gets a cancel.
				swiping = true;
				// The menu shows or hides at once by visibility, unlike the library, whose row
				// slides with the finger and settles open or shut by animation.
				openMenu(dx < 0 ? (Integer) row.getTag() : -1);
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** Wraps each row of the caller's adapter with its menu buttons; positions are the caller's. */
	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter inner;

		MenuAdapter(ListAdapter inner) {
			this.inner = inner;
			inner.registerDataSetObserver(new DataSetObserver() {
				public void onChanged() {
					notifyDataSetChanged();
				}

				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		public int getCount() {
			return inner.getCount();
		}

		public Object getItem(int position) {
			return inner.getItem(position);
		}

		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		public int getItemViewType(int position) {
			return inner.getItemViewType(position);
		}

		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		public boolean isEnabled(int position) {
			return inner.isEnabled(position);
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			View content = inner.getView(position, row == null ? null : row.getChildAt(0), parent);
			if (row == null) {
				row = new LinearLayout(getContext());
			}
			row.removeAllViews();
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			row.addView(content, new LinearLayout.LayoutParams(0,
					lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			final SwipeMenu menu = new SwipeMenu();
			if (creator != null) {
				creator.create(menu);
			}
			LinearLayout buttons = new LinearLayout(getContext());
			for (int i = 0; i < menu.items.size(); i++) {
				SwipeMenuItem item = menu.items.get(i);
				TextView b = new TextView(getContext());
				b.setGravity(Gravity.CENTER);
				b.setText(item.title);
				if (item.titleSize > 0) {
					b.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				}
				b.setTextColor(item.titleColor);
				b.setBackground(item.background);
				final int index = i;
				b.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						openMenu(-1);
						if (menuListener != null) {
							menuListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				buttons.addView(b, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			buttons.setVisibility(position == openPosition ? VISIBLE : GONE);
			row.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			row.setTag(position);
			return row;
		}
	}
}
