package net.dalviren.mandala_coloring_book_mandalas_for_adults.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.io.File;

/**
 * Common base of the app's own screens: hides the navigation bar and shares saved pictures.
 */
public class BaseActivity extends AppCompatActivity {
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, when the window and decor view exist.
        hideBottomUIMenu();
    }

    /**
     * Hides the navigation bar; subclasses may hide more.
     */
    protected void hideBottomUIMenu() {
        // With IMMERSIVE_STICKY a swipe shows the bar for a moment and it hides again by itself.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * path must lie in the files dir, which the FileProvider serves.
     */
    public void shareImageToSystem(String path) {
        // The authority must match the provider declared for this package.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }
}
