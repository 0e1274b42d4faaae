/*
 * Loads the process-wide list of graphs from graph.json, reading app storage before the bundled
 * asset. Each graph's saved slot index is restored from Config.mSp and stepped down to the newest
 * slot that has a preview file. Only graphs whose date is not later than the current time, or not
 * later than Config.ORIGNAL_IMAGE_TIME, are kept. A one-time pass guarded by a preference flag
 * then deletes old cached images and rewrites the liked and My Art CSV data. ChapterManager builds
 * its chapters from this list.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphManager
{
    public List<Graph> graphs = new ArrayList<Graph>();
    public Context mContext;
    private GraphManager() {
    }

    public static GraphManager getInstance() {
        return GraphHolder.instance;
    }
    public static class GraphHolder{
        public static final GraphManager instance = new GraphManager();
    }

    public void initGraphDatas(Context context)
    {
        graphs.clear();

        String content = FileUtil.readFileFrom_datadata(context, "graph.json");
        if (TextUtils.isEmpty(content))
            content = FileUtil.readFileFrom_Assets(context, "graph.json");
        if (TextUtils.isEmpty(content))
            return;
        try {
            JSONObject mJsonObj = new JSONObject(content);
            JSONArray arr = mJsonObj.getJSONArray("data");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject temp = arr.getJSONObject(i);
                Graph graph = new Graph();
                graph.categoryName = temp.getString("category");
                graph.dateStr = temp.getString("date");
                graph.pName  = temp.getString("name");
                graph.svg_md5 = temp.getString("svg_md5");
                graph.thumb_md5 = temp.getString("thumb_md5");
                graph.firebase_name = temp.getString("firebase_name");

                String key = graph.pName +"_"+"hIndex";
                // Reads the slot saved by Graph.saveHistoryIndex under the same key format; the
                // value is 0 when nothing was saved.
                graph.historyIndex = Config.mSp.getInt(key, 0);
                correctHistoryIndex(graph);
                // Both tests compare date strings as text, so a graph's date orders correctly only
                // in the same zero-padded yyyy-MM-dd HH:mm:ss layout.
                if (picTimeThanCurTime(graph.dateStr) || picTimeThanpicTime(graph.dateStr, Config.ORIGNAL_IMAGE_TIME))
                {
                    boolean isContain = false;
                    for (int j = 0; j < graphs.size(); j++)
                    {
                        Graph grapht = graphs.get(j);
                        // On a duplicate name the later entry takes the stored one's slot.
                        if (grapht.pName.equals(graph.pName))
                        {
                            graphs.set(j, graph);
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain)
                        graphs.add(graph);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Called on every load, but it does work only while the isDeleteOldpic flag is unset.
        deleteOldPicture(context);
        Log.d("", "");
    }

    /**
     * The flag is set before the cleanup starts, so an exception partway through does not make the
     * cleanup run again. For each graph, the mask and thumbnail under color/ are deleted, and its
     * PNG is deleted too unless a preview exists.
     */
    private void deleteOldPicture(Context context)
    {
        if (!Config.mSp.getBoolean("isDeleteOldpic", false))
        {
            SharedPreferences.Editor editor = Config.mSp.edit();
            editor.putBoolean("isDeleteOldpic", true);
            editor.apply();

            StringBuilder strbul = new StringBuilder();
            for (int i = 0; i < graphs.size(); i++)
            {
                Graph graph = graphs.get(i);
                File file1 = new File(Config.FILE_ROOT_PATH + "color/" + graph.getMaskName());
                if (file1.exists() && file1.isFile())
                    file1.delete();
                File file2 = new File(Config.FILE_ROOT_PATH + "color/" + graph.getThumbsName());
                if (file2.exists() && file2.isFile())
                    file2.delete();

                // Keep the coloring picture if any preview of it exists
                boolean noPreview = true;
                // Only slots 0 to 19 are checked, so a graph whose only previews sit at slot 20 or
                // above loses its PNG.
                for (int j = 0; j < 20; j++)
                {
                    // One builder is reused for every name, and setLength(0) empties it each time.
                    strbul.setLength(0);
                    strbul.append(Config.FILE_ROOT_PATH);
                    strbul.append(graph.pName);
                    strbul.append("_");
                    strbul.append(j);
                    strbul.append("_preview.png");
                    String name = strbul.toString();
                    File file = new File(name);
                    if (file.exists())
                    {
                        noPreview = false;
                        break;
                    }
                }
                if (noPreview)
                {
                    File file0 = new File(Config.FILE_ROOT_PATH + "color/" + graph.getPNGName());
                    if (file0.exists() && file0.isFile())
                        file0.delete();
                }
            }

            // Cover files listed under "covers" in the stored pub_gte_2.2.json are deleted as
            // well. The asset copy is not consulted, so this step is skipped when the stored file
            // is absent.
            String content = FileUtil.readFileFrom_datadata(context, "pub_gte_2.2.json");
            if (!TextUtils.isEmpty(content))
            {
                try {
                    JSONObject mJsonObj = new JSONObject(content);
                    JSONArray arr = mJsonObj.getJSONArray("covers");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject temp = arr.getJSONObject(i);
                        String name = temp.getString("name");

                        File file0 = new File(Config.FILE_ROOT_PATH + "color/" + name);
                        if (file0.exists() && file0.isFile())
                            file0.delete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // The liked list is read before it is written back, so the write keeps the existing
            // entries. This round trip also rewrites two-field lines as three fields, with
            // thumbUrl "NU".
            InspirationManager.getInstance().readLikedDAtasFromCsv();
            MyartDataManager.getInstance().writeDatasToCsv();
            InspirationManager.getInstance().writeLikedDataToCSV();
        }
    }

    /**
     * For slots 0 to 19 of files with prefix pre, each slot that has both a preview and a save is
     * renamed into a new slot of the graph named preName, numbered after its current historyIndex.
     * Example: historyIndex 1 with old slots 0 and 2 gives new slots 2 and 3. Matching MyartData
     * entries are repointed at the new names, and the final index is saved.
     */
    private void deleteSamePic(String pre, String preName)
    {
        Graph graph = getGraph(preName);
        if (graph != null)
        {
            for (int i = 0; i < 20; i++)
            {
                String name0 = Config.FILE_ROOT_PATH + pre + "_" + i + "_preview.png";
                String name1 = Config.FILE_ROOT_PATH + pre + "_" + i + "_save.png";
                File file0 = new File(name0);
                File file1 = new File(name1);
                if (file0.exists() && file1.exists())
                {
                    graph.historyIndex++;
                    String namet0 = Config.FILE_ROOT_PATH + graph.getPreviewName();
                    String namet1 = Config.FILE_ROOT_PATH + graph.getHistoryName();
                    file0.renameTo(new File(namet0));
                    file1.renameTo(new File(namet1));

                    for (int j = 0; j < MyartDataManager.getInstance().myartAllDatas.size(); j++)
                    {
                        MyartData data = MyartDataManager.getInstance().myartAllDatas.get(j);
                        String name2 = pre + "_" + i + "_preview.png";
                        if (data.previewName.equals(name2))
                        {
                            data.pName = graph.getPNGName();
                            data.previewName = graph.getPreviewName();
                        }
                    }
                }
            }
            graph.saveHistoryIndex();
        }
    }

    /**
     * Exact pName match with no ".png" stripping; returns the first match or null.
     */
    private Graph getGraph(String preName)
    {
        for (int i = 0; i < graphs.size(); i++)
        {
            Graph graph = graphs.get(i);
            if (graph.pName.equals(preName))
            {
                return graph;
            }
        }
        return null;
    }

    /**
     * True when pic sorts at or before pic2, ignoring case.
     */
    private boolean picTimeThanpicTime(String pic, String pic2)
    {
        int num = pic2.compareToIgnoreCase(pic);
        return num >= 0;
    }

    /**
     * Formats the current time in the device's default time zone and returns true when pic sorts
     * at or before it.
     */
    private boolean picTimeThanCurTime(String pic)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date  date =   new Date(System.currentTimeMillis());
        String curTime =   formatter.format(date);
       int num = curTime.compareToIgnoreCase(pic);
       return num >= 0;
    }

    /**
     * Steps historyIndex down until a preview file exists for that slot or it reaches 0, and
     * clamps negative values to 0. Example: a saved 3 with previews only for slots 0 and 1 ends at
     * 1. Slot 0 is accepted without checking its file.
     */
    private void correctHistoryIndex(Graph graph)
    {
        if (graph.historyIndex <= 0)
        {
            graph.historyIndex = 0;
            return;
        }
        File file = new File(Config.FILE_ROOT_PATH + graph.getPreviewName());
        if (file.exists())
            return;
        --graph.historyIndex;
        correctHistoryIndex(graph);
    }

    /**
     * Like ChapterManager.enterGraph, this needs ".png" in the name. It returns the string "NULL",
     * not null, when no graph matches.
     */
    public String getCategoryName(String grapName)
    {
        grapName = grapName.substring(0, grapName.indexOf(".png"));

        for (int i = 0; i < graphs.size(); i++) {
            Graph graph = graphs.get(i);
            if (graph.pName.equals(grapName))
            {
                return graph.categoryName;
            }

        }

        return "NULL";
    }
}
