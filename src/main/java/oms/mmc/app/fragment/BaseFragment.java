/*
 * Base for the app's support-library fragments. It builds the content view through an overridable
 * chain of hooks, keeps that view until onDestroyView, and offers helpers that stay usable around
 * detach. A main-looper Handler backs postDelayed2, and onDestroyView empties it so delayed tasks
 * never outlive the view. The application Context saved in onAttach lets getSafeContext, and so
 * logEvent, still return a context after the fragment is detached from its activity.
 */
package oms.mmc.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import oms.mmc.channel.ChannelUtil;

/**
 * onCreateView asks the content hooks in this order and uses the first that a subclass
 * overrides: createContentView, onCreateContentView, onCreateView11, onCreateView8,
 * onCreateView5, onCreateView2, createView. Each default passes on to the next; the last returns
 * null (no view).
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Tied to the main looper, so delayed tasks run on the UI thread whichever thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean lockEnabled;
    private Context appContext;
    private View contentView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as the application context, which outlives the activity and so can be held after
        // detach.
        appContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored so getContentView can return it; a null result from every hook gives a fragment
        // with no view.
        contentView = createContentView(inflater, container, savedInstanceState);
        return contentView;
    }

    /**
     * Event-bus catch-all, as on the activity bases (EventBusConfig skips its verification): a
     * registered page always has a handler; typed handlers live in the subclasses.
     */
    public void onEvent(Object event) {
    }

    @Override
    public void onDestroyView() {
        // Removes every pending postDelayed2 task, so one posted for 5000 ms and still waiting
        // when the view goes is dropped, not run.
        handler.removeCallbacksAndMessages(null);
        contentView = null;
        super.onDestroyView();
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView11(inflater, container, savedInstanceState);
    }

    public View onCreateView11(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView8(inflater, container, savedInstanceState);
    }

    public View onCreateView8(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView5(inflater, container, savedInstanceState);
    }

    public View onCreateView5(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView2(inflater, container, savedInstanceState);
    }

    public View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Whether the fragment adds items to the host's options menu. */
    public void setOptionEnabled(boolean enabled) {
        // Passes through to Fragment.setHasOptionsMenu, so the host asks this fragment for its
        // menu items.
        setHasOptionsMenu(enabled);
    }

    /** Whether the app lock applies to this page. */
    public void setLockEnabled(boolean enabled) {
        // Only stored here; isLockEnabled is how other code reads it.
        lockEnabled = enabled;
    }

    public boolean isLockEnabled() {
        return lockEnabled;
    }

    /** The view made by the content hooks; null before onCreateView and after onDestroyView. */
    public View getContentView() {
        return contentView;
    }

    /** The host activity, or the application context while detached; null before the first attach. */
    public Context getSafeContext() {
        Context activity = getActivity();
        return activity != null ? activity : appContext;
    }

    /**
     * Runs the task on the main thread after delayMillis, unless the fragment has been removed or
     * its view destroyed by then.
     */
    public void postDelayed2(final Runnable task, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, not when it is posted, so a fragment removed in the
                // meantime skips it.
                if (isAdded()) {
                    task.run();
                }
            }
        }, delayMillis);
    }

    /** Records an analytics event with a label. */
    public void logEvent(String eventId, String label) {
        Context context = getSafeContext();
        // No context exists before the first attach, and in that case the event is dropped.
        if (context != null) {
            ChannelUtil.onEvent(context, eventId, label);
        }
    }

    /**
     * Key presses the host activity (AlcBaseActivity) passes to its visible fragments before
     * handling them; return true to consume the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** Finds a view in this fragment's view, or null before the view exists. */
    public View findView(int id) {
        // getView returns the view that onCreateView produced, so this searches the same tree as
        // getContentView.
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }
}
