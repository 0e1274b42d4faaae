/*
 * Describes one picture and derives the file names of its artwork and of its numbered save slots.
 * historyIndex selects the current slot. The slot names (save, preview, notshadow, txt) embed it,
 * so changing it changes which files those getters point at. The index is persisted in Config.mSp
 * under pName + "_hIndex", which GraphManager reads back on load.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.manager;

import android.content.SharedPreferences;

import java.io.File;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;

public class Graph
{
    public String pName ="";
    public String categoryName;
    public String dateStr;
    public String svg_md5;
    public String thumb_md5;
    public String firebase_name;

    public boolean isReLoad = false;
    /**
     * Position within the chapter that last added this graph, set by ChapterManager; -1 until
     * then.
     */
    public int index = -1;

    private boolean isNew;
    public int historyIndex = 0;

    public String getNotShadowName() {
        // With pName "rose" and historyIndex 2, this gives "rose_2_notshadow.png".
        return pName + "_" + historyIndex + "_notshadow.png";
    }
    public String getHistoryName() {
        return pName + "_" + historyIndex + "_save.png";
    }
    public String getPreviewName() {
        return pName + "_" + historyIndex + "_preview.png";
    }
    public String getThumbsName() {
        return pName + "_thumb.png";
    }
    public String getSVGName() {
        return pName + ".svg";
    }
    public String getPNGName() {
        return pName + ".png";
    }
    public String getSaveTxtName() {
        return pName + "_" + historyIndex + ".txt";
    }
    public String getMaskName() {
        return pName + "_mask.png";
    }

    /**
     * Marking a graph new opens a fresh slot by incrementing historyIndex; the index is saved in
     * either case.
     */
    public void setNew(boolean aNew) {
        isNew = aNew;
        if (isNew)
            historyIndex++;
        saveHistoryIndex();
    }
    public boolean getNew(){return isNew;}

    /**
     * preName is a slot file name, and the number between its last two underscores is the slot,
     * e.g. "rose_3_preview.png" gives 3. historyIndex is pointed at that slot so the getters name
     * its four files for deletion. If the deleted slot was the current one, historyIndex falls
     * back to the highest lower slot that still has a _save.png, or stays the same if there is
     * none. Otherwise it returns to its previous value. The result is then persisted.
     */
    public void deleteHistory(String preName)
    {
        String name = preName.substring(0, preName.lastIndexOf("_"));
        name = name.substring(name.lastIndexOf("_") + 1, name.length());

        int deletedIndex = Integer.parseInt(name);
        int finalIndex = historyIndex;
        if (deletedIndex == historyIndex)
        {
            for (int i = deletedIndex - 1; i >= 0; i--)
            {
                File file = new File(Config.FILE_ROOT_PATH + pName + "_" + i + "_save.png");
                if (file.exists())
                {
                    finalIndex = i;
                    break;
                }
            }
        }

        historyIndex = deletedIndex;
        File file = new File(Config.FILE_ROOT_PATH + getPreviewName());
        if (file.exists() && file.isFile())
            file.delete();
        File file1 = new File(Config.FILE_ROOT_PATH + getHistoryName());
        if (file1.exists() && file1.isFile())
            file1.delete();
        File file2 = new File(Config.FILE_ROOT_PATH + getNotShadowName());
        if (file2.exists() && file2.isFile())
            file2.delete();

        File file3 = new File(Config.FILE_ROOT_PATH + getSaveTxtName());
        if (file3.exists() && file3.isFile())
            file3.delete();

        historyIndex = finalIndex;

        SharedPreferences.Editor editor = Config.mSp.edit();
        editor.putInt(pName + "_hIndex", historyIndex);
        editor.apply();
    }

    public void saveHistoryIndex() {
        String key = pName + "_hIndex";

        SharedPreferences.Editor editor = Config.mSp.edit();
        editor.putInt(key, historyIndex);
        editor.apply();
    }
}
