/*
 * The colouring screen runs in a fixed order: onCreate rejects a recreated instance, builds the
 * palette pager and colour bar, and then loads the SVG either from its cached file or after an
 * OkHttp download that returns to the UI thread. Palette state such as the current colour, the
 * page and the recent colours lives in the PalletteManager singleton, which this activity and
 * every colour page fragment read and change. Each tap pushes a Record onto a per-screen history
 * that undo pops, and the history is never saved. Only the toolbar's left button, Done and Back
 * call save, and save does nothing until the SVG has loaded path items.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import com.common.android.ads.AdType;
import com.common.android.ads.AdsManager;
import com.jiahuan.svgmapview.SVGMapView;
import com.jiahuan.svgmapview.core.helper.map.PathItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.game.ColorBarAdapter;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.game.ColorBarRecycleView;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.game.ColorLastPageFragment;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.game.ColorPageFragment;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.game.ColorView;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.helper.AssetsHelper;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.helper.HistoryRecord;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.helper.Record;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.ChapterManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.Graph;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.MyartData;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.MyartDataManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.PalletteManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.HttpUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The colouring screen for ChapterManager's current graph: a tap fills the region under it with the
 * selected colour, Undo takes fills back, and leaving or Done saves the fills ("index,color;" per
 * filled region in getSaveTxtName()), the picture, its preview and the My Artwork entry.
 */
public class GameActivity extends BaseActivity implements View.OnClickListener, SVGMapView.OnPathClickListener {
    /** True from onCreate to onDestroy, so callers do not open a second colouring screen. */
    public static boolean isExist = false;

    /**
     * This is the width in pixels that mMapView.toBitmap renders for the history picture saved
     * under graph.getHistoryName().
     */
    private static final int SAVE_WIDTH = 1024;
    /**
     * This is the width in pixels rendered for the small preview under graph.getPreviewName(),
     * which the My Artwork entry points to.
     */
    private static final int PREVIEW_WIDTH = 300;
    // PathItems start white; regions still white are not written to the fills file.
    private static final int BLANK_COLOR = Color.WHITE;

    /**
     * The graph is read once in onCreate, and every file this screen reads or writes takes its
     * name from it.
     */
    private Graph graph;
    private SVGMapView mMapView;
    private ViewPager mViewPager;
    private ColorBarAdapter mBarAdapter;
    /**
     * A fragment's index in this list is both its pager position and its palette index in
     * PalletteManager.palletteList.
     */
    private List<ColorPageFragment> mFragments = new ArrayList<>();
    /**
     * Only onPathClick adds to this stack and only undo removes from it; a new screen starts with
     * an empty history.
     */
    private HistoryRecord mHistoryRecord = new HistoryRecord();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated instance closes at once, like the other screens.
        if (savedInstanceState != null) {
            // The recreated instance finishes before any layout is set, and the zero transition
            // means no animation plays. isExist is left untouched for this instance.
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        setContentView(R.layout.activity_game);
        // isExist is set only after the recreated-instance check, so a screen that closes at once
        // never marks itself as open.
        isExist = true;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The chain assumes a current chapter and a current graph are already set; graph must be
        // assigned before the SVG path below is built from it.
        graph = ChapterManager.getInstance().getCurrentChapter().getCurrentGraph();
        bindView();

        // GraphActivity asks for no ad; other callers pass nothing.
        if (getIntent().getBooleanExtra("isShowAds", true)) {
            AdsManager.getInstance().showAd(AdType.AdTypeInterstitialAds.getValue());
        }

        // The SVG is cached at FILE_ROOT_PATH/color/<SVG name>. downloadPicture writes to this
        // same File, so later visits load it from disk.
        File svgFile = new File(Config.FILE_ROOT_PATH + "color/" + graph.getSVGName());
        if (svgFile.exists()) {
            loadPicture(svgFile);
        } else {
            downloadPicture(svgFile);
        }
    }

    private void bindView() {
        findViewById(R.id.toolbar_left_btn).setOnClickListener(this);
        findViewById(R.id.game_btn_undo).setOnClickListener(this);
        findViewById(R.id.game_btn_done).setOnClickListener(this);

        mMapView = (SVGMapView) findViewById(R.id.game_svg_view);
        mMapView.setOnPathClickListener(this);

        // One page per palette; the last palette is "Recent".
        int count = PalletteManager.getInstance().palletteList.size();
        // For example, with count 5, pages 0 to 3 are ColorPageFragment and page 4 is
        // ColorLastPageFragment. With count 0 the pager is empty.
        for (int i = 0; i < count; i++) {
            mFragments.add(i == count - 1 ? ColorLastPageFragment.newInstance(i) : ColorPageFragment.newInstance(i));
        }
        mViewPager = (ViewPager) findViewById(R.id.game_viewpager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        // The limit is set to the page count so that every fragment stays created.
        // showColorSelected and onPathClick walk all fragments and their colour views, so they
        // depend on this.
        mViewPager.setOffscreenPageLimit(count);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mFragments.get(position).showThisAnimation();
                showColorSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        ColorBarRecycleView colorBar = (ColorBarRecycleView) findViewById(R.id.game_color_bar);
        colorBar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mBarAdapter = new ColorBarAdapter(this);
        mBarAdapter.setOnItemClickeListener(new ColorBarAdapter.OnItemClickeListener() {
            @Override
            public void OnClickItem(View v, int position) {
                // A bar item's position is used directly as the pager page, so the bar's order
                // must match palletteList.
                mViewPager.setCurrentItem(position);
            }
        });
        colorBar.setAdapter(mBarAdapter);

        // The page last used is restored from PalletteManager.page before the first layout.
        mViewPager.setCurrentItem(PalletteManager.getInstance().page);
        // Runs after the first layout, when the pages have their colour slots.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                showColorSelected();
            }
        });
    }

    private void downloadPicture(final File svgFile) {
        // The remote path is built from graph.pName, URL-encoded, and "?alt=media" is appended.
        // The local file name comes from graph.getSVGName().
        String url = Config.FIREBASE_STORGE_ROOT + HttpUtil.toURLEncoded("color/svgs/" + graph.pName + ".svg") + "?alt=media";
        // OkHttp calls these callbacks on a background thread, so both paths go through
        // onDownloaded to reach the UI thread.
        HttpUtil.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onDownloaded(svgFile, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = false;
                try {
                    if (response.isSuccessful()) {
                        // The whole body is read into memory, and the color folder is created if
                        // it is missing before the file is written. A non-2xx response or an
                        // IOException leaves ok false, which leads to the error dialog.
                        byte[] bytes = response.body().bytes();
                        svgFile.getParentFile().mkdirs();
                        FileOutputStream fos = new FileOutputStream(svgFile);
                        fos.write(bytes);
                        fos.close();
                        ok = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                onDownloaded(svgFile, ok);
            }
        });
    }

    private void onDownloaded(final File svgFile, final boolean ok) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The download can finish after the user has left, so a finishing activity neither
                // loads the file nor shows a dialog.
                if (isFinishing()) return;
                if (ok) {
                    loadPicture(svgFile);
                } else {
                    showErrorAndClose();
                }
            }
        });
    }

    private void loadPicture(File svgFile) {
        // An SVG that cannot be parsed gets the same error dialog as a failed download.
        if (!mMapView.load(svgFile)) {
            showErrorAndClose();
            return;
        }
        // For a new graph, getNew() is true and no saved fills are read.
        if (!graph.getNew()) {
            // Saved fills: "index,color;" per filled region (AssetsHelper joins the lines).
            String fills = AssetsHelper.getContent(this, Config.FILE_ROOT_PATH + graph.getSaveTxtName());
            if (fills != null) {
                // For example, "3,-65536;7,-16776961;" splits into "3,-65536" and "7,-16776961",
                // because split drops the trailing empty piece. Path item 3 then gets -65536 and
                // path item 7 gets -16776961. Any piece that does not have exactly two parts is
                // skipped.
                for (String fill : fills.split(";")) {
                    String[] pair = fill.split(",");
                    if (pair.length == 2) {
                        mMapView.getPathItems().get(Integer.parseInt(pair[0])).setFillColor(Integer.parseInt(pair[1]));
                    }
                }
            }
            // The view is redrawn once, after all saved fills have been applied.
            mMapView.invalidate();
        }
    }

    private void showErrorAndClose() {
        new AlertDialog.Builder(this).setTitle("Error")
                .setMessage("Please check your internet connection, and try again later.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog cannot be cancelled, so OK is the only way out, and it closes
                        // the screen.
                        finish();
                    }
                }).create().show();
    }

    /** Fills the region with the selected colour, remembering its previous colour for undo. */
    @Override
    public void onPathClick(PathItem item) {
        PalletteManager pm = PalletteManager.getInstance();
        int color = pm.getCurrentColor();
        // Tapping with the region's current colour records nothing, updates no recent colours and
        // redraws nothing.
        if (item.getFillColor() == color) return;

        Record record = new Record();
        record.setPathItem(item);
        // The previous colour is captured before setFillColor overwrites it, because undo restores
        // exactly this value.
        record.setRecordColor(item.getFillColor());
        mHistoryRecord.records.add(record);
        item.setFillColor(color);
        mMapView.invalidate();

        // The Recent page changes here, so the colour bar and the last fragment's colour views are
        // redrawn below.
        pm.addColorToLastPallette(color);
        // The colour moved to the front of Recent: a selection on Recent follows it to its palette.
        if (pm.page == pm.palletteList.size() - 1) {
            pm.setCurrentColor(color);
        }
        mBarAdapter.notifyDataSetChanged();
        for (ColorView colorView : mFragments.get(mFragments.size() - 1).mColorViews) {
            colorView.invalidate();
        }
        showColorSelected();
    }

    /** Takes the last fill back; false when there is none. */
    public boolean undo() {
        // Returns false when the history is empty; onClick ignores the result.
        if (mHistoryRecord.records.isEmpty()) return false;
        Record record = mHistoryRecord.records.remove(mHistoryRecord.records.size() - 1);
        record.getPathItem().setFillColor(record.getRecordColor());
        mMapView.invalidate();
        return true;
    }

    /** Writes the fills, the picture, its preview and the My Artwork entry; nothing before the picture shows. */
    public void save() {
        List<PathItem> items = mMapView.getPathItems();
        // A download still in progress or a failed load leaves no path items, so nothing is
        // written and the earlier save stays as it was.
        if (items.isEmpty()) return;
        StringBuilder fills = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            // For example, colours [white, red, white, blue] produce "1,<red>;3,<blue>;". A region
            // the user paints white is also left out, which reloads the same way because regions
            // start white.
            if (items.get(i).getFillColor() != BLANK_COLOR) {
                fills.append(i).append(',').append(items.get(i).getFillColor()).append(';');
            }
        }
        try {
            // Each save overwrites the fills file with the full current state.
            FileOutputStream fos = new FileOutputStream(Config.FILE_ROOT_PATH + graph.getSaveTxtName());
            fos.write(fills.toString().getBytes());
            fos.close();
            // The files are written in order: fills, history picture, preview. An IOException at
            // any step skips the steps after it and the My Artwork update.
            savePng(graph.getHistoryName(), SAVE_WIDTH);
            savePng(graph.getPreviewName(), PREVIEW_WIDTH);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        MyartData data = new MyartData();
        data.pName = graph.getPNGName();
        data.previewName = graph.getPreviewName();
        // The entry is stored under the PNG name with the preview name, and writeDatasToCsv then
        // persists the whole list.
        MyartDataManager.getInstance().addImageToAllData(data);
        MyartDataManager.getInstance().writeDatasToCsv();
    }

    private void savePng(String name, int width) throws IOException {
        FileOutputStream fos = new FileOutputStream(Config.FILE_ROOT_PATH + name);
        // Bitmap.compress ignores the quality value for PNG, which is always lossless.
        mMapView.toBitmap(width).compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
    }

    /** The page the pager shows (the colour slots of other pages ignore taps). */
    public int getViewPagerCurrentPage() {
        return mViewPager.getCurrentItem();
    }

    public void hideColorSelected() {
        for (ColorPageFragment fragment : mFragments) {
            fragment.hideSelected();
        }
    }

    private void showColorSelected() {
        // All markers are cleared first, then each fragment draws its own, so only the current
        // colour is shown as selected.
        hideColorSelected();
        for (ColorPageFragment fragment : mFragments) {
            fragment.showSeleted();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_btn:
                save();
                // The screen saves before it finishes, so the files are written while the map view
                // still holds the fills.
                finish();
                break;
            case R.id.game_btn_undo:
                undo();
                break;
            case R.id.game_btn_done:
                save();
                // Done saves and opens ShareActivity without finishing, so this screen stays
                // underneath and isExist stays true.
                startActivity(new Intent(this, ShareActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back saves first, and the superclass then handles the key, which closes the screen
            // as usual.
            save();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // isExist is cleared before super.onDestroy, and this also runs for the instance that
        // closed at once in onCreate.
        isExist = false;
        super.onDestroy();
    }
}
