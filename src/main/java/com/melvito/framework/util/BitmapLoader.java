/*
 * Loads bitmaps and drawables, preferring a drawable of the same name from another installed
 * package when resourcePackage names one, and otherwise using the app's own resources. init builds
 * drawableNames, which maps each R.drawable id to its field name, and then loads that package's
 * Resources. getBitmap and loadDrawable turn an id into a name, and getDrawableId turns the name
 * into an id in the other package, caching each lookup. Decoding catches OutOfMemoryError and
 * returns null. drawableToBitmap renders any drawable, centred, into a new bitmap of a fixed size
 * on one shared canvas held under a lock.
 */
package com.melvito.framework.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;

import com.calmeren.R;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

public class BitmapLoader {
	public static Map drawableNames = null;
	/**
	 * Package whose drawables override the app's own; it must be set before loadExternalResources
	 * runs, and while it stays empty no external resources are loaded.
	 */
	public static String resourcePackage = "";
	public static Resources externalResources = null;
	/**
	 * Keyed by package name followed by resource name; a failed lookup is stored as 0 too, so it
	 * is not tried again.
	 */
	private static Hashtable idCache = new Hashtable();
	/**
	 * One canvas shared by every drawableToBitmap call; it is only used inside a synchronized
	 * block on itself.
	 */
	private static final Canvas scratchCanvas = new Canvas();
	/**
	 * Target that detaches the canvas on releases before ICE_CREAM_SANDWICH_MR1, in place of
	 * setBitmap(null).
	 */
	private static final Bitmap blankBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
	private static final Rect boundsRect = new Rect();
	
	static {
		// Clears the dither flag and sets bitmap filtering on everything drawn through this
		// canvas, so scaled bitmaps are smoothed.
		scratchCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
	}
	
	/**
	 * Must run before getBitmap or loadDrawable, which read drawableNames.
	 */
	public static void init(Context context) {
		drawableNames = ResourceNames.buildIdNameMap(context, R.drawable.class);
		BitmapLoader.loadExternalResources(context);
	}
	
	public static void loadExternalResources(Context context) {
		PackageManager manager = context.getPackageManager(); 
		if (manager != null) {
			if (!resourcePackage.equals("")) {
				try {
					// Setting publicSourceDir to sourceDir makes the resources load from the
					// package's own APK path; any failure, such as the package not being
					// installed, leaves externalResources unchanged.
					ApplicationInfo info = manager.getApplicationInfo(resourcePackage, PackageManager.GET_META_DATA);
					info.publicSourceDir = info.sourceDir;
				    externalResources = manager.getResourcesForApplication(info);
				} catch (Exception ex) {
					
				}
			}
		}
	}
	
	public static Bitmap decodeFile(File f, int rqsWidth) {
		return decodeFileScaled(f, rqsWidth, false);
	}
	
	/**
	 * Returns null when the file is missing, cannot be decoded or runs out of memory. A positive
	 * rqsWidth first reads only the bounds and then sets a power-of-two sample size, measured on
	 * the width alone or on the larger side.
	 */
	public static Bitmap decodeFileScaled(File f, int rqsWidth, boolean checkWidthOnly) {
		Bitmap result = null;
		try { 
			if (f.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inPurgeable = true;
				options.inInputShareable = true;
				if (rqsWidth > 0) {
			        BitmapFactory.Options options2 = new BitmapFactory.Options();
			        options2.inJustDecodeBounds = true;
			        BitmapFactory.decodeFile(f.getPath(), options2);
			        
			        int w = options2.outWidth;
			        int h = options2.outHeight;
			        
			        // Find the correct scale value. It should be the power of 2.
		        	if (!checkWidthOnly) {
		        		w = Math.max(w, h);
	        		}
			        options.inSampleSize = calcSampleSize(w, rqsWidth);
				}
				result = BitmapFactory.decodeFile(f.getPath(), options);
			} else {
				result = null;
			}
		} catch (OutOfMemoryError ex) {
			
		}
		
		return result;
	}
	
	/**
	 * Halves w, at most ten times, until it is below twice rqsWidth, so the result lies between 1
	 * and 1024. For example, w=1000 and rqsWidth=200 give 500 (n=2), then 250 (n=4), and the
	 * result is 4.
	 */
	private static int calcSampleSize(int w, int rqsWidth) {
		int n = 1;
		for (int i = 0; i < 10; i++) {
			if (w < rqsWidth * 2) {
	        	break;
	        } else {
	        	w /= 2;
	        	n *= 2;
	        }
	    }
		return n;
	}
	
	/**
	 * Only OutOfMemoryError is caught here; a missing id makes openRawResource throw, and the
	 * caller has to handle that.
	 */
	public static Bitmap decodeResource(Resources res, int id) {
		Bitmap result = null;
		try { 
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inPurgeable = true;
			options.inInputShareable = true;
			InputStream is = res.openRawResource(id);
			result = BitmapFactory.decodeStream(is, null, options);
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
					
				}
			}
		} catch (OutOfMemoryError ex) {
			
		}
		return result;
	}
	
	public static Bitmap getBitmap(Context context, int id) {
		// Goes to the other package only when it was loaded and the id is one of the app's
		// drawables; any exception on that path falls through to the app's own copy.
		if (externalResources != null && drawableNames.containsKey(id)) {
			try {
				String name = (String) drawableNames.get(id);
				int resourceId = getDrawableId(externalResources, resourcePackage, name);
				if (resourceId >= 0) {
					return decodeResource(externalResources, resourceId);
				}
			} catch (Exception ex) {
				
			}
		}
		
		Bitmap resultBitmap = null;
		try {
			resultBitmap = BitmapLoader.decodeResource(context.getResources(), id);
        } catch (Exception ex) {
        	
        }
        return resultBitmap;
	}
	
	/**
	 * Same order as getBitmap but keyed by name; the fallback looks the name up in the app's own
	 * package.
	 */
	public static Bitmap getBitmapByName(Context context, String resourceName) {
		if (externalResources != null) {
			try {
				int id = getDrawableId(externalResources, resourcePackage, resourceName);
				if (id >= 0) {
					return decodeResource(externalResources, id);
				}
			} catch (Exception ex) {
				
			}
		}

		Bitmap resultBitmap = null;
		try {
			int id = getDrawableId(context.getResources(), context.getPackageName(), resourceName);
			resultBitmap = BitmapLoader.decodeResource(context.getResources(), id);
		} catch (Exception ex) {
			
		}
		return resultBitmap;
	}
	
	public static Drawable getDrawable(Context context, int id) {
		return loadDrawable(context, id, true);
	}
	
	/**
	 * With bitmapSaved set, the result wraps a decoded bitmap. Otherwise only ids found in
	 * drawableNames are served: the other package's drawable first, then the app's own. Any
	 * exception yields null.
	 */
	public static Drawable loadDrawable(Context context, int id, boolean bitmapSaved) {
		Drawable resultDrawable = null;
		try {
			if (bitmapSaved) {
				resultDrawable = new BitmapDrawable(getBitmap(context, id));
			} else {
				if (drawableNames.containsKey(id)) {
					String name = (String) drawableNames.get(id);
					if (externalResources != null) {
						try {
							if (drawableNames.containsKey(id)) {
								int resourceId = getDrawableId(externalResources, resourcePackage, name);
								if (resourceId >= 0) {
									return externalResources.getDrawable(resourceId);
								}
							}
						} catch (Exception ex) {
							
						}
					}
					resultDrawable = context.getResources().getDrawable(id);
				}
			}
		} catch (Exception ex) {
			
		}
		return resultDrawable;
	}
	
	private static int getDrawableId(Resources res, String packageName, String resourceName) {
		String cacheKey = packageName + resourceName;
		int id = 0;
		if (idCache.containsKey(cacheKey)) {
			id = (Integer)idCache.get(cacheKey);
		} else {
			try {
				// Uses the full "package:drawable/name" form, so no type or package arguments are
				// needed; getIdentifier returns 0 when nothing matches.
				id = res.getIdentifier(packageName + ":drawable/" + resourceName, null, null);
			} catch (Exception ex) {
				
			}
			idCache.put(cacheKey, id);
		}
		return id;
	}
	
	/**
	 * Renders the drawable into a new mw×mh bitmap, scaled to fit along its longer side and
	 * centred. A PaintDrawable is given the target size as its intrinsic size. A BitmapDrawable
	 * without a density gets the display's density. A BitmapDrawable with no bitmap returns null.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable, Context context, int mw, int mh) {
		Bitmap bitmap = null;
		synchronized(scratchCanvas) {
			if (drawable instanceof PaintDrawable) {
                PaintDrawable painter = (PaintDrawable) drawable;
                painter.setIntrinsicWidth(mw);
                painter.setIntrinsicHeight(mh);
            } else if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap resizedBitmap = bitmapDrawable.getBitmap();
                if(resizedBitmap == null)
                    return null;
                if (resizedBitmap.getDensity() == Bitmap.DENSITY_NONE) {
                     bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
                }
            }
	        if (drawable == null) {
	        	return bitmap;
	        }
	        int sourceWidth = drawable.getIntrinsicWidth();
	        int sourceHeight = drawable.getIntrinsicHeight();
	        if (sourceWidth > 0 && sourceHeight > 0) {
	            // Create bitmap for drawable with desired size
	            float ratio = ((float) sourceWidth) / sourceHeight;
	            if (sourceWidth > sourceHeight) {
	            	sourceHeight = (int)(mw / ratio);
	                sourceWidth = mw;
	            } else if (sourceHeight > sourceWidth) {
	                sourceWidth = (int)(mh * ratio);
	                sourceHeight = mh;
	            } else {
	                sourceWidth = mw;
	                sourceHeight = mh;
	            }
	        } else {
	            // Drawables with no intrinsic size, such as plain colours, fill the whole target.
	            sourceWidth = mw;
	            sourceHeight = mh;
	        }
	        Canvas canvas = null;
	        try {
	        	bitmap = Bitmap.createBitmap(mw, mh, Bitmap.Config.ARGB_8888);
	        	canvas = scratchCanvas;
	        	canvas.setBitmap(bitmap);
	        } catch(OutOfMemoryError ex) {
	        	// Out of memory returns the drawable's own unscaled bitmap instead.
	        	return ((BitmapDrawable)drawable).getBitmap();
	        }
	        int left = (mw - sourceWidth) / 2;
	        int top = (mh - sourceHeight) / 2;
	        // The bounds are changed only for this draw and then restored, because the caller's
	        // drawable keeps using its own bounds.
	        boundsRect.set(drawable.getBounds());
	        drawable.setBounds(left, top, sourceWidth + left, sourceHeight + top);
	        drawable.draw(canvas);
	        drawable.setBounds(boundsRect);
	        // Detaching stops the shared canvas from holding on to the returned bitmap.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
	            canvas.setBitmap(null);
	        } else {
	            canvas.setBitmap(blankBitmap);
	        }
		}
		return bitmap;
	}
}
