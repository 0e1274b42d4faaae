/*
 * Hosts the app's three main pages (Library, My Artwork and Inspiration) in a view pager, switched
 * by a bottom bar of three buttons and a toolbar whose title, shadow, alpha and menu follow the
 * page. initContent builds the fragment list and bindView then wraps it in the pager adapter and
 * wires the buttons and overlay layouts, so the list must exist before the adapter is set. The
 * static BUTTON_INDEX records the shown page; setCurrentPage writes it, and clicks, the toolbar
 * scroll callback, onResume and the network callback branch on it. Artwork and liked data are
 * written to CSV through the two managers on exit, on destroy and when the app leaves the
 * foreground. The activity also handles double-BACK exit, image sharing through external storage
 * behind a runtime permission, a daily alarm near noon and a network callback that refreshes lists
 * when a connection becomes available.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.android.LaunchActivity;
import com.common.android.ads.AdType;
import com.common.android.ads.AdsManager;
import com.common.android.newsblast.NewsBlast;
import com.common.android.utils.MkSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.custom.ContinueLayout;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.custom.CustomViewPager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.custom.LargeLayout;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.custom.TermsUsLayout;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.home.HomeFragment;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.inspiration.InspirationFragment;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.InspirationManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.MyartDataManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.myart.MyartFragment;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.HttpUtil;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ScreenUtil;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ScrollUtil;

/**
 * The main activity; it also listens for clicks on the three bottom-bar buttons.
 */
public class HomeActivity extends LaunchActivity implements View.OnClickListener {

    /**
     * The position in this list is the pager position and the BUTTON_INDEX value: 0 Library, 1 My
     * Artwork, 2 Inspiration. initContent appends to it, so each call adds three more entries.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ContentPagerAdapter contentAdapter;
    private HomeFragment mHomeFragment;
    private MyartFragment mMyartFragment;
    private InspirationFragment mInspirationFragment;
    private CustomViewPager mViewPager;
    private RelativeLayout mButtonLibrary;
    private RelativeLayout mButtonMyart;
    private RelativeLayout mButtonIns;
    private ImageView mButtonLibraryImageView;
    private ImageView mButtonMyartImageView;
    private ImageView mButtonInsImageView;
    /**
     * Index of the shown page, from 0 to 2. It is static, so it outlives a single instance of the
     * activity.
     */
    public static int BUTTON_INDEX = 0;
    public Toolbar toolbar;
    /**
     * Unselected icons for changeTabLayoutIcon, indexed by the tab's Integer tag; mTabItem2 holds
     * the selected ones.
     */
    private int[] mTabItem1 = {R.mipmap.ic_launcher, R.mipmap.ic_launcher, R.mipmap.ic_launcher};
    private int[] mTabItem2 = {R.mipmap.ic_launcher_round, R.mipmap.ic_launcher_round, R.mipmap.ic_launcher_round};
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while no instance is
     * alive.
     */
    public static HomeActivity instance;
    private FragmentManager fm;
    public LargeLayout mLargeLayout;
    public ContinueLayout mContinueLayout;
    public TermsUsLayout mTermsUsLayout;
    private Menu settingMenu;
    public TextView toolbarTitle;
    /**
     * Set to true by onCreate when there is no connection at launch, so the first onAvailable
     * already refreshes the lists.
     */
    private boolean refreshOnAvailable = false;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * True during the two seconds after a first BACK press on the main screen; a second press in
     * that window ends the app.
     */
    private static boolean isExit;

    /**
     * Runs initContent and bindView again, which appends three new fragments to fragments and
     * builds a new adapter over the list.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        this.initContent();
        this.bindView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On any recreation from saved state, such as after a configuration change or after the
        // process was killed, this relaunches the package's launch activity with CLEAR_TOP and
        // finishes. The rest of setup is skipped, so no restored fragment is ever bound here.
        if (savedInstanceState != null) {
            Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mStartActivity);
            finish();
            return;
        }
        // The fullscreen window flag is set before setContentView so the layout is built without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);
        // Published before the fragments are created, so code calling getInstance during setup
        // already sees this activity.
        instance = HomeActivity.this;
        MkSDK.getInstance().preProcess(this);
        fm = getFragmentManager();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Tapping the toolbar scrolls the current page back to its top, the same as tapping the
        // active bottom button.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
        this.toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        // createFromAsset throws if the font asset cannot be found, which would stop onCreate
        // here.
        Typeface font = Typeface.createFromAsset(getAssets(),"fonts/Muli-SemiBold.ttf");
        toolbarTitle.setTypeface(font);
        // The toolbar must already be found, because initContent reads its height. initContent
        // must run before bindView, since the adapter's getCount reads fragments.
        initContent();
        bindView();
        // The dialog only informs the user; setup continues offline.
        if (!HttpUtil.isNetworkConnected(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setMessage("Please check your internet connection, and try again later.")
                    .setPositiveButton("OK", null);
            builder.create().show();
        }

        // Offline at launch, so the first onAvailable callback should refresh the lists rather
        // than only arm the flag.
        if (!HttpUtil.isNetworkConnected(this)) {
            refreshOnAvailable = true;
        }
        // Runs on every launch; addAlerm cancels the previous alarm before scheduling a new one.
        addAlerm();
        // Posted to the main looper, so the news blast runs after onCreate has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                showNewsBlast();
            }
        });
        MkSDK.getInstance().preProcess(this);
        // The callback is registered on every level except API 23. networkListener itself does
        // nothing below API 21, so registration happens on API 21, 22 and 24 and above.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.M) {
            networkListener();
        }
    }

    /**
     * Keeps the menu so updateMenu can toggle it later. All four items start hidden because
     * Library is the first page. updateMenu, and therefore setCurrentPage, works only after this
     * has run.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_settings, menu);
        this.settingMenu = menu;
        this.updateMenu(false);
        return true;
    }


    /**
     * The four items are visible only on My Artwork. Terms and privacy share one overlay, told
     * apart by the flag passed to showThis.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.send:
                this.sendEmailToUs();
                break;
            case R.id.rate:
                Config.rateUs(this);
                break;
            case R.id.terms:
                this.mTermsUsLayout.showThis(true);
                break;
            case R.id.privacy:
                this.mTermsUsLayout.showThis(false);
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * The first launch reads false, skips the blast and stores true; every later launch reads true
     * and shows the blast if the NewsBlast instance exists.
     */
    private void showNewsBlast() {

        if (Config.mSp.getBoolean("isShowNewsBlast", false)){
            if (NewsBlast.getInstance() != null){
                NewsBlast.getInstance().doNewsBalst();
            }
        }

        SharedPreferences.Editor edit = Config.mSp.edit();
        edit.putBoolean("isShowNewsBlast",true);
        edit.apply();
    }
    /**
     * Creates one fragment per page and appends them in page order 0, 1, 2.
     */
    private void initContent() {

        mHomeFragment = new HomeFragment();
        fragments.add(mHomeFragment);
        this.mHomeFragment.setToolbarHeight(ScreenUtil.getViewHeight(this.toolbar));
        this.mHomeFragment.setOnscrollListener(new HomeFragment.OnScrollListener() {
            @Override
            public void updateToolBar(float y) {
                // The toolbar fades with scrolling only while Library is shown; other pages keep
                // the alpha of 1 that setCurrentPage gives them.
                if (BUTTON_INDEX == 0) {
                    toolbar.setAlpha(y);
                }
            }
        });


        mMyartFragment = new MyartFragment();
        fragments.add(mMyartFragment);

        mInspirationFragment = new InspirationFragment();
        fragments.add(mInspirationFragment);
    }

    /**
     * Connects the fragment list to the pager through the support fragment manager and looks up
     * the bottom-bar buttons, their icons and the three overlay layouts.
     */
    private void bindView() {

        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mViewPager = (CustomViewPager) findViewById(R.id.home_viewPager);

        mViewPager.setAdapter(this.contentAdapter);
        mViewPager.setCurrentItem(0);
        // A new pager starts on Library, so the static index left by an earlier instance is reset.
        BUTTON_INDEX = 0;
        // With only three pages, a limit of 3 keeps every page's view alive while switching
        // between them.
        mViewPager.setOffscreenPageLimit(3);

        ScrollUtil.setTouchSlop(mViewPager);

        mButtonLibrary = (RelativeLayout) findViewById(R.id.btn_library);
        mButtonMyart = (RelativeLayout) findViewById(R.id.btn_myart);
        mButtonIns = (RelativeLayout) findViewById(R.id.btn_ins);

        mButtonLibrary.setOnClickListener(this);
        mButtonMyart.setOnClickListener(this);
        mButtonIns.setOnClickListener(this);

        mButtonLibraryImageView = (ImageView) findViewById(R.id.btn_library_imageview);
        mButtonMyartImageView = (ImageView) findViewById(R.id.btn_myart_imageview);
        mButtonInsImageView = (ImageView) findViewById(R.id.btn_ins_imageview);

        // Only Library is marked blue at start, matching page 0; the other icons keep whatever the
        // layout declares.
        mButtonLibraryImageView.setBackgroundResource(R.mipmap.icon_library_blue);


        // These overlays are shown by the menu and by other code through the public fields, and
        // closed by BACK in onKeyDown.
        this.mLargeLayout = (LargeLayout) findViewById(R.id.large_view);
        this.mContinueLayout = (ContinueLayout) findViewById(R.id.continue_view);
        this.mTermsUsLayout = (TermsUsLayout) findViewById(R.id.terms_view);
    }

    /**
     * Tapping the active page's button scrolls that page to the top; any other button switches
     * pages. Leaving Inspiration for Library or My Artwork first calls
     * sendRecentScrollDepathToFirebase on the Inspiration fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_library:
                if (BUTTON_INDEX == 0) {
                    scrollToTop();
                } else {

                    if (BUTTON_INDEX == 2) {
                        mInspirationFragment.sendRecentScrollDepathToFirebase();

                    }
                    setCurrentPage(0);
                }
                break;
            case R.id.btn_myart:
                if (BUTTON_INDEX == 1) {
                    scrollToTop();
                } else {

                    if (BUTTON_INDEX == 2) {
                        mInspirationFragment.sendRecentScrollDepathToFirebase();
                    }
                    setCurrentPage(1);
                }
                break;
            case R.id.btn_ins:
                if (BUTTON_INDEX == 2) {
                    scrollToTop();
                } else {
                    setCurrentPage(2);
                }
                break;
        }
    }

    /**
     * Sets BUTTON_INDEX, greys all three icons and moves the pager, then marks the chosen button
     * blue and sets the title, elevation, menu and header playback. An index outside 0 to 2 leaves
     * all icons grey and changes nothing else.
     */
    public void setCurrentPage(int index) {
        BUTTON_INDEX = index;
        mButtonLibraryImageView.setBackgroundResource(R.mipmap.icon_library_gray);
        mButtonMyartImageView.setBackgroundResource(R.mipmap.icon_myartwork_gray);
        mButtonInsImageView.setBackgroundResource(R.mipmap.icon_inspiration_gray);
        mViewPager.setCurrentItem(index);
        if (index == 0) {
            mButtonLibraryImageView.setBackgroundResource(R.mipmap.icon_library_blue);
            this.toolbarTitle.setText("LIBRARY");
            if (this.mHomeFragment != null) {
                this.mHomeFragment.updateToolbar();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // The shadow is given in pixels from the density; at density 2.0 it is 5 * 2.0 =
                // 10 px, which is 5 dp. Only Library gets a shadow.
                this.toolbar.setElevation(5* ScreenUtil.getScreenDensity(this));
            }
            updateMenu(false);
            // The Library header plays only while Library is shown; both other branches stop it.
            this.mHomeFragment.startHeaderPlay();
        } else if (index == 1) {
            // My Artwork is reset each time it is selected, before it is shown.
            this.mMyartFragment.resetFragment();
            mButtonMyartImageView.setBackgroundResource(R.mipmap.icon_myartwork_blue);
            this.toolbarTitle.setText("MY ARTWORK");
            // The alpha is forced back to 1 because Library's scroll listener may have faded the
            // toolbar.
            this.toolbar.setAlpha(1.0f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                this.toolbar.setElevation(0);
            }
            updateMenu(true);
            this.mHomeFragment.stopHeaderPlay();
        } else if (index == 2) {
            // Inspiration is reset each time it is selected; onResume reaches this through
            // setCurrentPage(2).
            this.mInspirationFragment.reset();
            mButtonInsImageView.setBackgroundResource(R.mipmap.icon_inspiration_blue);
            this.toolbarTitle.setText("INSPIRATION");
            this.toolbar.setAlpha(1.0f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                this.toolbar.setElevation(0);
            }
            updateMenu(false);
            this.mHomeFragment.stopHeaderPlay();
        }
    }


    /**
     * Forwards to recycleToTop on the fragment of the current page; any index outside 0 to 2 does
     * nothing.
     */
    private void scrollToTop() {
        if (BUTTON_INDEX == 0) {
            this.mHomeFragment.recycleToTop();
        }
        if (BUTTON_INDEX == 1) {
            this.mMyartFragment.recycleToTop();
        }
        if (BUTTON_INDEX == 2) {
            this.mInspirationFragment.recycleToTop();
        }
    }

    /**
     * Shows or hides all four items together; settingMenu must already be set by
     * onCreateOptionsMenu.
     */
    private void updateMenu(boolean visible) {

        this.settingMenu.findItem(R.id.rate).setVisible(visible);
        this.settingMenu.findItem(R.id.send).setVisible(visible);
        this.settingMenu.findItem(R.id.privacy).setVisible(visible);
        this.settingMenu.findItem(R.id.terms).setVisible(visible);
    }

    /**
     * Serves fragments straight from the activity's list, so pager positions and BUTTON_INDEX
     * values line up with list order.
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {

        public ContentPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


    /**
     * The tab needs a custom view with the image view and an Integer tag from 0 to 2, which
     * selects the entry in mTabItem2 when selected or in mTabItem1 otherwise. The log line prints
     * the custom view's tag, not the tab's.
     */
    private void changeTabLayoutIcon(TabLayout.Tab tab, boolean select) {
        View customView = tab.getCustomView();

        ImageView imageView = (ImageView) customView.findViewById(R.id.item_tablayout_imageview);

        if (select) {
            imageView.setBackgroundResource(mTabItem2[(Integer) tab.getTag()]);
        } else {
            Log.d("asd", String.valueOf(customView.getTag()));
            imageView.setBackgroundResource(mTabItem1[(Integer) tab.getTag()]);
        }
    }

    /**
     * Returns the live instance, or null before onCreate and after onDestroy.
     */
    public static Activity getInstance() {
        return instance;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Back on Inspiration, setCurrentPage(2) runs again, which resets the fragment and
        // restores its title, icons and menu; My Artwork only resets its fragment.
        if (BUTTON_INDEX == 2) {
            setCurrentPage(2);
        }
        if (BUTTON_INDEX == 1) {
            this.mMyartFragment.resetFragment();
        }

        // Any banner ad is removed every time the activity resumes.
        AdsManager.getInstance().removeAd(AdType.AdTypeBannerAds.getValue());
    }

    /**
     * Clears the static instance and unregisters the network callback, which exists only when
     * networkListener registered one. It then saves artwork and liked data and destroys the ads
     * manager.
     */
    @Override
    protected void onDestroy() {

        instance = null;
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        }
        MyartDataManager.getInstance().writeDatasToCsv();
        InspirationManager.getInstance().writeLikedDataToCSV();
        AdsManager.destroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // The continue overlay is closed without animation whenever the activity stops, so it is
        // not showing on return.
        if (this.mContinueLayout != null && this.mContinueLayout.getVisibility() != View.GONE) {
            this.mContinueLayout.hideThisNotAnimation();
        }

        // Data is saved only when no foreground process of this package remains, as when the user
        // leaves the app rather than opening another screen of it.
        if (!isAppOnForeground()) {
            MyartDataManager.getInstance().writeDatasToCsv();
            InspirationManager.getInstance().writeLikedDataToCSV();
        }

        super.onStop();
    }

    /**
     * Checks whether the app's process is running in the foreground.
     *
     * @return true if the app is in the foreground
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        // A process counts only if its name equals the package name exactly, so a separate process
        // named with a suffix such as ":remote" is ignored.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    /**
     * BACK closes the first visible overlay in a fixed order: large view, continue view, then
     * terms. An overlay that is already disappearing is passed over so the next one is considered.
     * With none open, exit runs. BACK never reaches super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.mLargeLayout.getVisibility() != View.GONE && !this.mLargeLayout.disappearing) {
                this.mLargeLayout.clearAnimation();
                this.mLargeLayout.hideThis();
            } else if (this.mContinueLayout.getVisibility() != View.GONE && !this.mContinueLayout.disappearing) {
                this.mContinueLayout.clearAnimation();
                this.mContinueLayout.hideThis();
            } else if (this.mTermsUsLayout.getVisibility() != View.GONE && !this.mTermsUsLayout.disappearing) {
                this.mTermsUsLayout.clearAnimation();
                this.mTermsUsLayout.hideThis();
            } else {
                this.exit();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Exits the app only when BACK is pressed twice within two seconds
     */
    private void exit() {
        // Timeline: a press at t=0 sets isExit and shows the toast; a second press before t=2000
        // ms takes the else branch; a press after the delayed reset starts over.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "Please click BACK again to exit app.",
                    Toast.LENGTH_SHORT).show();
            // Assign isExit as false again when 2 seconds finished
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            // Data is written before System.exit(0), which ends the process at once, so onDestroy
            // cannot be relied on to save it.
            MyartDataManager.getInstance().writeDatasToCsv();
            InspirationManager.getInstance().writeLikedDataToCSV();
            finish();
            System.exit(0);
        }
    }

    /**
     * Opens an e-mail to contact us
     */

    public void sendEmailToUs() {
        String[] mailto = {"contact@developer.example"};
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("plain/text");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Support");
        String sendText = "Please describe your problem or suggestion below\n-\n\n\n\n\n\nApp name: Mandala Coloring\nApp version: " + "3.1.1" + "\n" + "System version: " + android.os.Build.VERSION.SDK_INT + "\nSystem name: Android";
        sendIntent.putExtra(Intent.EXTRA_TEXT, sendText);
        startActivity(Intent.createChooser(sendIntent, " "));
    }

    /**
     * Kept in a field so share can still read the path when it runs later from
     * onRequestPermissionsResult.
     */
    private String sharePath;

    /**
     * On API 23 and above the storage permission is requested at run time, and share runs either
     * now or after the user grants it. Below API 23 the manifest grant applies, so share runs
     * directly.
     */
    public void shareImageToSystem(String path) {
        this.sharePath = path;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE);
            } else {
                share();
            }
        }else {
            share();
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult to tell this permission request apart.
     */
    private static final int REQUEST_WRITE = 1;

    /**
     * Copies the image at sharePath to a fixed share.png in a "Color Book" folder on external
     * storage, then sends it with an ACTION_SEND chooser as a file Uri.
     */
    private void  share(){
        String shareDirPath = Environment.getExternalStorageDirectory() + File.separator + "Color Book";
        File file = new File(shareDirPath);
        if (!file.exists()){
            file.mkdir();
        }
        // A fixed name means each share overwrites the previous copy; FileOutputStream also
        // truncates an existing file before writing.
        File myCaptureFile = new File(shareDirPath + "/share.png");
        if (!myCaptureFile.exists()) {

            try {
                myCaptureFile.createNewFile();
                Log.d("","");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        File shareFile = new File(sharePath);
        // If the source file is missing, FileInputStream throws FileNotFoundException and the
        // method returns without a chooser.
        try (InputStream fis = new FileInputStream(shareFile);
             OutputStream fos = new FileOutputStream(myCaptureFile)) {
            // The copy goes in 1 KB chunks; a 2500-byte image is written as 1024, 1024 and 452
            // bytes, and read returns -1 at the end.
            byte[] buf = new byte[1024];
            int i;
            while ((i = fis.read(buf)) > 0) {
                fos.write(buf, 0, i);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The chooser opens only if the source file exists and the copy above succeeded.
        if (shareFile.exists()) {
            Uri contentUri = Uri.fromFile(myCaptureFile);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            share.setType("image/*");
            startActivity(Intent.createChooser(share, "Share"));
        }
    }

    /**
     * Only a grant of this request code triggers share; a denial does nothing and the stored path
     * stays unused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_WRITE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            share();
        }
    }

    /**
     * Asks for a network with a default request and keeps the callback in networkCallback so
     * onDestroy can unregister it. Every callback except onAvailable only logs.
     */
    private void networkListener() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                connMgr.requestNetwork(new NetworkRequest.Builder().build(), networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        // 网络可用的回调
                        super.onAvailable(network);
                        Log.e("lzp", "onAvailable");
                        // Network callbacks arrive off the main thread, and notifyDataSetChanged
                        // touches views, so the refresh is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // refreshOnAvailable starts false when a connection exists at
                                // launch, so the first onAvailable (fired right after registering)
                                // only arms the flag; later callbacks refresh the visible list so
                                // images that failed offline can reload.
                                if (mHomeFragment != null && mHomeFragment.mRecycleView != null && refreshOnAvailable) {
                                    Log.d("123", "123");
                                    // On Library only the home list is refreshed; on Inspiration
                                    // the recent list and the home list are refreshed, provided
                                    // the recent adapter exists; on My Artwork nothing is
                                    // refreshed.
                                    if (BUTTON_INDEX == 0) {
                                        mHomeFragment.mAdapter.notifyDataSetChanged();
                                    }else if (BUTTON_INDEX == 2){
                                        if (mInspirationFragment.mRecentFragment.mAdapter != null){
                                            mInspirationFragment.mRecentFragment.mAdapter.notifyDataSetChanged();
                                            mHomeFragment.mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                refreshOnAvailable = true;
                            }
                        });
                    }

                    @Override
                    public void onLost(Network network) {
                        // 网络丢失的回调
                        super.onLost(network);
                        Log.e("lzp", "onLost");
                    }

                    @Override
                    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                        // Network linkProperties
                        // 改变的回调
                        super.onLinkPropertiesChanged(network, linkProperties);
                        Log.e("lzp", "onLinkPropertiesChanged");
                    }

                    @Override
                    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                        super.onCapabilitiesChanged(network, networkCapabilities);
                        Log.e("lzp", "onCapabilitiesChanged");
                    }

                    @Override
                    public void onLosing(Network network, int maxMsToLive) {
                        super.onLosing(network, maxMsToLive);
                        Log.e("lzp", "onLosing");
                    }

                    @Override
                    public void onUnavailable() {
                        super.onUnavailable();
                        Log.e("lzp", "onUnavailable");
                    }
                });
            }
        }
    }

    /**
     * Schedules a repeating broadcast with a custom action and the DEFAULT category. Request code
     * 100 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every launch.
     */
    public void addAlerm() {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
        intent.addCategory("android.intent.category.DEFAULT");
        PendingIntent op = PendingIntent.getBroadcast(this, 100, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        long systemTime = System.currentTimeMillis();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Moves the calendar to today at 12:00:00.000 local time.
        cal.set(Calendar.HOUR_OF_DAY, 12);
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.SECOND, 00);
        cal.set(Calendar.MILLISECOND, 00);
        long selectTime = cal.getTimeInMillis();
        // At 09:30 the first trigger stays at today's noon; at 15:00 today's noon has passed, so
        // it moves to tomorrow's noon.
        if (systemTime > selectTime) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Removes any alarm registered with the same PendingIntent before the new one is set.
        alarmMgr.cancel(op);
        // The broadcast repeats daily at about noon local time.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, op);
    }

    /**
     * From API 12 to 18 this hides the navigation bar and goes fullscreen. From API 19 it adds
     * IMMERSIVE_STICKY, so a swipe shows the bars only for a moment before they hide again. At API
     * 11 and below nothing changes.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
