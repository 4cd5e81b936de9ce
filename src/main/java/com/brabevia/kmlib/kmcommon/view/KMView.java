/*
 * Static view helpers that swallow failures and return null or do nothing instead of throwing.
 * Lookups cover ids, ancestors and descendants by class; content setters take a loosely typed
 * Object and map it: an Integer is a resource id with 0 meaning empty, a Drawable or Bitmap is
 * used for images, and text views take a CharSequence or any toString. getDrawable applies the
 * same mapping for compound drawables, and getInt parses a text view's content.
 */
package com.brabevia.kmlib.kmcommon.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevia.kmlib.kmcommon.common.KMLog;

public abstract class KMView {
    public static final KMLog Log = KMLog.getLog("KMView");

    /**
     * Null-safe lookup: a null activity or any Throwable from the lookup gives null.
     */
    public static View findViewById(Activity activity, int id) {
        if (activity == null) {
            return null;
        }
        try {
            return activity.findViewById(id);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Same as the Activity form but searches within the given view, the view itself included.
     */
    public static View findViewById(View activity, int id) {
        if (activity == null) {
            return null;
        }
        try {
            return activity.findViewById(id);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Walks up from the view's direct parent and returns the nearest ancestor whose class is
     * parentClass or a subclass of it; the view itself is never returned. Null inputs, no match or
     * an error give null.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> V findParent(View view, Class<V> parentClass) {
        if (view != null && parentClass != null) {
            try {
                ViewParent parent = view.getParent();
                while (parent != null) {
                    if (parentClass.isAssignableFrom(parent.getClass())) {
                        return (V) parent;
                    }
                    parent = parent.getParent();
                }
            } catch (Throwable e) {
                // ignore
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V findParentOrMe(View view, Class<V> parentClass) {
        if (view != null && parentClass != null) {
            // Example: for a ListView inside a ScrollView, findParentOrMe(list, AbsListView.class)
            // returns the list itself, while findParent would go on walking upward.
            return parentClass.isAssignableFrom(view.getClass()) ? (V) view : findParent(view, parentClass);
        }
        return null;
    }

    /**
     * Searches the whole subtree.
     */
    public static <V extends View> V findChild(View view, Class<V> childClass) {
        return findChild(view, childClass, true);
    }

    /**
     * Depth-first in child order: each child is tested, then, when recursion is set, its own
     * subtree is searched before the next sibling. The view passed in is not tested, and a view
     * that isn't a ViewGroup gives null. Example: for a LinearLayout holding a FrameLayout that
     * contains a TextView, followed by a second TextView, findChild(layout, TextView.class)
     * returns the one inside the FrameLayout.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> V findChild(View view, Class<V> childClass, boolean recursion) {
        if (view != null && childClass != null) {
            if (!(view instanceof ViewGroup)) {
                return null;
            }
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0, n = viewGroup.getChildCount(); i < n; i++) {
                // The parameter is reused as the loop's current child.
                view = viewGroup.getChildAt(i);
                if (view != null) {
                    if (childClass.isAssignableFrom(view.getClass())) {
                        return (V) view;
                    }
                    if (recursion) {
                        V child = findChild(view, childClass, true);
                        if (child != null) {
                            return child;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static <V extends View> V findChildOrMe(View view, Class<V> childClass) {
        return findChildOrMe(view, childClass, true);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V findChildOrMe(View view, Class<V> childClass, boolean recursion) {
        if (view != null && childClass != null) {
            // Tests the view itself first, then its children as findChild does.
            return childClass.isAssignableFrom(view.getClass()) ? (V) view : findChild(view, childClass, recursion);
        }
        return null;
    }

    /**
     * Maps res to a Drawable: a non-zero Integer is loaded as a drawable resource, a Drawable is
     * returned as is, and a Bitmap is wrapped with the view's resources so it takes their screen
     * density. Null, 0, any other type or a failed load give null; failures are logged.
     */
    public static Drawable getDrawable(View view, Object res) {
        if (view == null) {
            return null;
        }
        if (res == null) {
            return null;
        }
        try {
            if (res instanceof Integer) {
                int resId = (Integer) res;
                if (resId == 0) {
                    return null;
                } else {
                    return view.getResources().getDrawable(resId);
                }
            } else if (res instanceof Drawable) {
                return (Drawable) res;
            } else if (res instanceof Bitmap) {
                return new BitmapDrawable(view.getResources(), (Bitmap) res);
            }
        } catch (Throwable e) {
            Log.e("KMView.getViewDrawable(.., ..) failed for %s", e.toString());
        }
        return null;
    }

    /**
     * Null or 0 clears the image; a non-zero Integer is set as an image resource; types other than
     * Integer, Drawable and Bitmap leave the image unchanged.
     */
    public static void setViewContent(ImageView view, Object content) {
        if (view != null) {
            if (content == null) {
                view.setImageDrawable(null);
            } else {
                try {
                    if (content instanceof Integer) {
                        int resId = (Integer) content;
                        if (resId == 0) {
                            view.setImageDrawable(null);
                        } else {
                            view.setImageResource(resId);
                        }
                    } else if (content instanceof Drawable) {
                        view.setImageDrawable((Drawable) content);
                    } else if (content instanceof Bitmap) {
                        view.setImageBitmap((Bitmap) content);
                    }
                } catch (Throwable e) {
                    Log.e("KMView.setViewContent(ImageView, ..) failed for %s", e.toString());
                }
            }
        }
    }

    /**
     * An Integer is always a string resource id, never a number to print: setViewContent(tv, 5)
     * looks up resource 5, while a Long 5L shows "5". Null and 0 give empty text, and a failed
     * lookup is only logged.
     */
    public static void setViewContent(TextView view, Object content) {
        if (view != null) {
            if (content == null) {
                view.setText("");
            } else {
                try {
                    if (content instanceof Integer) {
                        int resId = (Integer) content;
                        if (resId == 0) {
                            view.setText("");
                        } else {
                            view.setText(resId);
                        }
                    } else if (content instanceof CharSequence) {
                        view.setText((CharSequence) content);
                    } else {
                        view.setText(content.toString());
                    }
                } catch (Throwable e) {
                    Log.e("KMView.setViewContent(TextView, ..) failed for %s", e.toString());
                }
            }
        }
    }

    public static void setViewContent(TextView view, Object content, Object drawableLeft) {
        setViewContent(view, content, drawableLeft, null, null, null);
    }

    public static void setViewContent(TextView view, Object content, Object drawableLeft, Object drawableTop, Object drawableRight, Object drawableBottom) {
        if (view != null) {
            // Text is set first, then all four compound drawables are replaced, so a side passed
            // as null loses its icon.
            setViewContent(view, content);
            setTextViewIcon(view, drawableLeft, drawableTop, drawableRight, drawableBottom);
        }
    }

    public static void setTextViewIcon(TextView view, Object drawableLeft) {
        setTextViewIcon(view, drawableLeft, null, null, null);
    }

    public static void setTextViewIcon(TextView view, Object drawableLeft, Object drawableTop, Object drawableRight, Object drawableBottom) {
        if (view != null) {
            Drawable left = getDrawable(view, drawableLeft);
            Drawable top = getDrawable(view, drawableTop);
            Drawable right = getDrawable(view, drawableRight);
            Drawable bottom = getDrawable(view, drawableBottom);

            // Each drawable gets bounds of its intrinsic size; null sides are cleared.
            view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    /**
     * TextView runs a marquee only on a single-line, marquee-ellipsized view that is selected or
     * focused; selecting it lets the scroll start without focus. repeatLimit counts repetitions,
     * and -1, the value the one-argument form passes, repeats without end.
     */
    public static void setTextViewMarquee(TextView view, int repeatLimit) {
        if (view != null) {
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            view.setMarqueeRepeatLimit(repeatLimit);
            view.setSelected(true);
        }
    }

    public static void setTextViewMarquee(TextView view) {
        setTextViewMarquee(view, -1);
    }

    /**
     * Parses the whole text as a decimal int: "42" gives 42 and "-7" gives -7, while empty text,
     * surrounding spaces, non-digits or values outside int range such as "3000000000" give
     * default_value.
     */
    public static int getInt(TextView view, int default_value) {
        if (view == null) {
            return default_value;
        }
        String text = view.getText().toString();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return default_value;
        }
    }
}
