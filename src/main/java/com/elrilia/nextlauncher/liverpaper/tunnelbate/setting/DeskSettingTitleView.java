/*
 * Shows a section heading whose text and size come from the custom attributes, inflated into this
 * view.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrilia.nextlauncher.liverpaper.common.res.Styleable;
import com.elrilia.nextlauncher.liverpaper.superliverpaper.timebattle.R;

public class DeskSettingTitleView extends RelativeLayout {

	private TextView titleView;

	public DeskSettingTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				Styleable.CustomAttributes);
		CharSequence txt = a.getText(3);
		// getDimension yields pixels, with the dimension resource as the default, and is passed
		// through DisplayUtil.pxToSp because a one-argument setTextSize takes scaled pixels.
		float textSize = a
				.getDimension(
						1,
						context.getResources()
								.getDimension(
										R.dimen.desk_setting_title_text_default_size));
		a.recycle();

		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.desk_setting_title_view, this);

		titleView = (TextView) view.findViewById(R.id.title_name);
		// A missing title sets null text, which leaves the heading blank.
		titleView.setText(txt);
		titleView.setTextSize(com.jiubang.core.util.DisplayUtil.pxToSp(textSize));

	}
}
