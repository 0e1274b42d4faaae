/*
 * Builds the process-wide list of chapters and banner features from JSON, reading the copy in app
 * storage first and falling back to the bundled asset. Chapters take their graphs from
 * GraphManager's list, so that list is empty unless GraphManager.initGraphDatas ran first. Each
 * graph's index is overwritten with its position in the chapter that last took it. After loading,
 * graph.json reorders each chapter. The enter methods move the shared _current cursor that
 * getCurrentChapter reads.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterManager
{
    public List<Chapter>        chapters = new ArrayList<>();
    public List<Feature>        features = new ArrayList<>();

    /**
     * Position in chapters read by getCurrentChapter; enterChapter stores any value as given.
     */
    public int _current = 0;

    private ChapterManager() {
    }

    /**
     * The holder class is initialised on the first call, so the single instance is created lazily
     * and only once by JVM class initialisation.
     */
    public static final ChapterManager getInstance() {
        return ManagerHolder.instance;
    }
    private static class ManagerHolder{
        private static final ChapterManager instance=new ChapterManager();
    }

    /**
     * Reloads features and then chapters. A JSON error stops the loop but keeps the chapters
     * parsed before it, and the reorder still runs on them.
     */
    public void initChapterDatas(Context context)
    {
        initFeature(context);
        chapters.clear();
        String content = FileUtil.readFileFrom_datadata(context, "category.json");
        if (content == null || TextUtils.isEmpty(content))
        {
            content = FileUtil.readFileFrom_Assets(context, "category.json");
        }
        try {
            JSONObject mJsonObj = new JSONObject(content);
            JSONArray arr = mJsonObj.getJSONArray("data");
            for (int i = 0; i< arr.length();i++)
            {
                Chapter chapter = new Chapter();
                JSONObject object = arr.getJSONObject(i);
                chapter.coverName = object.getString("cover");
                chapter.diaplayName = object.getString("display_name");
                chapter.identifier = object.getString("identifier");
                chapter.md5Str = object.getString("md5");

                // The chapter displayed as "New" takes the first 20 graphs in GraphManager order,
                // or all of them if there are fewer, instead of matching by identifier.
                if (chapter.diaplayName.equals("New"))
                {
                    int num = Math.min(20, GraphManager.getInstance().graphs.size());
                    for (int j = 0; j < num ; j++)
                    {
                        // index records the graph's position inside this chapter; a graph shared
                        // by several chapters keeps the value from the last one that added it.
                        GraphManager.getInstance().graphs.get(j).index = chapter.graphs.size();
                        chapter.graphs.add(GraphManager.getInstance().graphs.get(j));
                    }
                } else {
                    for (int j = 0; j < GraphManager.getInstance().graphs.size(); j++)
                    {
                        Graph pG = GraphManager.getInstance().graphs.get(j);
                        // This is a substring test, so one categoryName can place a graph in
                        // several chapters, and an identifier that is part of a longer one also
                        // matches.
                        if (pG.categoryName.indexOf(chapter.identifier) >= 0)
                        {
                            pG.index = chapter.graphs.size();
                            chapter.graphs.add(pG);
                        }
                    }
                }
                chapters.add(chapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs only after every chapter is filled, so the reorder sees all of their graphs.
        categoryContentSort(context);
        Log.d("", "");
    }

    /**
     * Moves the graphs named in graph.json under a chapter's identifier to the front. The value is
     * a "|"-separated list of pNames; walking it from the end and inserting each match at position
     * 0 leaves them in list order. Example: "c|a" on [a,b,c] first moves a, giving [a,b,c], then
     * moves c, giving [c,a,b]. A removal at k followed by an insert at 0 leaves positions after k
     * unchanged, so the inner scan keeps going correctly.
     */
    private void categoryContentSort(Context context)
    {
        String content = FileUtil.readFileFrom_datadata(context, "graph.json");
        if (TextUtils.isEmpty(content))
            content = FileUtil.readFileFrom_Assets(context, "graph.json");
        if (TextUtils.isEmpty(content)) return;
        try
        {
            JSONObject obj = new JSONObject(content);

            for (int i = 0; i < chapters.size(); i++)
            {
                Chapter chapter = chapters.get(i);
                // Text search over the whole file; if the identifier appears but is not a
                // top-level key, optString gives "" and this chapter keeps its order.
                int index = content.indexOf(chapter.identifier);
                if (index >= 0)
                {
                    String str = obj.optString(chapter.identifier);
                    String[] arr = str.split("\\|");
                    for (int j = arr.length - 1; j >= 0 ; j--)
                    {
                        for (int k = 0; k < chapter.graphs.size() ; k++)
                        {
                            if (arr[j].equals(chapter.graphs.get(k).pName))
                            {
                                Graph temp = chapter.graphs.get(k);
                                if (k < chapter.graphs.size())
                                {
                                    chapter.graphs.remove(k);
                                    chapter.graphs.add(0, temp);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void enterChapter(int index) { _current = index; }
    /**
     * Matches the display name, not the identifier. Returns the first match's position, or -1 with
     * _current left unchanged.
     */
    public int enterChapterN(String name)
    {
        for (int i = 0; i < chapters.size(); i++)
        {
            if (name.equals(chapters.get(i).diaplayName))
            {
                _current = i;
                return i;
            }
        }
        return -1;
    }
    /**
     * Same search, but by identifier, and it reports only whether a match was found.
     */
    public boolean enterChapterI(String de_id)
    {
        for (int i = 0; i < chapters.size(); i++ )
        {
            if (de_id.equals(chapters.get(i).identifier))
            {
                _current = i;
                return true;
            }
        }
        return false;
    }
    /**
     * The name must contain ".png"; the part before its first occurrence is compared with pName,
     * e.g. "rose.png" becomes "rose". Without ".png", indexOf gives -1 and substring throws. The
     * first chapter in list order that holds the graph is selected, which may not be the graph's
     * own category.
     */
    public boolean enterGraph(String name)
    {
        name = name.substring(0, name.indexOf(".png"));

        for (int i = 0; i < chapters.size(); i++) {
            Chapter pC = chapters.get(i);
            for (int j = 0; j < pC.graphs.size(); j++) {
                Graph pG = pC.graphs.get(j);
                if (name.equals(pG.pName))
                {
                    _current = i;
                    getCurrentChapter().enterGraph(j);
                    return true;
                }
            }
        }
         return false;
    }
    /**
     * Same lookup as enterGraph, but it moves no cursor and returns null when no chapter holds the
     * name.
     */
    public Graph getGraph(String name)
    {
        name = name.substring(0, name.indexOf(".png"));

        for (int i = 0; i < chapters.size(); i++) {
            Chapter pC = chapters.get(i);
            for (int j = 0; j < pC.graphs.size(); j++) {

                Graph pG = pC.graphs.get(j);
                if (name.equals(pG.pName))
                {
                    return pG;
                }
            }
        }

        return null;
    }

    /**
     * Returns null only for an empty list; an out-of-range _current throws.
     */
    public Chapter getCurrentChapter()
    {
        if (chapters.size() <= 0) return null;
        return chapters.get(_current);
    }

    /**
     * One entry from banner.json's data array. As a non-static inner class, each instance is tied
     * to the manager.
     */
    public class Feature
    {
        public String click;
        public String picName;
        public String md5;
    }
    /**
     * On any JSON error the whole feature list is cleared, unlike initChapterDatas, which keeps
     * the entries parsed before the error.
     */
    private void initFeature(Context context)
    {
        features.clear();
        String content = FileUtil.readFileFrom_datadata(context, "banner.json");
         if (content == null || TextUtils.isEmpty(content))
         {
             content = FileUtil.readFileFrom_Assets(context, "banner.json");
         }
        if (TextUtils.isEmpty(content)) return;
        try {
            JSONObject mJsonObj = new JSONObject(content);
            JSONArray arr = mJsonObj.getJSONArray("data");
            for (int i = 0; i< arr.length();i++)
            {
                Feature feature = new Feature();
                feature.click = arr.getJSONObject(i).getString("click");
                feature.picName = arr.getJSONObject(i).getString("name");
                feature.md5 = arr.getJSONObject(i).getString("md5");
                features.add(feature);
            }
        } catch (JSONException e) {
            features.clear();
        }
    }
}
