/*
 * Extends the base settings row with a checkbox created in code and added to the layout's
 * checkbox_layout container, initially checked from a custom attribute. A click on the row flips
 * the checkbox and then passes the new state to the single listener set with setChangeListener,
 * followed by each listener in the list. A click on the checkbox itself goes to a
 * CheckBoxClickListener instead. toggle performs the same flip and notification from code, while
 * setChecked changes the state without notifying anyone.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.elrilia.nextlauncher.liverpaper.common.res.Styleable;
import com.elrilia.nextlauncher.liverpaper.superliverpaper.timebattle.R;

import java.util.ArrayList;
import java.util.Iterator;

public class DeskSettingItemCheckBoxView extends DeskSettingItemBaseView {
	CheckBox checkBox;// 勾选框
	private Boolean defaultChecked;// 默认勾选否
	OnSettingChangeListener changeListener;
	/**
	 * Extra listeners in insertion order; addChangeListener skips one already present, so each is
	 * called once per change.
	 */
	ArrayList<OnSettingChangeListener> changeListeners = new ArrayList<OnSettingChangeListener>();
	private Context context;

	public DeskSettingItemCheckBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				Styleable.CustomAttributes);
		defaultChecked = a.getBoolean(8, false);
		a.recycle();

		// initCheckBox must run before setChecked and bindClickListener, since both use the
		// checkbox it creates.
		initCheckBox();
		checkBox.setChecked(defaultChecked);
		// Row clicks go to this class's onClick override.
		setOnClickListener(this);
		bindClickListener();
	}

	public void addChangeListener(OnSettingChangeListener listener) {
		if (!changeListeners.contains(listener)) {
			changeListeners.add(listener);
		}
	}

	public void initCheckBox() {
		int width = (int) context.getResources().getDimension(
				R.dimen.desk_setting_checkbox_width);
		int paddingRight = (int) context.getResources().getDimension(
				R.dimen.desk_setting_checkbox_padding_right);

		android.widget.RelativeLayout.LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout checkBoxLayout = (LinearLayout) findViewById(R.id.checkbox_layout);
		// Fixed right padding of 20 pixels on the container.
		checkBoxLayout.setPadding(0, 0, 20, 0);
		checkBox = new CheckBox(context);
		checkBox.setButtonDrawable(R.drawable.desk_setting_checkbox);

		// Added with wrap-content size, so the inflated base layout must contain a LinearLayout
		// with id checkbox_layout.
		checkBoxLayout.addView(checkBox, params);
	}

	public void bindClickListener() {
		if (checkBox != null) {
			CheckBoxClickListener clickListener = new CheckBoxClickListener(this);
			checkBox.setOnClickListener(clickListener);
		}
	}

	public void toggle() {
		boolean checked = checkBox.isChecked();

		// The state is flipped before notifying, so a listener reading isChecked sees the same
		// value it is passed.
		checkBox.setChecked(!checked);
		if (changeListener != null) {
			changeListener.onSettingChanged(this, !checked);
		}
		Iterator<OnSettingChangeListener> iterator = changeListeners.iterator();
		while (iterator.hasNext()) {

			OnSettingChangeListener listener = iterator.next();
			listener.onSettingChanged(this, !checked);

		}
	}

	public boolean isChecked() {
		return checkBox.isChecked();
	}

	@Override
	public void onClick(View v) {
		boolean checked = checkBox.isChecked();

		checkBox.setChecked(!checked);
		if (changeListener != null) {
			changeListener.onSettingChanged(this, !checked);
		}
		Iterator<OnSettingChangeListener> iterator = changeListeners.iterator();
		while (iterator.hasNext()) {

			OnSettingChangeListener listener = iterator.next();
			listener.onSettingChanged(this, !checked);

		}
	}

	/**
	 * Changes only the state; no listener is called.
	 */
	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
	}

	public void setChangeListener(OnSettingChangeListener onSettingChangeListener) {
		changeListener = onSettingChangeListener;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Disabling greys the title through the base class and also disables the checkbox so
		// direct taps on it are ignored.
		super.setEnabled(enabled);
		checkBox.setEnabled(enabled);
	}
}
