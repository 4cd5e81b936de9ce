/*
 * Finds Android resource ids by reflection on the app's generated R class, located as the
 * context's package name plus .R. Both methods scan R's nested classes for one whose name after
 * the $ equals className, such as layout or styleable, and then read the static field r_name from
 * it. getIdByName returns that int and getIdsByName returns an int array. When the class or field
 * is missing, or a reflection call throws, the error is printed and 0 or null is returned.
 */
package com.brabevia.kmlib.kmprintsdk.utils;

import android.content.Context;

public class MResource
{
    public static int getIdByName(Context context, String className, String r_name)
    {
        String packageName = context.getPackageName();// 包名
        Class r_class = null;
        int r_id = 0;
        try
        {
            Class[] classes = Class.forName(packageName + ".R").getClasses();
            for (int i = 0; i < classes.length; i++)
            {
                // A nested class name has the form pkg.R$layout, so the second part of the split
                // is the simple name to compare.
                if (classes[i].getName().split("\\$")[1].equals(className))
                {
                    r_class = classes[i];
                    break;
                }
            }

            if (r_class != null)
            {
                // For a static field, the object passed to getInt is ignored.
                r_id = r_class.getField(r_name).getInt(r_class);
            }

        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        return r_id;
    }

    public static int[] getIdsByName(Context context, String className, String r_name)
    {
        String packageName = context.getPackageName();// 包名
        int[] intArr = null;
        try
        {
            Class r_class = null;
            Class[] classes = Class.forName(packageName + ".R").getClasses();
            for (int i = 0; i < classes.length; i++)
            {
                if (classes[i].getName().split("\\$")[1].equals(className))
                {
                    r_class = classes[i];
                    break;
                }
            }

            // Only a non-null array value is returned; an int field or a null value leaves intArr
            // null.
            if (r_class != null && r_class.getField(r_name).get(r_class) != null && r_class.getField(r_name).get(r_class).getClass().isArray())
            {
                intArr = (int[]) r_class.getField(r_name).get(r_class);
            }
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        return intArr;
    }
}
