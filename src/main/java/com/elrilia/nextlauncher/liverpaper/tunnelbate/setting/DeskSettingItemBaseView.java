/*
 * Builds a reusable settings row. The constructor reads an icon, a title, a title colour, a
 * summary, a summary colour and a flag for hiding the divider from the custom attribute set. It
 * then inflates the row layout into itself and fills the child views. A click starts clickIntent
 * when one is present. The colour read at construction is kept so that setEnabled can restore it
 * after the row was disabled, and setSummary changes the summary text and shows or hides it.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrilia.nextlauncher.liverpaper.common.res.Styleable;
import com.elrilia.nextlauncher.liverpaper.superliverpaper.timebattle.R;

public class DeskSettingItemBaseView extends RelativeLayout implements View.OnClickListener {
	protected View rootView;
	private Context context;
	private TextView titleView;
	private TextView summaryView;
	private Intent clickIntent;
	/**
	 * Colour from attribute index 2, or the default title colour resource when absent;
	 * setEnabled(true) reapplies it.
	 */
	private int titleColor;
	private ImageView bottomLineView;

	public DeskSettingItemBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// 此设置对象的自定义属性
		TypedArray a = context.obtainStyledAttributes(attrs,
				Styleable.CustomAttributes);
		Drawable iconDrawable = a.getDrawable(0);
		CharSequence title = a.getText(3);
		titleColor = a.getColor(2, getResources().getColor(
				R.color.desk_setting_item_title_color));

		CharSequence summary = a.getText(7);
		int summaryColor = a.getColor(6, context.getResources().getColor(
				R.color.desk_setting_item_summary_color));

		// False when the attribute is absent, so the divider stays visible by default.
		Boolean hideBottomLine = a.getBoolean(9, false);
		// Recycled before inflation; everything needed later has already been read into locals or
		// fields above.
		a.recycle();

		// Inflating with this as root attaches the layout's children to this RelativeLayout and
		// returns the root, so rootView is this view and the background below applies to the whole
		// row.
		rootView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.desk_setting_item_base_view, this);
		rootView.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.change_icon_tab_selector));

		ImageView imageView = (ImageView) rootView.findViewById(R.id.image);
		imageView.setImageDrawable(iconDrawable);

		titleView = (TextView) rootView.findViewById(R.id.title);
		// Without a title attribute the text defined in the layout is kept.
		if (title != null) {
			titleView.setText(title);
		}
		// A one-argument setTextSize is in scaled pixels, so 17 and 15 follow the user's font
		// scale.
		titleView.setTextSize(17);
		titleView.setTextColor(titleColor);

		summaryView = (TextView) rootView.findViewById(R.id.summary);
		summaryView.setTextSize(15);
		summaryView.setTextColor(summaryColor);
		// An empty summary is treated like a missing one: the view is GONE and takes no space, so
		// the title stands alone.
		if (summary != null && !summary.equals("")) {
			summaryView.setVisibility(View.VISIBLE);
			summaryView.setText(summary);
		} else {
			summaryView.setVisibility(View.GONE);
		}

		// The divider is looked up only when hiding it, so bottomLineView stays null otherwise;
		// INVISIBLE still keeps its space in the layout.
		if (hideBottomLine) {
			bottomLineView = (ImageView) rootView.findViewById(R.id.bottomLine);
			bottomLineView.setVisibility(View.INVISIBLE);
		}
		// The row listens to its own clicks; a subclass override of onClick receives them.
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Without an intent a click does nothing.
		if (clickIntent != null) {
			context.startActivity(clickIntent);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Enabling restores the stored colour; disabling paints the title with the summary colour
		// resource through setTitleColor.
		if (enabled) {
			titleView.setTextColor(titleColor);
		} else {
			setTitleColor(R.color.desk_setting_item_summary_color);
		}
	};

	/**
	 * Takes a colour resource id, not a colour value, and resolves it through the stored context.
	 */
	public void setTitleColor(int resId) {
		if (titleView != null) {
			titleView.setTextColor(context.getResources().getColor(resId));
		}
	};

	/**
	 * Updates only on a change: null clears the text and hides the view, while a differing
	 * non-null value sets it and makes the view visible. Unlike the constructor, an empty string
	 * here leaves the view visible.
	 */
	public void setSummary(CharSequence summary) {
		boolean needUpdate = false;
		if (summary == null && summaryView != null) {
			needUpdate = true;
		} else if (summary != null && !summary.equals(summaryView.getText())) {
			needUpdate = true;
		}
		if (needUpdate) {
			// 设置内容发生改变
			summaryView.setText(summary);
			int visibilityValue = (summary == null ? GONE : VISIBLE);
			summaryView.setVisibility(visibilityValue);
		}
	}
}
