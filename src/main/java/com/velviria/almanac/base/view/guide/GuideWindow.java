/*
 * Base popup for guide overlays. It inflates a root layout that must contain a ClipView with id
 * alc_guide_clipview and passes its highlight list to that view. Subclasses implement onReady,
 * which runs from a posted runnable after bindContentView returns. addAll copies the list entries
 * present at bind time into the ClipView, so entries added to targets later do not reach it.
 */
package com.velviria.almanac.base.view.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.view.dailog.BasePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public abstract class GuideWindow extends BasePopup {
    private List<ClipView.Highlight> targets = new ArrayList<>();
    private ClipView clipView;

    public GuideWindow(Context context) {
        super(context);
    }

    @Override
    protected View createRootView(Context context, LayoutInflater inflater) {
        return inflater.inflate(R.layout.alc_base_guidewindow, null);
    }

    @Override
    protected void bindContentView(final Context context, final View rootView) {
        clipView = (ClipView) rootView.findViewById(R.id.alc_guide_clipview);
        if (clipView == null) {
            // Fails fast when the layout lacks the ClipView, since every later step needs it.
            throw new RuntimeException("You must set the ClipView's id is: alc_guide_clipview");
        }
        clipView.addTargets(targets);
        // post queues onReady on the ClipView's message queue instead of calling it during
        // binding.
        clipView.post(new Runnable() {
            @Override
            public void run() {
                onReady(context, rootView);
            }
        });
    }

    protected abstract void onReady(Context context, View rootView);

    @Override
    public void showAt(View parent, int anchor, boolean ignoreStatusBar) {
        super.showAt(parent, anchor, ignoreStatusBar);
    }
}
