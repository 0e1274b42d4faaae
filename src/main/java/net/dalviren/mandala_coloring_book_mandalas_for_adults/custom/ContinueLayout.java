/*
 * Full-screen popup that shows one saved coloring and offers exit, share, delete, continue,
 * restart and publish actions. showThis must run first: it binds the popup to either the current
 * library graph (isGraph) or an entry of MyartDataManager.myartAllDatas at the given position,
 * loads the saved image, and builds the share intent, and every action in onClick reads those
 * fields. The disappearing flag is shared by all paths. It drops taps while a hide animation plays
 * or an action is under way, and it is reset when the hide finishes or when a launch or publish
 * stops early.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.BaseActivity;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.GameActivity;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.GraphActivity;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.HomeActivity;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.ChapterManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.EventManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.Graph;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.GraphManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.MyartData;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.MyartDataManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.HttpUtil;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ServerDatasGET;

public class ContinueLayout extends FrameLayout implements View.OnClickListener{
    /**
     * This constructor neither inflates the layout nor calls bindView, so the buttons and
     * mContentLayout stay null. Only the attribute constructor, which the layout inflater uses,
     * builds a working popup.
     */
    public ContinueLayout(@NonNull Context context) {
        super(context);
        mContext=context;
        mContinueLayout=this;
    }

    public ContinueLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.continue_layout, this);
        mContext=context;
        mContinueLayout=this;
        bindView();

    }
    private String shareImagePath;
    private FrameLayout mContentLayout;
    private LinearLayout mDeleteConfirmLayout;
    /**
     * Sends every button, the delete overlay and the preview image to this class's onClick, which
     * tells them apart by view id.
     */
    private void bindView(){
        Button pop_btn_exit=findViewById(R.id.pop_btn_exit);
        Button contin_btn_share=findViewById(R.id.pop_btn_share);
        ImageView contin_btn_delete=findViewById(R.id.pop_btn_delete);
        Button contin_btn_continue=findViewById(R.id.pop_btn_continue);
        Button contin_btn_new=findViewById(R.id.pop_btn_new);
        Button publish_btn = findViewById(R.id.pop_btn_publish);
        TextView delete_textview=findViewById(R.id.pop_delete_text);
        Typeface emMuli = Typeface.createFromAsset(mContext.getAssets(),"fonts/Muli-Regular.ttf");
        delete_textview.setTypeface(emMuli);
        pop_btn_exit.setOnClickListener(this);
        contin_btn_share.setOnClickListener(this);
        contin_btn_delete.setOnClickListener(this);
        contin_btn_continue.setOnClickListener(this);
        contin_btn_new.setOnClickListener(this);
        publish_btn.setOnClickListener(this);

        mDeleteConfirmLayout=findViewById(R.id.pop_sure_delete_bg);
        mDeleteConfirmLayout.setOnClickListener(this);

        mImageView = findViewById(R.id.pop_imageview);
        mImageView.setOnClickListener(this);

        mContentLayout = findViewById(R.id.content_view);

        // Tapping outside the content closes the popup
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContentLayout.setEnabled(false);
                hideThis();
            }
        });

        // Making the content clickable makes it consume its own taps, so only taps outside it
        // reach the outer listener that closes the popup.
        mContentLayout.setClickable(true);
    }

    private boolean isGraph=false;
    private Graph graph;
    private MyartData myartData;
    private RecyclerView.Adapter mAdapter;
    private Context mContext;
    public boolean disappearing = false;
    private ImageView mImageView;
    private ContinueLayout mContinueLayout;
    private int position = 0;
    private Intent shareIntent;
    /**
     * The shared file is the same one showThis displays. The FileProvider authority is the package
     * name plus ".fileprovider" and must match a provider declared by the app. If no URI comes
     * back, shareIntent keeps its earlier value.
     */
    private void initShare(){
        File shareFile=null;
        if (isGraph){
            shareFile = new File(Config.FILE_ROOT_PATH + graph.getHistoryName());
        }else {
            shareFile = new File(Config.FILE_ROOT_PATH + getMyartSaveImageName(myartData.previewName));
        }
        Uri shareImageUrl = FileProvider.getUriForFile(mContext,mContext.getPackageName()+".fileprovider",shareFile);
        if (shareImageUrl != null) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareImageUrl);
            shareIntent.setType("image/*");
        }
    }

    private Dialog mDialog;

    /**
     * Counts calls to gotoGameActivity, and is used only in the debug log line there.
     */
    int launchCount=0;

    @Override
    public void onClick(View v) {
        // Taps that arrive while the popup is hiding, or after an action has already started, are
        // ignored.
        if (disappearing) return;
        switch (v.getId()){
            case R.id.pop_btn_exit:{
                hideThis();
            }
            disappearing = true;
            break;
            case R.id.pop_btn_share:
                if (isGraph){
                    EventManager.sendEvent("image_share","share_location", "library","image_id",graph.pName);
                }else {
                    // The image id is the part of pName before ".png", so "m12.png" is sent as
                    // "m12".
                    EventManager.sendEvent("image_share","share_location", "myartwork_all","image_id",myartData.pName.substring(0,myartData.pName.indexOf(".png")));
                }
                mContext.startActivity(Intent.createChooser(shareIntent, "Share"));
                break;
            case R.id.pop_btn_delete:{
                // Delete only shows a confirmation overlay. Tapping that overlay
                // (pop_sure_delete_bg) performs the delete, and otherwise it hides itself after
                // 3000 ms.
                mDeleteConfirmLayout.setVisibility(VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDeleteConfirmLayout.setVisibility(GONE);
                    }
                }, 3000);
            }
            break;
            case R.id.pop_btn_continue:{
                disappearing = true;
                gotoGameActivity(false);
            }
            break;
            case R.id.pop_btn_publish: {
                // The flag is set before the network check. The offline branch sets it back to
                // false, and on the online branch hideThisNotAnimation resets it.
                disappearing = true;
                if (isGraph){
                    EventManager.sendEvent("image_publish", "published_location", "library","category_name",graph.categoryName,"image_id",graph.pName);
                }else {
                    String imageId = myartData.pName.substring(0,myartData.pName.indexOf(".png"));
                    EventManager.sendEvent("image_publish","published_location", "myartwork_all","category_name",GraphManager.getInstance().getCategoryName(myartData.pName),"image_id",imageId);
                }
                if (HttpUtil.isNetworkConnected(mContext)){
                    hideThisNotAnimation();
                    showUploadingDialog();
                    // Library graphs and my-art entries name their saved file differently, so the
                    // file path and the name sent to the server are chosen by mode.
                    String historyName = isGraph ? graph.getHistoryName() : getMyartSaveImageName(myartData.previewName);
                    File file = new File(Config.FILE_ROOT_PATH + historyName);
                    String pName = isGraph ? graph.getPreviewName() : myartData.previewName;
                    // Upload runs only if the saved drawing exists on disk; otherwise the
                    // uploading dialog is simply closed.
                    if (file.exists()) {
                        ServerDatasGET.getInstance().uploadImage(file, pName, new ServerDatasGET.UploadImageListener() {
                            @Override
                            public void OnUploadFailed(boolean isUploadRepeat) {
                                // isUploadRepeat separates an image that was already published
                                // from any other failure, and each gets its own message.
                                if (isUploadRepeat) {
                                    removeUploadingDialog();
                                    AlertDialog ad = new AlertDialog.Builder(mContext)
                                            .setTitle("Error")
                                            .setMessage("This image has already been published.")
                                            .setPositiveButton("OK", null)
                                            .create();
                                    ad.show();
                                } else {
                                    removeUploadingDialog();
                                    AlertDialog ad = new AlertDialog.Builder(mContext)
                                            .setTitle("Error")
                                            .setMessage("Check your internet collection and try to publish again.")
                                            .setPositiveButton("OK", null)
                                            .create();
                                    ad.show();
                                }
                            }

                            @Override
                            public void OnUploadSuc() {
                                // On success the dialog text changes to "Published!". After 800 ms
                                // the dialog closes and the app moves on: the library host goes to
                                // inspiration, and the home host goes to page 2.
                                if (CustomDialogUtil.mTextView != null) {
                                    CustomDialogUtil.mTextView.setText("Published!");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            removeUploadingDialog();
                                            // mContext is cast by mode, so a library popup must
                                            // sit in a GraphActivity and a my-art popup in a
                                            // HomeActivity.
                                            if (isGraph) {
                                                ((GraphActivity)mContext).gotoInspiration();
                                            }else {
                                                ((HomeActivity)mContext).setCurrentPage(2);
                                            }
                                        }
                                    },800);
                                }
                            }
                        });
                    }else {
                        removeUploadingDialog();
                    }
                }else {
                    AlertDialog ad = new AlertDialog.Builder(mContext)
                            .setTitle("Error")
                            .setMessage("Check your internet collection and try to publish again.")
                            .setPositiveButton("OK", null)
                            .create();
                    ad.show();
                    disappearing = false;
                }
            }
            break;
            case R.id.pop_btn_new:{
                disappearing = true;
                gotoGameActivity(true);
            }
            break;
            case R.id.pop_imageview:{
                disappearing = true;
                gotoGameActivity(false);
            }
            break;
            case R.id.pop_sure_delete_bg:{
                // Library delete removes the image from the my-art data, rewrites the CSV, deletes
                // the graph's history and refreshes the whole adapter.
                if (isGraph){
                    EventManager.sendEvent("image_delete",
                            "delete_location",
                            "library",
                            "image_id",
                            graph.pName);
                    MyartDataManager.getInstance().deleteImageFromAllData(graph.getPreviewName());
                    MyartDataManager.getInstance().writeDatasToCsv();
                    graph.deleteHistory(graph.getPreviewName());
                    mAdapter.notifyDataSetChanged();
                }else {
                    // enterGraph decides whether pName belongs to a known chapter graph. If it
                    // does, that graph deletes the history.
                    if (ChapterManager.getInstance().enterGraph(myartData.pName)){
                        Graph graph = ChapterManager.getInstance().getGraph(myartData.pName);
                        if (graph != null) {
                            EventManager.sendEvent("image_delete",
                                    "delete_location",
                                    "my artwork_all",
                                    "image_id",
                                    myartData.pName.substring(0, myartData.pName.indexOf(".png")));

                            MyartDataManager.getInstance().deleteImageFromAllData(myartData.previewName);
                            MyartDataManager.getInstance().writeDatasToCsv();
                            graph.deleteHistory(myartData.previewName);
                        }
                    }else {
                        MyartDataManager.getInstance().deleteImageFromAllData(myartData.previewName);
                        MyartDataManager.getInstance().writeDatasToCsv();
                        // For an image outside any chapter, a temporary Graph is built from the
                        // pName stem and its stored "<stem>_hIndex" value, default 0, so that
                        // deleteHistory has a graph to act on.
                        Graph g = new Graph();
                        int index = myartData.pName.indexOf(".png");
                        String p = myartData.pName.substring(0, index);
                        int historyIndex = Config.mSp.getInt(p + "_hIndex", 0);
                        g.pName = p;
                        g.historyIndex = historyIndex;
                        g.deleteHistory(myartData.previewName);
                        EventManager.sendEvent("image_delete",
                                "delete_location",
                                "my artwork_all",
                                "image_id",
                                myartData.pName.substring(0, myartData.pName.indexOf(".png")));
                    }
                    if (mAdapter != null){
                        // Removing the row at position and then marking the range from there as
                        // changed makes the later rows rebind with their shifted positions. The
                        // range size is the list size read after the deletion.
                        mAdapter.notifyItemRemoved(position);
                        mAdapter.notifyItemRangeChanged(position, MyartDataManager.getInstance().myartAllDatas.size());
                    }
                }
                hideThis();
            }
            break;
        }
    }

    /**
     * Runs again on each tap once disappearing has been reset. If a GameActivity already exists,
     * nothing is launched and the flag is cleared so the popup stays usable.
     */
    private void gotoGameActivity(boolean isNew) {
        Log.d("OOOOOO",++launchCount+"");
        if(GameActivity.isExist) {
            disappearing = false;
            return;
        }
        if (isGraph) {
            // In library mode the graph is the chapter's current graph, which showThis selected
            // through enterGraph(position).
            startGameActivity(ChapterManager.getInstance().getCurrentChapter().getCurrentGraph(),isNew);
        } else {
            if (isNew) {
                if (ChapterManager.getInstance().enterGraph(myartData.pName)) {
                    startGameActivity(ChapterManager.getInstance().getCurrentChapter().getCurrentGraph(),true);
                } else {
                    // For a restart of an image outside any chapter, a temporary Graph is built
                    // from the pName stem and its stored history index.
                    Graph g = new Graph();
                    int index = myartData.pName.indexOf(".png");
                    String p = myartData.pName.substring(0, index);
                    int historyIndex = Config.mSp.getInt(p + "_hIndex", 0);
                    g.pName = p;
                    g.historyIndex = historyIndex;
                    startGameActivity(g ,true);
                }
            }else {
                // The history index is the last "_"-separated part before the suffix of the preview name
                if (ChapterManager.getInstance().enterGraph(myartData.pName)) {
                    Graph graph = ChapterManager.getInstance().getCurrentChapter().getCurrentGraph();
                    // Example: previewName "m12_3_preview.png" is cut at its last "_" to "m12_3",
                    // and the text after the next "_" is "3", so historyIndex becomes 3.
                    String str = myartData.previewName;
                    int lastSeparator = str.lastIndexOf("_");
                    str = str.substring(0, lastSeparator);
                    int index = str.lastIndexOf("_");
                    String substring = str.substring(index + 1, str.length());
                    graph.historyIndex = Integer.parseInt(substring);
                    // The parsed index is set and saved, and setNew(false) marks a continued
                    // drawing, all before the launch.
                    graph.saveHistoryIndex();
                    graph.setNew(false);
                    startGameActivity(graph, false);
                } else {
                    Graph g = new Graph();
                    int index = myartData.pName.indexOf(".png");
                    String p = myartData.pName.substring(0, index);
                    g.pName = p;
                    String str = myartData.previewName;
                    int lastSeparator = str.lastIndexOf("_");
                    str = str.substring(0, lastSeparator);
                    index = str.lastIndexOf("_");
                    String substring = str.substring(index + 1, str.length());
                    g.historyIndex = Integer.parseInt(substring);
                    g.saveHistoryIndex();
                    g.setNew(false);
                    // The intent below carries no extras, so the chosen graph is handed over only
                    // through shared state like this current-graph slot.
                    ChapterManager.getInstance().getCurrentChapter().setCurrentGraph(g);
                    startGameActivity(g ,false);
                }
            }
        }
    }

    /**
     * Opens the game unless the device is offline and the SVG is not cached at FILE_ROOT_PATH +
     * "color/" + the SVG name. In that case it shows an error and resets disappearing. Online, or
     * with a cached file, it goes on.
     */
    private void startGameActivity(Graph chosenGraph,boolean isNew){
        File svgFile = new File(Config.FILE_ROOT_PATH + "color/"+chosenGraph.getSVGName());
        if (!HttpUtil.isNetworkConnected(mContext) && !svgFile.exists()) {
            AlertDialog ad = new AlertDialog.Builder(mContext)
                    .setTitle("Error")
                    .setMessage("Please check your internet connection, and try again later.")
                    .setPositiveButton("OK",null)
                    .create();
            ad.show();
            disappearing = false;
            return;
        }

        // Analytics are sent before the second isExist check, so an event can be logged even when
        // no activity is started.
        if (isGraph){
            if (isNew) {
                EventManager.sendEvent("image_restart", "restart_location", "library", "image_id", chosenGraph.pName);
            } else {
                EventManager.sendEvent("image_continue", "continue_location", "library", "image_id", chosenGraph.pName);
            }
        }else {
            String imageId = myartData.pName.substring(0,myartData.pName.indexOf(".png"));
            if (isNew) {
                EventManager.sendEvent("image_restart", "restart_location", "myartwork_all", "image_id", imageId);
            } else {
                EventManager.sendEvent("image_continue", "continue_location", "myartwork_all", "image_id", imageId);
            }
        }

        if(GameActivity.isExist) {
            disappearing = false;
            return;
        }

        // setNew is applied to the chosen graph just before launch, so restart and continue share
        // the same graph object.
        chosenGraph.setNew(isNew);
        Intent intent = new Intent(mContext, GameActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * position must be valid for the chosen mode: in library mode it is passed to the current
     * chapter's enterGraph, and in my-art mode it indexes myartAllDatas.
     */
    public void showThis(int position, boolean isGraph, RecyclerView.Adapter mAdapter){
        this.isGraph = isGraph;
        setVisibility(VISIBLE);
        this.mAdapter = mAdapter;
        this.position = position;
        if (isGraph){
            ChapterManager.getInstance().getCurrentChapter().enterGraph(position);
            graph = ChapterManager.getInstance().getCurrentChapter().getCurrentGraph();

            String imagePath = Config.FILE_ROOT_PATH + graph.getHistoryName();
            // Skipping the memory cache and not using the disk cache makes Glide read the file
            // fresh each time, so the latest saved drawing is shown.
            Glide.with(mContext).load(imagePath)
                    .priority(Priority.HIGH)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .into(mImageView);
            shareImagePath = imagePath;
        }else {
            myartData = MyartDataManager.getInstance().myartAllDatas.get(position);
            String imagePath = Config.FILE_ROOT_PATH + getMyartSaveImageName(myartData.previewName);
            Glide.with(mContext).load(imagePath)
                    .priority(Priority.HIGH)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .into(mImageView);
            shareImagePath = imagePath;
        }
        // The whole popup fades in over 100 ms while the content plays the enlarge animation. When
        // the enlarge animation ends, the popup is enabled.
        AlphaAnimation alphaAnimation=new AlphaAnimation(0,1);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(100);
        startAnimation(alphaAnimation);

        Animation enlargeAnimation = AnimationUtils.loadAnimation(mContext,R.anim.anim_enlarge);
        enlargeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mContinueLayout.setEnabled(true);
                mContinueLayout.clearAnimation();
                mContinueLayout.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContentLayout.startAnimation(enlargeAnimation);
        // initShare comes last because it reads the graph or myartData chosen above.
        initShare();
    }

    /**
     * disappearing keeps a second hide from starting while one is running. The fade out starts 100
     * ms late and lasts 100 ms, and the content narrows meanwhile. Cleanup hangs on the fade, not
     * the narrow animation.
     */
    public void hideThis(){
        if (disappearing) return;
        disappearing = true;
        AlphaAnimation alphaAnimation2=new AlphaAnimation(1,0);
        // setFillAfter keeps the popup at alpha 0 until clearAnimation runs in the end callback.
        alphaAnimation2.setFillAfter(true);
        alphaAnimation2.setDuration(100);
        alphaAnimation2.setStartOffset(100);
        startAnimation(alphaAnimation2);
        Animation narrowAnimation = AnimationUtils.loadAnimation(mContext,R.anim.anim_narrow);
        alphaAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The delete overlay is hidden here only in library mode.
                if (isGraph){
                    mDeleteConfirmLayout.setVisibility(GONE);
                }
                // Dropping the adapter means the popup keeps no list reference between uses;
                // showThis sets a new one.
                mAdapter = null;
                disappearing = false;
                mContinueLayout.clearAnimation();
                mContinueLayout.setVisibility(GONE);
                mContinueLayout.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContentLayout.startAnimation(narrowAnimation);

    }

    /**
     * Hides at once with the same cleanup as hideThis, except that the delete overlay is hidden in
     * both modes. Publish uses it before showing the uploading dialog.
     */
    public void hideThisNotAnimation() {
        mDeleteConfirmLayout.setVisibility(GONE);
        mAdapter = null;
        disappearing = false;
        mContinueLayout.clearAnimation();
        mContinueLayout.setVisibility(GONE);
    }

    /**
     * The host activity is cast by mode, the same way the publish success path casts it.
     */
    public void shareImageToSystem(){
        if (isGraph){
            ((BaseActivity)mContext).shareImageToSystem(shareImagePath);
        }else {
            ((HomeActivity)mContext).shareImageToSystem(shareImagePath);
        }
    }

    /**
     * Turns a preview name into its save name: "m12_3_preview.png" gives "m12_3_save.png". A null
     * name gives "", so the caller's path is just FILE_ROOT_PATH.
     */
    private String getMyartSaveImageName(String sourceName) {
        if (sourceName == null) {
            return "";
        }
        String str = sourceName;
        int index = str.indexOf("_preview.png");
        str = str.substring(0, index);
        return str + "_save.png";
    }

    private void showUploadingDialog() {
        // Only one uploading dialog exists at a time; mDialog stays set until
        // removeUploadingDialog runs.
        if (mDialog == null) {
            mDialog = CustomDialogUtil.createUploadingDialog(mContext);
        }
    }

    private void removeUploadingDialog() {
        if (mDialog != null) {
            CustomDialogUtil.closeDialog(mDialog);
            // Clearing the field lets the next publish create a fresh dialog.
            mDialog = null;
        }
    }
}
