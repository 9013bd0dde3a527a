/*
 * Image view that wraps its image, and its background when mutate-background is on, in
 * RoundedDrawable so they draw with rounded corners or an oval, a border and tile modes. The
 * constructor reads these styles from XML and pushes them into the drawables through updateAttrs.
 * Each image setter rewraps the new drawable and reapplies them, and each style setter that
 * changes a value reapplies them to both drawables and invalidates. The view keeps the requested
 * scale type itself and hands it to the drawable.
 */
package com.melvito.framework.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.calmeren.R;
import com.makeramen.roundedimageview.RoundedDrawable;

public class RoundedImageView extends ImageView {
	
	public static final TileMode defaultTileMode = TileMode.CLAMP;

	/**
	 * Indexed by the android:scaleType enum value read in the constructor, so 0 gives MATRIX and 6
	 * gives CENTER_CROP.
	 */
	private static final ScaleType[] scaleTypes =  {
		ScaleType.MATRIX,
		ScaleType.FIT_XY,
		ScaleType.FIT_START,
		ScaleType.FIT_CENTER,
		ScaleType.FIT_END,
		ScaleType.CENTER,
		ScaleType.CENTER_CROP,
		ScaleType.CENTER_INSIDE
	};
	
	/**
	 * Last id loaded by setImageResource; reset to 0 whenever a drawable or bitmap is set, so the
	 * same id can be loaded again later.
	 */
	private int resourceId;
	private Drawable drawable;
	
	private float cornerRadius = 0.0f ;
	
	private float borderWidth = 0.0f ;
	
	private ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);
			
	private ScaleType scaleType;

	private boolean oval = false;
	
	private boolean mutateBackground = false;
	
	private Drawable backgroundDrawable;
	
	private TileMode tileModeX = defaultTileMode;
	private TileMode tileModeY = defaultTileMode;

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
		
		// -1 when the attribute is absent, which selects the FIT_CENTER default.
		int index = a.getInt(R.styleable.RoundedImageView_android_scaleType, -1);
		if (index >= 0) {
			setScaleType(scaleTypes[index]);
		} else {
			// default scaleType for this view
			setScaleType(ScaleType.FIT_CENTER);
		}
		
		// -1 marks an absent dimension and is clamped to 0 below; a value of 8dp at density 2
		// gives 16 pixels.
		cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius, -1);
		borderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_border_width, -1);
		
		if (cornerRadius < 0) {
			cornerRadius = 0.0f;
		}
		
		if (borderWidth < 0) {
			borderWidth = 0.0f;
		}
		
		// Null when the attribute is absent, so black is restored.
		borderColor = a.getColorStateList(R.styleable.RoundedImageView_riv_border_color);
		if (borderColor == null) {
			borderColor = ColorStateList.valueOf(Color.BLACK);
		}
				
		mutateBackground = a.getBoolean(R.styleable.RoundedImageView_riv_mutate_background, false);
		oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
		
		// -2 means "not set", since 0 to 2 are real modes. The shared mode is applied first so the
		// per-axis values override it.
		int tileMode = a.getInt(R.styleable.RoundedImageView_riv_tile_mode, -2);
		if(tileMode != -2) {
			setTileModeX(toTileMode(tileMode));
			setTileModeY(toTileMode(tileMode));
		}
		
		int tileModeXInt = a.getInt(R.styleable.RoundedImageView_riv_tile_mode_x, -2);
		if(tileModeXInt != -2) {
			setTileModeX(toTileMode(tileModeXInt));
		}

		int tileModeYInt = a.getInt(R.styleable.RoundedImageView_riv_tile_mode_y, -2);
		if(tileModeYInt != -2) {
			setTileModeY(toTileMode(tileModeYInt));
		}		
		
		updateDrawableAttrs();
		// true wraps any background already held, now that mutateBackground has been read.
		updateBackgroundDrawableAttrs(true);
		
		// The typed array must be recycled only after the last read above.
		a.recycle();
	}
	
	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Maps the XML values 0, 1 and 2 to CLAMP, REPEAT and MIRROR; any other value returns null.
	 */
	private static Shader.TileMode toTileMode(int value) {
		Shader.TileMode tileMode = null;
		switch(value) {
		case 0:
			tileMode = Shader.TileMode.CLAMP;
			break;
		case 1:
			tileMode = Shader.TileMode.REPEAT;
			break;
		case 2:
			tileMode = Shader.TileMode.MIRROR;
			break;
		}
		return tileMode;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}
	
	@Override
	public ScaleType getScaleType() {
		return scaleType;
	}
	
	@Override
	public void setScaleType(ScaleType scaleType) {
		// Checked only when assertions are enabled.
		assert scaleType != null;
		
		if (this.scaleType != scaleType) {
			this.scaleType = scaleType;
						
			// Every type except MATRIX makes the base class use FIT_XY, so the drawable gets the
			// full view bounds; the requested type is passed to the RoundedDrawable in updateAttrs
			// instead.
			switch (scaleType) {
				case CENTER:
				case CENTER_CROP:				
				case CENTER_INSIDE:
				case FIT_CENTER:
				case FIT_END:
				case FIT_START:
				case FIT_XY:			
					super.setScaleType(ScaleType.FIT_XY);
					break;
				default:
					super.setScaleType(scaleType);
					break;
			}
			
			updateDrawableAttrs();
			// false because the background was already wrapped when it was set.
			updateBackgroundDrawableAttrs(false);
			invalidate();
		}
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		resourceId = 0;
		this.drawable = RoundedDrawable.fromDrawable(drawable);
		updateDrawableAttrs();
		super.setImageDrawable(this.drawable);
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		resourceId = 0;
		drawable = RoundedDrawable.fromBitmap(bitmap);
		updateDrawableAttrs();
		super.setImageDrawable(drawable);
	}
	
	@Override
	public void setImageResource(int resId) {
		// Repeating the current id does nothing, which avoids reloading the same resource.
		if (resourceId != resId) {
			resourceId = resId;
			drawable = loadResourceDrawable();
			updateDrawableAttrs();
			super.setImageDrawable(drawable);
		}
	}
	
	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		// The base class loads the URI, then the loaded drawable is wrapped through
		// setImageDrawable.
		setImageDrawable(getDrawable());
	}
			
	private Drawable loadResourceDrawable() {
		Drawable d = null;
		
		Resources res = getResources();
		if (res != null) {
			if (resourceId != 0) {
				try {
					d = res.getDrawable(resourceId);
				} catch (Exception e) {
		            Log.w("RoundedImageView", "Unable to find resource: " + resourceId, e);
		            // Don't try again.
		            resourceId = 0;
		        }
			}
			d = RoundedDrawable.fromDrawable(d);
		}
		return d;
	}
	
	@Override
	public void setBackground(Drawable background) {
		// Routed through setBackgroundDrawable so both entry points wrap the background.
		setBackgroundDrawable(background);
	}
			
	private void updateDrawableAttrs() {
		updateAttrs(drawable);
	}
	
	private void updateBackgroundDrawableAttrs(boolean convert) {
		// Without mutateBackground the background is left exactly as given.
		if (mutateBackground) {			
			if (convert) {
				backgroundDrawable = RoundedDrawable.fromDrawable(backgroundDrawable);
			}
			updateAttrs(backgroundDrawable);
		}
	}
	
	/**
	 * Applies the current style to one drawable: RoundedDrawable gets every value, a LayerDrawable
	 * is walked layer by layer, and null or other types are left untouched.
	 */
	private void updateAttrs(Drawable d) {
		if (d == null) {
			return;
		}
		
		if (d instanceof RoundedDrawable) {
			RoundedDrawable rounded = (RoundedDrawable)d;
			rounded
				.setScaleType(scaleType)
				.setCornerRadius(cornerRadius)
				.setBorderWidth(borderWidth)
				.setBorderColor(borderColor)
				.setOval(oval)
				.setTileModeX(tileModeX)
				.setTileModeY(tileModeY);
		} else if (d instanceof LayerDrawable) {
			// loop through layers to and set drawable attrs 
			LayerDrawable ld = ((LayerDrawable)d);
			// Recursion lets nested layer drawables be styled too; a two-layer drawable styles
			// both layers identically.
			for (int i = 0, layers = ld.getNumberOfLayers(); i < layers; i++) {
				updateAttrs(ld.getDrawable(i));
			}
		}
	}

	@Override
	@Deprecated
	public void setBackgroundDrawable(Drawable background) {
		backgroundDrawable = background;
		updateBackgroundDrawableAttrs(true);
		super.setBackgroundDrawable(backgroundDrawable);
	}	
	
	public void setTileModeX(TileMode tileModeX) {
		if (this.tileModeX != tileModeX) {
			this.tileModeX = tileModeX;
			updateDrawableAttrs();
			updateBackgroundDrawableAttrs(false);
			invalidate();
		}
	}
	
	public void setTileModeY(TileMode tileModeY) {
		if (this.tileModeY != tileModeY) {
			this.tileModeY = tileModeY;
			updateDrawableAttrs();
			updateBackgroundDrawableAttrs(false);
			invalidate();
		}
	}
}
