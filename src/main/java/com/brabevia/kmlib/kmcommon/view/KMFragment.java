/*
 * Fragment base that logs lifecycle callbacks at verbose level, tagged with the running subclass's
 * simple name, before delegating to Fragment; the remaining overrides only call super. Subclasses
 * that override these callbacks keep the log trail by calling super.
 */
package com.brabevia.kmlib.kmcommon.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brabevia.kmlib.kmcommon.common.KMLog;

public class KMFragment extends Fragment {
    public static final boolean DEBUG = false;
    /**
     * One static logger shared by every KMFragment subclass; messages tell subclasses apart only
     * by the class name in the text.
     */
    public static final KMLog Log = KMLog.getLog("KMFragment");

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // getSimpleName gives the concrete subclass, so a subclass named HomeFragment logs
        // "HomeFragment.onCreate(..)". The line is written before super runs, so it appears even
        // if super throws.
        Log.v("%s.onCreate(..)", getClass().getSimpleName());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // androidx Fragment's onAttach(Context) calls this form when the host is an Activity, so
        // the line appears on attach.
        Log.v("%s.onAttach(..)", getClass().getSimpleName());
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns what Fragment returns, which is null unless a layout id was passed to the
        // Fragment constructor; subclasses that show a view override this.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Guarded by Log.vEnabled(), so the name lookup and call are skipped when that check is
        // false; most other callbacks log unguarded.
        if (Log.vEnabled()) Log.v("%s.onViewStateRestored(..)", getClass().getSimpleName());
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.v("%s.onSaveInstanceState(..)", getClass().getSimpleName());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Log.v("%s.onStart()", getClass().getSimpleName());
        super.onStart();
    }

    @Override
    public void onDetach() {
        Log.v("%s.onDetach()", getClass().getSimpleName());
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // onDestroy follows onDestroyView, and onDetach comes last; the logged names let that
        // order be checked in the log.
        Log.v("%s.onDestroy()", getClass().getSimpleName());
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (Log.vEnabled()) Log.v("%s.onDestroyView()", getClass().getSimpleName());
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        Log.v("%s.onPause()", getClass().getSimpleName());
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.v("%s.onResume()", getClass().getSimpleName());
        super.onResume();
    }

    @Override
    public void onStop() {
        Log.v("%s.onStop()", getClass().getSimpleName());
        super.onStop();    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arrive here only for requests started through this fragment; nothing is handled
        // at this level.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Fragment returns false here, leaving the item to other handlers unless a subclass
        // consumes it.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Also false from Fragment, so the activity or other fragments may still handle the item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }
}
