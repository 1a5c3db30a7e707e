/*
 * Builds a page header with an optional icon, a title and a divider whose height can come from the
 * attributes. The constructor reads the attributes, inflates the header layout into this view and
 * routes clicks on the back area to onClick, which finishes the hosting activity.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.setting;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrilia.nextlauncher.liverpaper.common.res.Styleable;
import com.elrilia.nextlauncher.liverpaper.superliverpaper.timebattle.R;

public class DeskSettingPageTitleView extends RelativeLayout implements View.OnClickListener {

	private Context context;
	private TextView titleView;
	private LinearLayout backLayout;

	public DeskSettingPageTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CustomAttributes);
		Drawable iconDrawable = a.getDrawable(0);
		CharSequence txt = a.getText(3);
		// -1 marks an absent attribute; any pixel size given replaces the divider's layout height.
		int lineHeight = a.getDimensionPixelSize(4, -1);
		a.recycle();

		View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.desk_setting_page_title_view, this);

		ImageView imageView = (ImageView)view.findViewById(R.id.title_image);
		if (iconDrawable != null) {
			imageView.setImageDrawable(iconDrawable);
		}

		titleView = (TextView)view.findViewById(R.id.title_name);
		if (txt != null) {
			titleView.setText(txt);
		}

		if (lineHeight != -1) {
			ImageView lineView = (ImageView)view.findViewById(R.id.line);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)lineView.getLayoutParams();
			// The cast requires the divider's parent in the layout to be a LinearLayout; the
			// height is set before any layout pass, so it takes effect when the view is first
			// measured.
			lp.height = lineHeight;
		}
		backLayout = (LinearLayout)findViewById(R.id.back_layout);

		
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The context is cast to Activity, so this header must be created with an activity
			// context; other ids reach default and do nothing.
			case R.id.back_layout :
				((Activity)context).finish();
				break;

			default :
				break;
		}
	}
}
