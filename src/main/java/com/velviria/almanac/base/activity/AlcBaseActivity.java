/*
 * Builds every page as a vertical LinearLayout with a Toolbar above a content FrameLayout.
 * ensurePage creates this lazily, and it is attached to the window only on the first
 * setContentView; later calls only swap the frame's child. All setContentView overloads end in the
 * two-argument one, which does the one-time attachment, hides the MMC bars and installs the
 * Toolbar as action bar. The title, visibility, status-bar and spinner helpers work on the same
 * views. A main-looper Handler runs delayed tasks and is cleared in onDestroy. The Up button leads
 * to onBackPressed, and key presses go to visible BaseFragments first.
 */
package com.velviria.almanac.base.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velviria.almanac.base.R;

import oms.mmc.app.BaseMMCActionBarActivity;
import oms.mmc.app.fragment.BaseFragment;

/**
 * The page is a vertical layout: a Toolbar set as the support action bar, then the content.
 * Unless a subclass sets skipDefaultLayout before super.onCreate, onCreate sets
 * setContentView(DEFAULT_LAYOUT), an empty container with id R.id.home for fragments. Every
 * setContentView replaces the content below the Toolbar. The MMC top and bottom bars start
 * hidden. The Up button (android.R.id.home) acts as back.
 * The activity's theme must have no window action bar (Theme.AppCompat.*.NoActionBar); with one,
 * the Toolbar is hidden and the window's action bar is used.
 */
public class AlcBaseActivity extends BaseMMCActionBarActivity {

    /** Layout id standing for the default content: an empty FrameLayout with id R.id.home. */
    public static final int DEFAULT_LAYOUT = 0;

    /** Set to true before super.onCreate to skip the default content. */
    protected boolean skipDefaultLayout;

    /**
     * Name of the SharedPreferences file that keeps one boolean per consent id agreed to in
     * showAssentDialog.
     */
    private static final String ASSENT_PREFS = "alc_assent";

    /** The page's Toolbar (null before the first setContentView). */
    protected Toolbar toolbar;

    /**
     * Bound to the main looper, so tasks from postDelayed2 run on the UI thread whichever thread
     * posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Built once by ensurePage. pageRoot is what super.setContentView installs, and contentFrame
     * holds the current content view below the Toolbar.
     */
    private LinearLayout pageRoot;
    private FrameLayout contentFrame;
    /**
     * Created on the first setRefreshing call and added to the Toolbar; later calls only toggle
     * its visibility.
     */
    private ProgressBar refreshIndicator;
    /**
     * Becomes true on the first two-argument setContentView, so pageRoot goes to the window and
     * the Toolbar is installed only once.
     */
    private boolean pageAttached;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that calls setContentView later still replaces this container, because every
        // call swaps the frame's only child.
        if (!skipDefaultLayout) {
            setContentView(DEFAULT_LAYOUT);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Resource ids are never 0, so 0 can select the built-in container. Its id R.id.home is
        // the app's own and differs from android.R.id.home, which onOptionsItemSelected handles.
        if (layoutResID == DEFAULT_LAYOUT) {
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.home);
            setContentView(container);
        } else {
            // contentFrame must exist because it is the parent passed to inflate. With
            // attachToRoot false, the root only receives FrameLayout layout params from its XML,
            // which the one-argument overload then reuses.
            ensurePage();
            setContentView(getLayoutInflater().inflate(layoutResID, contentFrame, false));
        }
    }

    @Override
    public void setContentView(View view) {
        // A view without layout params fills the frame; for example, the code-built WebView or
        // FrameLayout gets MATCH_PARENT by MATCH_PARENT.
        setContentView(view, view.getLayoutParams() != null ? view.getLayoutParams()
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        ensurePage();
        // Clearing first keeps exactly one content view in the frame, so a later setContentView
        // replaces the default container instead of stacking on it.
        contentFrame.removeAllViews();
        contentFrame.addView(view, params);
        if (!pageAttached) {
            pageAttached = true;
            // Installing pageRoot, hiding the MMC top and bottom bars, then attaching the Toolbar
            // happen in this order and only on the first call.
            super.setContentView(pageRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            setTopBarVisible(false);
            setBottomBarVisible(false);
            attachToolbar();
        }
    }

    private void ensurePage() {
        // Every helper calls this, so the page tree and toolbar exist from the first such call,
        // even before any content is set.
        if (pageRoot != null) {
            return;
        }
        pageRoot = new LinearLayout(this);
        pageRoot.setOrientation(LinearLayout.VERTICAL);
        // Pads the page clear of the status bar; setStatusBarEnabled toggles this.
        pageRoot.setFitsSystemWindows(true);
        toolbar = new Toolbar(this);
        pageRoot.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentFrame = new FrameLayout(this);
        // Height 0 with weight 1 makes the content take all the height left under the wrap-content
        // Toolbar.
        pageRoot.addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    private void attachToolbar() {
        // setSupportActionBar throws IllegalStateException when the theme already supplies a
        // window action bar. The Toolbar is then hidden, getSupportActionBar returns that window
        // bar, and Up is enabled on whichever bar exists.
        try {
            setSupportActionBar(toolbar);
        } catch (IllegalStateException windowHasActionBar) {
            toolbar.setVisibility(View.GONE);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /** The page's Toolbar; null before the first setContentView. */
    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setActionBarTitle(CharSequence title) {
        // Writes to the support action bar when there is one, otherwise to the Toolbar. This
        // method does not call ensurePage, so before the first setContentView (toolbar still null)
        // the title is dropped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        } else if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public void setActionBarTitleRes(int titleRes) {
        setActionBarTitle(getString(titleRes));
    }

    /** Shows the title with a close (×) icon instead of the Up arrow; the icon still acts as back. */
    public void showTitleWithClose(CharSequence title) {
        setActionBarTitle(title);
        // The platform close drawable replaces the Up arrow. On an action bar its click still
        // reaches onOptionsItemSelected as android.R.id.home.
        Drawable close = ContextCompat.getDrawable(this, android.R.drawable.ic_menu_close_clear_cancel);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(close);
        } else if (toolbar != null) {
            toolbar.setNavigationIcon(close);
        }
    }

    /** Shows or hides the Toolbar (the page's title bar). */
    public void setTitleBarVisible(boolean visible) {
        // ensurePage makes toolbar non-null here. The action bar is shown or hidden too, so a
        // window action bar used instead of the Toolbar follows the same setting.
        ensurePage();
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (visible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    /**
     * With the status bar enabled (the default) the page keeps clear of it; disabled, the page
     * draws under a translucent status bar (for pages with their own header art).
     */
    public void setStatusBarEnabled(boolean enabled) {
        ensurePage();
        pageRoot.setFitsSystemWindows(enabled);
        // Asks for the insets to be dispatched again, so the new fitsSystemWindows value takes
        // effect on a page that is already laid out.
        pageRoot.requestApplyInsets();
    }

    /** Shows a spinner at the end of the Toolbar while loading. */
    public void setRefreshing(boolean refreshing) {
        ensurePage();
        if (refreshIndicator == null) {
            refreshIndicator = new ProgressBar(this);
            refreshIndicator.setIndeterminate(true);
            // 24 dp converted to pixels and rounded; for example, density 2.0 gives 48 px and
            // density 1.5 gives 36 px.
            int size = Math.round(24 * getResources().getDisplayMetrics().density);
            // Gravity END in Toolbar.LayoutParams puts the spinner at the far end of the bar,
            // vertically centred.
            toolbar.addView(refreshIndicator, new Toolbar.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
        }
        refreshIndicator.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    public Activity getActivity() {
        return this;
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** Runs the task on the main thread after delayMillis, unless the page is finishing by then. */
    public void postDelayed2(final Runnable task, long delayMillis) {
        // The wrapper, not task itself, is what gets posted, so only onDestroy's
        // removeCallbacksAndMessages cancels it. isFinishing is checked when the delay ends, not
        // when posting.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    task.run();
                }
            }
        }, delayMillis);
    }

    /**
     * Asks once per id for the user's consent to what the page (pageName) does with the device's
     * data (location, storage). Agreeing is remembered; declining closes the page.
     */
    public void showAssentDialog(final String id, String pageName) {
        final SharedPreferences prefs = getSharedPreferences(ASSENT_PREFS, MODE_PRIVATE);
        // Nothing is shown if true is already stored under id or the page is finishing. Declining
        // stores nothing, so the question returns on the next call until the user agrees.
        if (prefs.getBoolean(id, false) || isFinishing()) {
            return;
        }
        // Not cancellable, so back or an outside tap cannot dismiss it; only the two buttons close
        // it.
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("此页面需要使用定位、存储等权限来提供服务，是否同意？")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // apply updates the in-memory preferences at once, so a later call with
                        // the same id returns early even before the write reaches disk.
                        prefs.edit().putBoolean(id, true).apply();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    /** Visible BaseFragments get the key first (BaseFragment.onKeyDown); one returning true consumes it. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A null entry fails instanceof and is skipped. Fragments are asked in the manager's list
        // order, and the first one returning true stops the loop.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && fragment.isVisible()
                    && ((BaseFragment) fragment).onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Drops every pending postDelayed2 task before teardown, so none runs on a destroyed page.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up or close icon behaves like the back key, including any subclass override such as
        // the web page's history handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
