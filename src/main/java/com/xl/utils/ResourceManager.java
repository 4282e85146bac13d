package com.xl.utils;

import android.content.Context;

/**
 * Finds a resource id by its type and name in the app's package; 0 when there is none.
 */
public class ResourceManager
{
	public static int getIdByName(Context context, String type, String name)
	{
		// getIdentifier returns 0 when no resource of this type and name exists.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
