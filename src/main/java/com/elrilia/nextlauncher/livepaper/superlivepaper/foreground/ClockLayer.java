/*
 * Draws the current time, centred near the top edge, with a SpriteBatch and the default BitmapFont
 * that exist only between createScene and dispose; until createScene has run, render draws
 * nothing.
 */
package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Foreground layer that shows the current time at the top of the view, in the device's time
 * format. It takes no touch.
 */
public class ClockLayer extends ForegroundListener {
	private final DateFormat timeFormat;
	private SpriteBatch batch;
	private BitmapFont font;
	private final GlyphLayout layout = new GlyphLayout();
	/** The time drawn by the last frame. */
	String text = "";

	public ClockLayer(Context context, boolean isPreview) {
		super(isPreview);
		// The format, including the device's 12- or 24-hour choice, is read once here.
		timeFormat = android.text.format.DateFormat.getTimeFormat(context);
	}

	@Override
	protected void createScene() {
		batch = new SpriteBatch();
		font = new BitmapFont();
		font.getData().setScale(4f);
	}

	@Override
	public void render(float width, float height, float deltaTime) {
		beginFrame();
		if (batch != null) {
			// Set again every frame, so a change of the default time zone shows on the next frame.
			timeFormat.setTimeZone(TimeZone.getDefault());
			text = timeFormat.format(new Date());
			layout.setText(font, text);
			// Pixel coordinates from the size passed in, set every frame, so no resize handling is
			// needed.
			batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
			batch.begin();
			// For example, width 1080 and a text 300 wide give x = 390.
			font.draw(batch, layout, (width - layout.width) / 2, height - layout.height);
			batch.end();
		}
	}

	@Override
	public void dispose() {
		// The font is made together with the batch, so one check covers both; the null makes later
		// render calls draw nothing.
		if (batch != null) {
			batch.dispose();
			font.dispose();
			batch = null;
		}
		super.dispose();
	}
}
