/*
 * Drives the 优品 tab through its three configured layouts and checks that each one opens the right
 * product page in AlcWebBrowserActivity. open writes the layout type before the tab is built, then
 * empties the queue of started activities. openedPage then sees only the launch caused by a later
 * tap, and returns the URL carried in that intent's ext_data extra. The product list arrives after
 * the tab is built, so each test first waits until its layout is visible or filled, and only then
 * taps.
 */
package com.velviria.almanac.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.velviria.almanac.base.web.act.AlcWebBrowserActivity;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.main.view.chanelview.VerticalViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.util.OnlineConfig;

/**
 * The 优品 tab shows home.product.list in the layout the online setting shunli_shop_type
 * picks (1 rotary, 2 pager, 3 web page); a tap opens the product's H5 page in the app's browser.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private View open(String type) {
        // The setting is written before TabsTesting.tabView builds the tab, so the tab comes up
        // with that layout already chosen.
        OnlineConfig.put(app, "shunli_shop_type", type);
        View root = TabsTesting.tabView(R.id.alc_home_tab_youpin, "main_youpin");
        // Pops started intents until none is left. Without this, an activity launched while the
        // tab was being built would be taken as the page a later tap opened.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only the pages opened from here on count
        }
        return root;
    }

    private String openedPage() {
        // Idles the main looper first, so click work posted there has run before the
        // started-activity queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(AlcWebBrowserActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("ext_data");
    }

    @Test
    public void pagerLayoutOpensTheProductOnTheCurrentPage() throws Exception {
        View root = open("2");
        final VerticalViewPager pager = root.findViewById(R.id.verticalviewpager);
        // The null check on the adapter comes first because the fragment attaches one only after
        // its data arrives; three pages are expected.
        assertTrue(TabsTesting.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
        assertEquals(View.VISIBLE, pager.getVisibility());
        // Moving to the second page needs an idle so the pager lays it out. The pager also keeps
        // neighbouring pages as children, so the row to tap is picked by its title rather than by
        // child index.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // contentEquals compares the CharSequence text directly; the page titled 节气日历 must
            // open product 2.
            if ("节气日历".contentEquals(((TextView) page.findViewById(R.id.tv_title)).getText())) {
                page.performClick();
            }
        }
        assertEquals("https://h5.shop.example/product/2", openedPage());
    }

    @Test
    public void rotaryLayoutShowsTheFrontProductAndOpensATappedOne() throws Exception {
        final View root = open("1");
        assertTrue(TabsTesting.waitUntil(() -> root.findViewById(R.id.rl_xuanzhuanmuma).getVisibility() == View.VISIBLE));
        // In the rotary layout, the shared tv_title shows the product at the front.
        assertEquals("青瓷茶杯", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        // The rotary view is the first child of the content container and has one child per
        // product. Tapping child 2, the third, opens product 3 even though it is not the front
        // one.
        ViewGroup rotary = (ViewGroup) ((ViewGroup) root.findViewById(R.id.content)).getChildAt(0);
        assertEquals(3, rotary.getChildCount());
        rotary.getChildAt(2).performClick();
        assertEquals("https://h5.shop.example/product/3", openedPage());
    }

    @Test
    public void webLayoutShowsTheFirstProductAndBuysIt() throws Exception {
        final View root = open("3");
        assertTrue(TabsTesting.waitUntil(() -> root.findViewById(R.id.rl_web).getVisibility() == View.VISIBLE));
        WebView web = root.findViewById(R.id.webview);
        // The web layout puts the first product's HTML into the WebView with loadData, which the
        // shadow records.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("<p>手作青瓷</p>"));
        // Buy opens the same product whose HTML is shown, product 1.
        root.findViewById(R.id.btn_buy).performClick();
        assertEquals("https://h5.shop.example/product/1", openedPage());
    }
}
