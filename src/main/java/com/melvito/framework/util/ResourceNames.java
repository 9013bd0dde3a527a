package com.melvito.framework.util;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ResourceNames {
	/**
	 * Maps each resource id to its R field name and saves the pairs to ConfigStore as "id:name,"
	 * (id 12, name a gives "12:a,"). Any exception returns the partial map without saving.
	 */
	public static Map buildIdNameMap(Context context, Class rcClass, String... IdArray) {
		String sourceIds = ConfigStore.get(context, "SourceIds", "");
		Map drawableNames = new HashMap();
		sourceIds.equals("");
		Field[] idFile = rcClass.getFields();
		String className = rcClass.getSimpleName();
		int nSources[] = new int[idFile.length];
		int count = idFile.length;
		int mode = 0;
		String resNames[] = null;
		
		// A non-blank first IdArray entry switches to a comma list of names. Each is looked up as a
		// resource of the class's type and stored under its own name.
		if (IdArray.length > 0 && !IdArray[0].trim().equals("")) {
			mode = 1;
			resNames = IdArray[0].split(",");
			count = resNames.length;
			nSources = new int[count];
		}
		
		try {
			StringBuffer buffer = new StringBuffer("");
			for (int i=0; i<count; i++) {
				Field field = mode == 1 ? null : idFile[i];
				int id;
				String name = mode == 1 ? resNames[i] : field.getName();
				if (mode == 1) {
					// The R class's simple name, such as drawable, is used as the resource type.
					id = context.getResources().getIdentifier(resNames[i], className, context.getPackageName());
				} else {
					id = field.getInt(null);
				}
				nSources[i] = id;
				drawableNames.put(id, name);
				buffer.append(id + ":" + name + ",");
			}
			if (!buffer.toString().equals("")) {
				ConfigStore.put(context, "SourceIds", buffer.toString());
			}
		} catch (Exception ex) {
			
		} 
		return drawableNames;
	}
}
