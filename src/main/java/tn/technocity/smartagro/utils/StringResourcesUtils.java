/*
 * Looks up a string resource by its resource name instead of its generated id, searching the given
 * context's package.
 */
package tn.technocity.smartagro.utils;

import android.content.Context;
import android.content.res.Resources;

public class StringResourcesUtils {
    public static String getStringByIdName(Context context, String nameOfStringResourceInDefaultLocalOrDefaultLanguage) {
        Resources resources = context.getResources();
        /* Get the Id of the string associated to nameOfStringResourceInDefaultLocalOrDefaultLanguage */
        int Id_RES = resources.getIdentifier(nameOfStringResourceInDefaultLocalOrDefaultLanguage, "string", context.getPackageName());
        // getIdentifier returns 0 when no string has that name, and getString(0) then throws
        // Resources.NotFoundException.
        return resources.getString(Id_RES);
    }
}
