/*
 * setAdapter wraps the given adapter in MenuAdapter, whose getView puts each row's view in a
 * MenuRow with a strip of buttons built from a SwipeMenu the creator fills. onTouchEvent remembers
 * the row under the finger on the down event. Once the horizontal move passes the touch slop, it
 * opens or closes that row's strip and consumes the event. Button clicks read the row's position
 * field, which getView updates on every bind, so a reused row reports its current item.
 */
package com.valsatia.fruittracker.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows show the buttons of their SwipeMenu when swiped to the left, and hide
 * them again when swiped back. A tap on a button reports the row's adapter position, the menu and
 * the button's index; unless the listener returns true, the menu then closes.
 */
public class SwipeMenuListView extends ListView {

	/**
	 * position is the adapter position the row was last bound to; index is the item's place in
	 * menu.getMenuItems().
	 */
	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	/**
	 * X of the last down event; dx of later moves is measured from it.
	 */
	private float downX;
	/**
	 * The row hit by the down event, or INVALID_POSITION when it hit no row or after a swipe ended
	 * on up.
	 */
	private int downPosition = INVALID_POSITION;
	/**
	 * How far a finger may move before it counts as a drag; smaller moves pass through as taps.
	 */
	private final int touchSlop;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Rows already built keep the menu they were made with; only rows built afterwards use a new
	 * creator.
	 */
	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter is passed on as is, since MenuAdapter needs an adapter to delegate to.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				// pointToPosition gives INVALID_POSITION off any row, which turns off swiping for
				// this gesture.
				downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// Moves and the final up both decide. With a slop of 16, a drag from x 300 to 200
				// gives dx -100, so the row opens; moving back right of the start closes it.
				float dx = ev.getX() - downX;
				if (downPosition != INVALID_POSITION && Math.abs(dx) > touchSlop) {
					// Children are indexed from the first visible row, so the adapter position is
					// shifted; a row scrolled out of view gives no MenuRow and falls through to
					// the list.
					View row = getChildAt(downPosition - getFirstVisiblePosition());
					if (row instanceof MenuRow) {
						((MenuRow) row).setOpen(dx < 0);
						// Only the up ends the swipe; moves keep the same row so it follows the
						// finger back and forth.
						if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
							downPosition = INVALID_POSITION;
						}
						// Consumed, so ListView does not scroll or click from this event.
						return true;
					}
				}
				break;
		}
		// Down events and small moves reach ListView, so taps and scrolls still work.
		return super.onTouchEvent(ev);
	}

	/** A row: the adapter's view, then the menu's buttons, hidden until the row is swiped. */
	private class MenuRow extends LinearLayout {
		/**
		 * The adapter's own view, kept so getView can hand it back to the wrapped adapter for
		 * reuse.
		 */
		final View content;
		final LinearLayout buttons;
		final SwipeMenu menu;
		/**
		 * Updated by getView on every bind; the click listeners read it only at click time.
		 */
		int position;

		MenuRow(View content, SwipeMenu menu) {
			super(SwipeMenuListView.this.getContext());
			this.content = content;
			this.menu = menu;
			setOrientation(HORIZONTAL);
			// Width 0 with weight 1 lets the content take whatever space the visible buttons
			// leave.
			addView(content, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			buttons = new LinearLayout(getContext());
			// GONE, so it takes no space until a swipe opens it.
			buttons.setVisibility(GONE);
			addView(buttons, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				// Copied into a final local so each lambda keeps its own index.
				final int index = i;
				SwipeMenuItem item = menu.getMenuItems().get(i);
				Button button = new Button(getContext());
				button.setText(item.getTitle());
				button.setTextColor(item.getTitleColor());
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				button.setBackground(item.getBackground());
				button.setGravity(Gravity.CENTER);
				// With an icon, it sits above the title.
				if (item.getIcon() != 0) {
					button.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
				}
				button.setOnClickListener(v -> {
					// A null listener closes the menu on every tap.
					boolean keepOpen = onMenuItemClickListener != null && onMenuItemClickListener.onMenuItemClick(position, menu, index);
					if (!keepOpen) {
						setOpen(false);
					}
				});
				buttons.addView(button, new LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}

		void setOpen(boolean open) {
			// An empty menu never shows, so swiping a row without items changes nothing visible.
			buttons.setVisibility(open && !menu.getMenuItems().isEmpty() ? VISIBLE : GONE);
		}
	}

	/** Wraps each row of the given adapter in a MenuRow made for its view type. */
	private class MenuAdapter implements ListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a MenuRow can be reused; any other convertView is ignored.
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
			// The wrapped adapter gets the inner content view to recycle, not the wrapper.
			View content = adapter.getView(position, row == null ? null : row.content, parent);
			// A new row, with a menu from the creator, is built only when there is none to reuse
			// or the adapter made a new content view; reuse keeps the buttons already built.
			if (row == null || row.content != content) {
				SwipeMenu menu = new SwipeMenu(getContext(), adapter.getItemViewType(position));
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				row = new MenuRow(content, menu);
			}
			row.position = position;
			// Every bind closes the menu, so a reused row never shows another item's open buttons.
			row.setOpen(false);
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		/**
		 * Passed through so ListView reuses rows only within a view type, matching the menu each
		 * row was built for.
		 */
		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
