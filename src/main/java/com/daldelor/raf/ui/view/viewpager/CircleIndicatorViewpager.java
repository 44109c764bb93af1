/*
 * Supplies a circle-dot indicator to the IndicatorViewpager base and styles it from XML
 * attributes. The base constructor first calls getIndicator to create and add the indicator, then
 * calls setAttributeSets, which applies the default image, colours, radius, padding and placement
 * read from the CircleIndicatorViewpager styleable.
 */
package com.daldelor.raf.ui.view.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.daldelor.raf.R;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class CircleIndicatorViewpager extends IndicatorViewpager{

	public CircleIndicatorViewpager(Context context) {
		this(context, null);
	}
	
	public CircleIndicatorViewpager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleIndicatorViewpager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
	}

	@Override
	protected void setAttributeSets(AttributeSet attrs){
		// Runs from the base constructor, so mDefaultImage and mViewPagerIndicator already exist
		// here but fields declared in this subclass would not yet be initialised.
		TypedArray circleStyle = mContext.obtainStyledAttributes(attrs, R.styleable.CircleIndicatorViewpager);
		mDefaultImage.setImageResource(circleStyle.getResourceId(R.styleable.CircleIndicatorViewpager_civ_defaultImage, R.drawable.view_image_default));
		// The cast holds because getIndicator below always returns a CirclePageIndicator.
		CirclePageIndicator cpi = (CirclePageIndicator) mViewPagerIndicator;
		// One dimension pads all four sides; getDimension gives pixels as a float, and the cast
		// truncates it.
		int civ_indicatorPadding = (int) circleStyle.getDimension(R.styleable.CircleIndicatorViewpager_civ_indicatorPadding, 0);
		cpi.setPadding(civ_indicatorPadding, civ_indicatorPadding, civ_indicatorPadding, civ_indicatorPadding);
		cpi.setFillColor(circleStyle.getColor(R.styleable.CircleIndicatorViewpager_fillColor, Color.WHITE));
		cpi.setRadius(circleStyle.getDimension(R.styleable.CircleIndicatorViewpager_radius, 0));
		cpi.setSnap(circleStyle.getBoolean(R.styleable.CircleIndicatorViewpager_snap, false));
		cpi.setStrokeColor(circleStyle.getColor(R.styleable.CircleIndicatorViewpager_strokeColor, Color.WHITE));
		cpi.setStrokeWidth(circleStyle.getDimension(R.styleable.CircleIndicatorViewpager_strokeWidth, 1.0f));
		cpi.setPageColor(circleStyle.getColor(R.styleable.CircleIndicatorViewpager_pageColor, Color.WHITE));
		cpi.setCentered(circleStyle.getBoolean(R.styleable.CircleIndicatorViewpager_civ_centered, true));
		cpi.setRight(circleStyle.getBoolean(R.styleable.CircleIndicatorViewpager_civ_right, false));
		cpi.setRadiusSpacingMultiple(circleStyle.getInteger(R.styleable.CircleIndicatorViewpager_civ_radiusSpacingMultiple, 3));
		// recycle must come after the last read, since the array cannot be used once returned.
		circleStyle.recycle();
	}

	@Override
	protected PageIndicator getIndicator() {
		return new CirclePageIndicator(mContext);
	}
}
