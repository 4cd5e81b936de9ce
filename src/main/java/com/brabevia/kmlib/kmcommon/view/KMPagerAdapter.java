/*
 * Base PagerAdapter for subclasses whose instantiateItem returns the page View itself:
 * isViewFromObject compares by identity and destroyItem removes that View from the container.
 */
package com.brabevia.kmlib.kmcommon.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.brabevia.kmlib.kmcommon.common.KMLog;

public abstract class KMPagerAdapter extends PagerAdapter {
    public final static KMLog Log = KMLog.getLog("KMCommon");

    @Override
    @SuppressWarnings("RedundantCast")
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            Log.d("KMPagerAdapter.destroyItem(.., %d, ..)", position);
            container.removeView((View) object);
        } else {
            // Any other key object is left alone with only a warning, so pages keyed by other
            // objects stay in the container.
            Log.w("KMPagerAdapter.destroyItem(.., %d, ..) failed for unknown object", position);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
