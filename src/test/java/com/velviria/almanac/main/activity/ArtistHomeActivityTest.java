/*
 * Opens ArtistHomeActivity with an author id in the "id" extra and checks what it shows from the
 * local server. Author 7 has three works, and tapping the second opens PhotoViewActivity with all
 * three image URLs and index 1. Author 99 produces a network-error toast while the page stays
 * open, and a missing id closes the page at once. The lists are measured and laid out at fixed
 * sizes by hand so that their rows exist as children.
 */
package com.velviria.almanac.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.main.R;
import com.velviria.almanac.main.TabsTesting;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

/**
 * An artist's page lists their works (word.images.list); a tapped work opens the photo
 * viewer at that work.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtistHomeActivityTest {

    @Before
    public void server() {
        TabsTesting.startServer();
    }

    private static ArtistHomeActivity open(String authorId) {
        // The component pairs the app package with the activity class. The id is passed as a
        // string, and null is passed on unchanged.
        Intent intent = new Intent().setClassName("oms.mmc.app.almanac_inland", ArtistHomeActivity.class.getName());
        intent.putExtra("id", authorId);
        return Robolectric.buildActivity(ArtistHomeActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aTappedWorkOpensInTheViewer() throws Exception {
        final ArtistHomeActivity artist = open("7");
        assertTrue(TabsTesting.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The label reads 作品(3) only after the works list has loaded, so it marks the end
                // of the request.
                return "作品(3)".equals(text(artist, R.id.tv_num));
            }
        }));
        assertEquals("林木", text(artist, R.id.tv_name));
        assertEquals("风光摄影师，拍山与雪。", text(artist, R.id.tv_des));

        RecyclerView works = artist.findViewById(R.id.recycleView);
        // At 1080×4000 pixels the three work rows are laid out as children, so getChildAt(1) is
        // the second work.
        works.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        works.layout(0, 0, 1080, 4000);
        View second = works.getChildAt(1);
        assertEquals("田野", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        second.findViewById(R.id.iv_picture).performClick();

        Intent viewer = shadowOf(artist).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        ArrayList<String> urls = viewer.getStringArrayListExtra("urls");
        assertEquals(3, urls.size());
        // Only the suffix is checked, because the start of the URL comes from the server's
        // address.
        assertTrue(urls.get(1).endsWith("/img/word201.png"));
        assertEquals(1, viewer.getIntExtra("index", -1));

        PhotoViewActivity photos = Robolectric.buildActivity(PhotoViewActivity.class, viewer).setup().get();
        RecyclerView pager = photos.findViewById(R.id.recycleView);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        // The first laid-out child is already the page at index 1, so its counter reads 2/3 (index
        // 1 + 1, over 3 URLs).
        View shown = pager.getChildAt(0);
        assertTrue(shown.findViewById(R.id.photoView) instanceof PhotoView);
        assertEquals("2/3", ((TextView) shown.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void anUnknownArtistShowsTheNetworkErrorAndStays() throws Exception {
        final ArtistHomeActivity artist = open("99");
        assertTrue(TabsTesting.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        }));
        // An unknown author must end in this toast while the page stays open.
        assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(artist.isFinishing());
    }

    @Test
    public void noArtistIdClosesThePage() {
        // With a null id the page finishes during setup and shows nothing.
        assertTrue(open(null).isFinishing());
    }
}
