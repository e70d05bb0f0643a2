/*
 * Tests the home screen. It covers the three tabs, the drawer entries that the song data's flags
 * show or hide, and the drawer and toolbar starting other screens. It also covers the statement
 * dialog shown on start, which has two links. Agreeing stores agree_statement as true in the app
 * preferences, and the next start shows a welcome message instead. Declining stores false and
 * finishes the activity.
 */
package com.evrorix.taodi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrorix.taodi.Activity.HomeActivity;
import com.evrorix.taodi.Activity.SearchActivity;
import com.evrorix.taodi.Activity.WebActivity;
import com.evrorix.taodi.data.SongRepository;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.kuaiyuepu.app.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

public class HomeTest extends AppTestBase {

    private static Activity home() throws Exception {
        SongRepository.getInstance().load();
        return AppDriver.start(new Intent(AppDriver.app(), HomeActivity.class));
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void homeShowsThreeTabsAndTheDrawerEntriesTheDataAllows() throws Exception {
        // The data's text flags turn donation off and ad removal on; the song list is empty.
        useSongData("{\"action_donate\":\"0\",\"can_remove_ad\":\"1\",\"ad_show_ratio\":\"1.0\",\"song_list\":[]}");
        Activity home = home();
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("热门", tabs.getTabAt(0).getText().toString());
        assertEquals("最新", tabs.getTabAt(1).getText().toString());
        assertEquals("历史", tabs.getTabAt(2).getText().toString());
        Menu drawer = ((NavigationView) home.findViewById(R.id.navigation)).getMenu();
        // The donate entry is hidden by its "0" flag, while the user status and remove-ad entries
        // are shown.
        assertFalse(drawer.findItem(R.id.action_donate).isVisible());
        assertTrue(drawer.findItem(R.id.action_user_status).isVisible());
        assertTrue(drawer.findItem(R.id.action_remove_ad).isVisible());
    }

    @Test
    public void drawerEntryAndToolbarSearchOpenTheirScreens() throws Exception {
        Activity home = home();
        ((NavigationView) home.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.action_version, 0);
        Intent web = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("file:///android_asset/html/app_version.html", web.getStringExtra("url"));
        assertEquals("版本信息", web.getStringExtra("title"));
        // The toolbar's search action starts SearchActivity.
        shadowOf(home).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void statementLinksOpenTheirPagesAndAgreeingLeadsToTheMessage() throws Exception {
        // On a first start with no agreement stored, the statement dialog is showing.
        home();
        AlertDialog statement = dialog();
        assertTrue(statement.isShowing());
        Spanned content = (Spanned) findSpannedText(statement);
        ClickableSpan[] links = content.getSpans(0, content.length(), ClickableSpan.class);
        // Two links: the user statement first, then the privacy policy.
        assertEquals(2, links.length);
        assertEquals("用户声明", content.subSequence(content.getSpanStart(links[0]), content.getSpanEnd(links[0])).toString());
        // The span's click needs no view here; the privacy link opens a page whose url extra ends
        // in the privacy path.
        links[1].onClick(null);
        assertTrue(shadowOf(AppDriver.app()).getNextStartedActivity().getStringExtra("url").endsWith("/static/html/privacy.html"));
        statement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the looper and background work run before the stored flag is read.
        AppDriver.pass(100);
        assertTrue(MyApplication.getPreferences().getBoolean("agree_statement", false));

        // A second start, with the agreement now stored, shows the welcome message instead of the
        // statement.
        home();
        assertTrue(dialog().isShowing());
        assertEquals("欢迎使用陶笛曲谱", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void decliningTheStatementClosesTheApp() throws Exception {
        Activity home = home();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
        // This is read with default true, so false proves that declining stored false.
        assertFalse(MyApplication.getPreferences().getBoolean("agree_statement", true));
    }

    private static CharSequence findSpannedText(AlertDialog dialog) {
        ArrayList<View> views = new ArrayList<>();
        // Finds the statement's text view by a phrase it contains, and the first match is taken.
        dialog.getWindow().getDecorView().findViewsWithText(views, "隐私政策", View.FIND_VIEWS_WITH_TEXT);
        return ((TextView) views.get(0)).getText();
    }
}
