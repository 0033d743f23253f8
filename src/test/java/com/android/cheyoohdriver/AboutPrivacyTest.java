/*
 * Drives the about and privacy screens under Robolectric, with shared state reset through
 * TestSupport.reset before each test. The about test stores a version code in Prefs, first equal
 * to the installed one and then one higher, and opens the screen each time to check the update
 * markers. The privacy test inspects the styled text the screen builds from its HTML.
 */
package com.android.cheyoohdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.activity.AboutActivity;
import com.android.cheyoohdriver.activity.PrivacyActivity;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The about and privacy screens of the home menu. */
@RunWith(RobolectricTestRunner.class)
public class AboutPrivacyTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Each call starts a new instance, which is why the test opens About again after changing the
     * stored version code.
     */
    private static Activity open(Class<?> cls) throws Exception {
        return TestSupport.launch(new Intent(TestSupport.app(), cls));
    }

    @Test
    public void aboutShowsTheVersionAndTheUpdateMarkerWhenANewerIsKnown() throws Exception {
        // A stored code equal to the installed version code means nothing newer is known, so the
        // update marker must stay hidden.
        Prefs.setVersionCode(TestSupport.app(), Utils.getVersionCode(TestSupport.app()));
        Activity about = open(AboutActivity.class);
        assertEquals("当前版本：1.0", ((TextView) about.findViewById(R.id.tv_cur_version)).getText().toString());
        assertFalse(about.findViewById(R.id.iv_update_mark).isShown());
        about.findViewById(R.id.rl_version).performLongClick();
        assertEquals("official", ShadowToast.getTextOfLatestToast()); // the channel
        about.findViewById(R.id.tv_website).performClick();
        Intent site = TestSupport.nextStarted(about);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertTrue(site.getDataString().startsWith("http://"));

        // Storing the installed code plus one, for example N + 1 against an installed N, makes the
        // known version newer, so the reopened screen must show both the marker and the notice.
        Prefs.setVersionCode(TestSupport.app(), Utils.getVersionCode(TestSupport.app()) + 1);
        about = open(AboutActivity.class);
        assertEquals(View.VISIBLE, about.findViewById(R.id.iv_update_mark).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.iv_update_notice).getVisibility());
    }

    @Test
    public void privacyRendersItsHtmlWithListAndPicture() throws Exception {
        Activity privacy = open(PrivacyActivity.class);
        CharSequence text = ((TextView) privacy.findViewById(R.id.tv_privacy)).getText();
        String s = text.toString();
        assertTrue(s.contains("我们重视您的隐私"));
        // list items on lines of their own, with bullets
        assertTrue(s.contains("\n位置信息：仅用于定位考试城市；\n"));
        // getSpans over the whole text counts every bullet, so the rendered list must yield
        // exactly three.
        assertEquals(3, ((Spanned) text).getSpans(0, text.length(), BulletSpan.class).length);
        // No angle bracket may remain, so every tag must have been turned into spans rather than
        // shown as text.
        assertFalse(s.contains("<"));
        ImageSpan[] pictures = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, pictures.length);
        // A positive width shows the picture's drawable was given bounds instead of an empty
        // rectangle.
        assertTrue(pictures[0].getDrawable().getBounds().width() > 0);
    }
}
