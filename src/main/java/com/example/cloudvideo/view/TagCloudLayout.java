/*
 * Turns a list of strings into clickable TextView tags and flows them left to right, wrapping to a
 * new row when the next tag would pass the width. addData only appends to the list; nothing
 * appears until drawLayout rebuilds the children. onMeasure and onLayout then walk the children
 * with the same wrapping rule. Each tag toggles its own selected state and reports it together
 * with its list position.
 */
package com.example.cloudvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.cloudvideo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签云：标签按行排列，放不下时换行；点击标签选中或取消
 */
public class TagCloudLayout extends ViewGroup {

	public interface TagItemClickListener {
		void itemClick(boolean isSelect, int position);
	}

	/**
	 * Never cleared, so repeated addData calls accumulate entries and drawLayout shows all of
	 * them.
	 */
	private final List<String> listData = new ArrayList<String>();
	private final int spacing;
	private TagItemClickListener listener;

	public TagCloudLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8 dp in pixels, used between tags, between rows and for tag padding.
		spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnTagItemClickListener(TagItemClickListener listener) {
		this.listener = listener;
	}

	public void addData(List<String> data) {
		listData.addAll(data);
	}

	public void drawLayout() {
		// Rebuilding from scratch drops every earlier selection state.
		removeAllViews();
		for (int i = 0; i < listData.size(); i++) {
			final int position = i;
			TextView tag = new TextView(getContext());
			tag.setText(listData.get(i));
			tag.setBackgroundResource(R.drawable.selector_tag);
			tag.setTextColor(getResources().getColor(R.color.white));
			tag.setPadding(spacing * 2, spacing, spacing * 2, spacing);
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setSelected(!v.isSelected());
					if (listener != null) {
						listener.itemClick(v.isSelected(), position);
					}
				}
			});
			addView(tag);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
			// A tag that starts a row never wraps, so a tag wider than the layout still gets its
			// own row, capped by the AT_MOST width. Example: with width 300, spacing 10, and tags
			// 120 and 200 wide, the first tag ends at x=130; since 130+200 > 300, the second
			// starts a new row.
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth() + spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// y + rowHeight is the bottom of the last row, which is 0 when there are no children.
		setMeasuredDimension(width, resolveSize(y + rowHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Uses the same wrapping test as onMeasure, so rows land where the measured height
			// expects them.
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}
}
