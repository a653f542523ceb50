/*
 * Looks up an integer resource id by type and name in the app's own package, first through
 * Resources.getIdentifier and, if that throws NoClassDefFoundError, by reflecting over the
 * generated R class; either path yields 0 when nothing matches.
 */
package tv.melsadex.utils;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtils {

    public static int getResourceId(Context context, String defType, String resourceName) {

        try {
            return getIdFromResources(context, defType, resourceName);

        } catch (NoClassDefFoundError ncdfe) {
            return findIdByReflection(context, defType, resourceName);
        }
    }

    private static int getIdFromResources(Context context, String defType, String androidResourceName) {
        Resources resources = context.getResources();
        return resources.getIdentifier(androidResourceName, defType, context.getPackageName());
    }

    private static int findIdByReflection(Context context, String defType, String androidResourceName) {
        int rid = 0;

        try {
            Class<?> javaClass = Class.forName(context.getPackageName() + ".R");
            Class[] classes = javaClass.getClasses();
            Class<?> desireClass = null;

            for (Class c : classes) {
                // Nested R classes are named like R$bool, so the part after the dollar sign is
                // compared with defType, e.g. "bool".
                if (c.getName().split("\\$")[1].equals(defType)) {
                    desireClass = c;
                    break;
                }
            }

            if (desireClass != null) {
                // R fields are static, so the object passed to getInt is ignored.
                rid = desireClass.getField(androidResourceName).getInt(desireClass);

            }
        } catch (ClassNotFoundException | IllegalArgumentException | SecurityException | IllegalAccessException | NoSuchFieldException e) {
            // Lookup failures are only logged and leave rid at 0.
            e.printStackTrace();
        }

        return rid;
    }

}
