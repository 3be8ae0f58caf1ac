/*
 * Base fragment that logs every lifecycle callback it overrides, as "[SimpleClassName]
 * callbackName" under one tag, then delegates to the parent BaseFragment; only onCreate logs after
 * delegating. onCreate also switches off the option and lock features before the parent runs, and
 * onDetach clears the support Fragment's private child fragment manager by reflection. Two helpers
 * serve subclasses: a delayed run on the UI thread that is dropped once the activity is gone or
 * finishing, and a string-array lookup through the host activity.
 */
package com.velviria.almanac.base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.core.log.AppLogger;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import oms.mmc.app.fragment.BaseFragment;

/**
 * 基本的Fragment，<br>
 * 添加了Fragment生命周期的Log打印
 */
public abstract class BaseLogFragment extends BaseFragment implements CommonData {

    /**
     * Shared log tag; the class name in each message tells which subclass instance logged it.
     */
    private static final String TAG = "basefmt";

    @Override
    public void onAttach(Activity activity) {
        AppLogger.log(TAG, "[" + getClass().getSimpleName() + "] onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both flags are set to false here, before the parent's onCreate; this runs after any
        // value a subclass set before calling super.onCreate.
        setOptionEnabled(false);
        setLockEnabled(false);
        super.onCreate(savedInstanceState);
        AppLogger.log(TAG, "[" + getClass().getSimpleName() + "] onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        AppLogger.log(TAG, "[" + getClass().getSimpleName() + "] onCreateView");
        return super.onCreateView(inflater, container, b);
    }

    @Override
    public void onDestroy() {
        AppLogger.log(TAG, "[" + getClass().getSimpleName() + "] onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        AppLogger.log(TAG, "[" + getClass().getSimpleName() + "] onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        AppLogger.log(TAG, "[" + getClass().getSimpleName() + "] onPause");
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        AppLogger.log(TAG, "[" + getClass().getSimpleName() + "] onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.log(TAG, "[" + getClass().getSimpleName() + "] onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AppLogger.log(TAG, "[" + getClass().getSimpleName() + "] onCreateContextMenu");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        AppLogger.log(TAG, "[" + getClass().getSimpleName() + "] onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyOptionsMenu() {
        AppLogger.log(TAG, "[" + getClass().getSimpleName() + "] onDestroyOptionsMenu");
        super.onDestroyOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        AppLogger.log(TAG, "[" + getClass().getSimpleName() + "] onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        AppLogger.log(TAG, "[" + getClass().getSimpleName() + "] onDetach");
        super.onDetach();

        // 通过反射将mChildFragmentManager重置为null
        try {
            // The field is looked up on the support Fragment class itself, not on getClass(),
            // because it is declared there as a private member; setAccessible makes it writable.
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, null);
        } catch (NoSuchFieldException e) {
            // If the support library has no such field, onDetach fails with an unchecked
            // RuntimeException rather than ignoring it.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        AppLogger.log(TAG, "[" + getClass().getSimpleName() + "] onHiddenChanged");
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStart() {
        AppLogger.log(TAG, "[" + getClass().getSimpleName() + "] onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        AppLogger.log(TAG, "[" + getClass().getSimpleName() + "] onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLogger.log(TAG, "[" + getClass().getSimpleName() + "] onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        AppLogger.log(TAG, "[" + getClass().getSimpleName() + "] onViewStateRestored");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        AppLogger.log(TAG, "[" + getClass().getSimpleName() + "] setUserVisibleHint=" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * 延迟后在UI线程运行，Activity已结束时不运行
     *
     * @param runnable 要执行的Runnable
     * @param delay    延迟时间
     */
    protected void runOnUiThreadDelayed(final Runnable runnable, long delay) {
        // Each call creates its own Timer, so the delay is measured on a background timer thread
        // and the task moves to the UI thread only at the end.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The activity is read when the delay expires, not when the task is scheduled: if
                // the fragment has been detached by then, or the activity is finishing, the
                // runnable never runs. Example: with a delay of 500 ms and the user leaving after
                // 300 ms, nothing runs.
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(runnable);
                }
            }
        }, delay);
    }

    protected String[] getStringArray2(int id) {
        // Requires an attached fragment; getActivity() returns null after detach and this line
        // would then throw.
        return getActivity().getResources().getStringArray(id);
    }
}
