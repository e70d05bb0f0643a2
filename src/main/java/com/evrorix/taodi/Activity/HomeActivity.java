/*
 * Builds the main screen: onCreate sets up a tabbed pager, a side navigation drawer opened from
 * the up button, and the visibility of the optional drawer entries, and finally shows a statement
 * dialog. Drawer entries and toolbar items share one dispatcher, onOptionsItemSelected, because
 * the drawer's listener forwards each selection to it. Most entries open a WebActivity page or
 * another activity and then call toggleDrawer. Entry visibility comes from SongRepository config
 * values and from AdConfig, and is read once when the screen is created.
 */
package com.evrorix.taodi.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.evrorix.taodi.Activity.statement.StatementDialog;
import com.evrorix.taodi.Activity.qupu.TabPagerAdapter;
import com.evrorix.taodi.core.base.BaseActivity2;
import com.evrorix.taodi.util.DateUtils;
import com.evrorix.taodi.util.StringUtils;
import com.evrorix.taodi.data.AdConfig;
import com.evrorix.taodi.data.SongRepository;
import com.kuaiyuepu.app.android.R;

public class HomeActivity extends BaseActivity2 {
    /**
     * The up button shows a menu icon instead of an arrow. The toggle is registered as a drawer
     * listener and synced, so its icon matches the drawer's current state.
     */
    private void setupDrawer() {
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.action_open, R.string.action_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    private void showPromo() {
        new StatementDialog(this).show();
    }

    /**
     * Must run after setContentView, because it looks up the navigation view from the inflated
     * layout.
     */
    private void setupMenuItems() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                return HomeActivity.this.onOptionsItemSelected(menuItem);
            }
        });
        // Default visibility of the optional entries when the config has no value
        String str = DateUtils.dateAfter(2023, 9, 1) ? "1" : "0";
        // Each optional entry reads its own key from SongRepository and passes the string to
        // StringUtils.isTrue. A missing key falls back to the date-based default str, which is "1"
        // or "0".
        navigationView.getMenu().findItem(R.id.action_user_status).setVisible(StringUtils.isTrue(SongRepository.getInstance().optString("action_user_status", str)));
        navigationView.getMenu().findItem(R.id.action_user_song).setVisible(StringUtils.isTrue(SongRepository.getInstance().optString("action_user_song", str)));
        navigationView.getMenu().findItem(R.id.action_ocarina_store).setVisible(StringUtils.isTrue(SongRepository.getInstance().optString("action_ocarina_store", str)));
        navigationView.getMenu().findItem(R.id.action_donate).setVisible(StringUtils.isTrue(SongRepository.getInstance().optString("action_donate", str)));
        boolean z = false;
        MenuItem findItem = navigationView.getMenu().findItem(R.id.action_remove_ad);
        // The remove-ad entry appears only when ads are currently shown and AdConfig allows
        // removal. Because this runs only from onCreate, a successful coupon hides the entry the
        // next time this screen is created.
        if (AdConfig.getInstance().shouldAdShow() && AdConfig.getInstance().canRemoveAd()) {
            z = true;
        }
        findItem.setVisible(z);
    }

    private void setupViewPager() {
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(tabPagerAdapter);
        // Keeps four pages on each side of the current tab alive, so swiping between tabs does not
        // rebuild their fragments.
        viewPager.setOffscreenPageLimit(4);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    /**
     * Flips the drawer's state: closes it if open, opens it otherwise. The menu handlers call it
     * right after starting a destination.
     */
    private void toggleDrawer() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation);
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView);
        } else {
            drawerLayout.openDrawer(navigationView);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home);
        // Order matters: the drawer and menu setup look up views from activity_home, so
        // setContentView must come first, and the statement dialog is shown last.
        setupViewPager();
        setupDrawer();
        setupMenuItems();
        showPromo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returning true marks an item as handled. Search is the only handled entry that starts
        // its activity without calling toggleDrawer.
        switch (menuItem.getItemId()) {
            // The up button, shown as the menu icon, opens or closes the drawer directly.
            case android.R.id.home:
                DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                NavigationView navigationView = (NavigationView) findViewById(R.id.navigation);
                if (drawerLayout.isDrawerOpen(navigationView)) {
                    drawerLayout.closeDrawer(navigationView);
                } else {
                    drawerLayout.openDrawer(navigationView);
                }
                return true;
            case R.id.action_developer:
                WebActivity.developer(this);
                toggleDrawer();
                return true;
            case R.id.action_donate:
                WebActivity.donate(this);
                toggleDrawer();
                return true;
            case R.id.action_feedback:
                WebActivity.feedback(this);
                toggleDrawer();
                return true;
            case R.id.action_ocarina_book:
                WebActivity.book(this);
                toggleDrawer();
                return true;
            case R.id.action_ocarina_store:
                WebActivity.store(this);
                toggleDrawer();
                return true;
            case R.id.action_privacy:
                WebActivity.privacy(this);
                toggleDrawer();
                return true;
            case R.id.action_qiupu:
                WebActivity.qiupu(this);
                toggleDrawer();
                return true;
            case R.id.action_remove_ad:
                startActivity(new Intent(this, CouponActivity.class));
                toggleDrawer();
                return true;
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
            case R.id.action_statement:
                WebActivity.statement(this);
                toggleDrawer();
                return true;
            case R.id.action_user_song:
                WebActivity.userSong(this);
                toggleDrawer();
                return true;
            case R.id.action_user_status:
                WebActivity.userStatus(this);
                toggleDrawer();
                return true;
            case R.id.action_version:
                WebActivity.version(this);
                toggleDrawer();
                return true;
            default:
                // Ids not listed here fall back to the base class.
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
