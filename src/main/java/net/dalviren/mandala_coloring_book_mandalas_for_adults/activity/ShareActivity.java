/*
 * Shows the finished drawing of the current chapter's current graph and offers sharing, publishing
 * and navigation back to the home screen. onCreate resolves the graph; isSuccLoad records whether
 * a current chapter existed, and every action that touches the graph checks that flag first. While
 * the screen opens, a banner ad is shown, and after a short delay an interstitial is shown under a
 * temporary ad overlay. Sharing sends the saved history image through a FileProvider URI.
 * Publishing uploads the same file and reports the result in dialogs, returning to HomeActivity on
 * success.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.common.android.ads.AdType;
import com.common.android.ads.AdsManager;

import java.io.File;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.custom.CustomDialogUtil;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.Chapter;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.ChapterManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.EventManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.Graph;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.HttpUtil;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ServerDatasGET;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Current graph of the current chapter; it stays null when there is no chapter, which is why
     * uses check isSuccLoad.
     */
    private Graph graph;
    private ImageView mShareImageView;
    /**
     * Built by initShare; it stays null when nothing was loaded or no URI was produced.
     */
    private Intent shareIntent;
    private FrameLayout adFrameLayout;
    /**
     * The open uploading dialog, held so that repeated publish taps reuse it and removal closes it
     * only once.
     */
    private Dialog mUploadingDialog;

    private TextView toolbarTitle;
    /**
     * True only when a current chapter existed in onCreate; guards every use of graph.
     */
    private boolean isSuccLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated instance closes at once with no transition.
        if (savedInstanceState != null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        setContentView(R.layout.activity_share);

        adFrameLayout = (FrameLayout) findViewById(R.id.ad_layout_id);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Muli-SemiBold.ttf"));
        toolbarTitle.setText("FINISHED");


        Chapter currentChapter = ChapterManager.getInstance().getCurrentChapter();
        if (currentChapter != null) {
            isSuccLoad = true;
            graph = currentChapter.getCurrentGraph();
        }

        bindView();

        // Posted, so the ads start after onCreate has returned rather than during view setup.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AdsManager.getInstance().showAd(AdType.AdTypeBannerAds.getValue());
                EventManager.sendEvent("ads_interstital", "interstitial_location", "share page");
                showAdLoding();
            }
        });
        EventManager.sendEvent("ads_banner", "banner_location", "share page");

        // Set on entry; leaving through the left toolbar button or the back key clears it again.
        Config.isEnableShowRateUS = true;

        initShare();
    }

    /**
     * Timeline: the overlay appears now, the interstitial is requested at 1000 ms, and the overlay
     * is hidden again at 1500 ms.
     */
    protected void showAdLoding() {
        adFrameLayout.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdsManager.getInstance().showAd(AdType.AdTypeInterstitialAds.getValue());
            }
        }, 1000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adFrameLayout.setVisibility(View.INVISIBLE);
            }
        }, 1500);
    }

    private void bindView() {
        Button leftButton = (Button) findViewById(R.id.toolbar_left_btn);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        Button homeBtn = (Button) findViewById(R.id.toolbar_right_btn);
        homeBtn.setVisibility(View.VISIBLE);
        homeBtn.setOnClickListener(this);

        Button btnShare = (Button) findViewById(R.id.share_btn_share);
        btnShare.setOnClickListener(this);

        btnShare.setBackgroundResource(R.mipmap.button_share);

        Button btnPublish = (Button) findViewById(R.id.share_btn_publish);
        btnPublish.setOnClickListener(this);
        btnPublish.setBackgroundResource(R.mipmap.button_publish);

        TextView textShare = (TextView) findViewById(R.id.share_text);
        textShare.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Muli-Regular.ttf"));
        TextView textShareTitle = (TextView) findViewById(R.id.share_btn_share_text);
        textShareTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Muli-Regular.ttf"));
        TextView textPublishTitle = (TextView) findViewById(R.id.share_btn_publish_text);
        textPublishTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Muli-Regular.ttf"));

        mShareImageView = (ImageView) findViewById(R.id.share_image);

        // Both of Glide's caches are bypassed, so a repainted image saved at the same path is read
        // fresh from disk.
        if (isSuccLoad) {
            Glide.with(this)
                    .load(Config.FILE_ROOT_PATH + graph.getHistoryName())//是否重用缓存
                    .skipMemoryCache(true)
                    //不缓存至SD卡
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(mShareImageView);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left_btn:
                Config.isEnableShowRateUS = false;
                finish();
                break;
            case R.id.share_btn_share:
                // Without a loaded graph, sharing does nothing.
                if (isSuccLoad) {
                    EventManager.sendEvent("image_share", "share_location", "share_page", "image_id", graph.pName);

                    startActivity(Intent.createChooser(shareIntent, "Share"));
                }
                break;

            case R.id.share_btn_publish:
                if (isSuccLoad) {
                    EventManager.sendEvent("image_publish", "published_location", "share_page", "category_name", graph.categoryName, "image_id", graph.pName);

                    // The network is checked before the dialog appears, so an offline tap shows
                    // only the error dialog.
                    if (HttpUtil.isNetworkConnected(ShareActivity.this)) {
                        showUploadingDialog();
                        File file = new File(Config.FILE_ROOT_PATH + graph.getHistoryName());
                        // If the saved image is missing, the dialog is closed and nothing is
                        // uploaded or reported.
                        if (file.exists()) {
                            ServerDatasGET.getInstance().uploadImage(file, graph.getPreviewName(), new ServerDatasGET.UploadImageListener() {
                                @Override
                                public void OnUploadFailed(boolean isPulished) {
                                    // The listener's flag picks the message: true means the image
                                    // was already published; false is treated as a network
                                    // problem.
                                    if (isPulished) {
                                        //Error，这张图片已经发表了。
                                        removeUploadingDialog();
                                        AlertDialog.Builder dialog = new AlertDialog.Builder(ShareActivity.this);
                                        dialog.setTitle("Error");
                                        dialog.setMessage("This image has already been published.");
                                        dialog.setPositiveButton("OK", null);
                                        dialog.create().show();
                                    } else {
                                        //检查上传时的网络
                                        removeUploadingDialog();
                                        AlertDialog.Builder dialog = new AlertDialog.Builder(ShareActivity.this);
                                        dialog.setTitle("Error");
                                        dialog.setMessage("Check your internet collection and try to publish again.");
                                        dialog.setPositiveButton("OK", null);
                                        dialog.create().show();
                                    }
                                }

                                @Override
                                public void OnUploadSuc() {
                                    // The success path acts only when the dialog's text view
                                    // exists: it shows "Published!" for 800 ms, then closes the
                                    // dialog.
                                    if (CustomDialogUtil.mTextView != null) {
                                        CustomDialogUtil.mTextView.setText("Published!");

                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                removeUploadingDialog();

                                                // Set before HomeActivity starts, so that screen can
                                                // pick up page index 2.
                                                HomeActivity.BUTTON_INDEX = 2;

                                                Intent intent = new Intent(ShareActivity.this, HomeActivity.class);
                                                startActivity(intent);
                                            }
                                        }, 800);
                                    }
                                }
                            });
                        } else {
                            removeUploadingDialog();
                        }
                    } else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(ShareActivity.this);
                        dialog.setTitle("Error");
                        dialog.setMessage("Check your internet collection and try to publish again.");
                        dialog.setPositiveButton("OK", null);
                        dialog.create().show();
                    }
                }
                break;
            case R.id.toolbar_right_btn:
                // The page is changed on the existing home screen, if there is one, before it is
                // brought forward.
                if (HomeActivity.instance != null) {
                    HomeActivity.instance.setCurrentPage(1);
                }
                startActivity(new Intent(ShareActivity.this, HomeActivity.class));
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Leaving with back clears the rate prompt flag, the same as the left toolbar button;
            // default handling still runs.
            Config.isEnableShowRateUS = false;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void showUploadingDialog() {
        // A new dialog is created only when none is held.
        if (mUploadingDialog == null) {
            mUploadingDialog = CustomDialogUtil.createUploadingDialog(this);
        }
    }

    private void removeUploadingDialog() {
        if (mUploadingDialog != null) {
            CustomDialogUtil.closeDialog(mUploadingDialog);
            // Cleared so the next publish builds a fresh dialog.
            mUploadingDialog = null;
        }
    }

    private void initShare() {
        if (!isSuccLoad) {
            return;
        }
        File file = new File(Config.FILE_ROOT_PATH + graph.getHistoryName());
        // The authority is the package name plus ".fileprovider", and the resulting content URI is
        // what the share chooser receives in place of a file path.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        if (uri != null) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");
        }
    }
}
