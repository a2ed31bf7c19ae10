// Stand-in for SwipeMenuListView's row wrapper (com.baoyz.swipemenulistview): one list row holding the
// adapter's own row view in front and, behind it on the right, one Button per menu item. Sliding the
// row view to the left (setOffset, open) reveals the buttons; a click on a button is passed to the list,
// which calls its OnMenuItemClickListener with (row position, menu, item index).
package com.baoyz.swipemenulistview;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

public class SwipeMenuLayout extends FrameLayout {

	private final SwipeMenuListView listView;
	private final LinearLayout menuView;
	private View contentView;
	private SwipeMenu menu;
	private SwipeMenuCreator menuCreator;
	private int position;
	private int menuWidth;
	private float offset;

	SwipeMenuLayout(SwipeMenuListView listView) {
		super(listView.getContext());
		this.listView = listView;
		menuView = new LinearLayout(getContext());
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		setOffset(0);
	}

	/** Shows the adapter's row view for this position; rebuilds the menu when the list's creator changed. */
	void bind(int position, View content, SwipeMenuCreator creator) {
		this.position = position;
		if (content != contentView) {
			if (contentView != null) {
				removeView(contentView);
			}
			if (content.getParent() instanceof ViewGroup) {
				((ViewGroup) content.getParent()).removeView(content);
			}
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
			addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			contentView = content;
		}
		if (menu == null || creator != menuCreator) {
			buildMenu(creator);
		}
		setOffset(0);
	}

	private void buildMenu(SwipeMenuCreator creator) {
		menuCreator = creator;
		menu = new SwipeMenu(getContext());
		if (creator != null) {
			creator.create(menu);
		}
		menuView.removeAllViews();
		menuWidth = 0;
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			final int index = i;
			Button button = new Button(getContext());
			button.setBackground(item.getBackground());
			button.setText(item.getTitle());
			if (item.getTitleColor() != 0) {
				button.setTextColor(item.getTitleColor());
			}
			if (item.getTitleSize() > 0) {
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			}
			button.setGravity(Gravity.CENTER);
			button.setMinWidth(0);
			button.setMinimumWidth(0);
			button.setPadding(0, 0, 0, 0);
			// Not focusable, so rows keep their own item clicks.
			button.setFocusable(false);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.onMenuItemClick(SwipeMenuLayout.this, index);
				}
			});
			menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
			menuWidth += item.getWidth();
		}
	}

	/** Moves the row view left by -x pixels (0 = closed, -getMenuWidth() = open). */
	public void setOffset(float x) {
		offset = Math.max(-menuWidth, Math.min(0, x));
		if (contentView != null) {
			contentView.setTranslationX(offset);
		}
		menuView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
	}

	public float getOffset() {
		return offset;
	}

	public void open() {
		setOffset(-menuWidth);
	}

	public void close() {
		setOffset(0);
	}

	public boolean isOpen() {
		return offset < 0;
	}

	public int getMenuWidth() {
		return menuWidth;
	}

	public int getPosition() {
		return position;
	}

	public SwipeMenu getMenu() {
		return menu;
	}

	public View getContentView() {
		return contentView;
	}

	/** The Button of menu item index, or null. */
	public View getMenuItemView(int index) {
		return menuView.getChildAt(index);
	}
}
