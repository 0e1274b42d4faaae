/*
 * Loads color palettes from pallette.json into one shared list, using the copy in app data storage
 * if it has content and the bundled asset otherwise. Each palette has a bar color and eleven
 * swatches, and a final "Recent" palette of 33 slots, filled with zero, holds the colors picked
 * most recently, first. page and index point at the current swatch: updateCurColor copies it into
 * curColor, and setCurrentColor searches every palette to point at a given color.
 * addColorToLastPallette and lastPageCount read the last palette with no empty check, so
 * initPalletteDatas must run first.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.manager;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PalletteManager {
    public List<Pallette> palletteList;
    public int curColor;
    /**
     * page is a position in palletteList, and index a position in that palette's colors.
     */
    public int page;
    public int index;

    private PalletteManager() {
        palletteList = new ArrayList<>();
        // Starts at white until a palette is loaded and updateCurColor runs.
        curColor = Color.WHITE;
    }

    public void initPalletteDatas(Context context) {
        page = 0;
        index = 0;
        palletteList.clear();
        String palletteData = FileUtil.readFileFrom_datadata(context, "pallette.json");
        if (TextUtils.isEmpty(palletteData)) {
            //加载默认的
            palletteData = FileUtil.readFileFrom_Assets(context, "pallette.json");
        }
        JSONObject palletteObj = null;
        try {
            palletteObj = new JSONObject(palletteData);
            JSONArray dataArray = palletteObj.getJSONArray("data");
            JSONObject arrayItemObj;
            for (int i = 0; i < dataArray.length(); ++i) {
                arrayItemObj = dataArray.getJSONObject(i);
                Pallette pallette = new Pallette();
                //获取名称
                pallette.pName = arrayItemObj.getString("display_name");
                // scheme holds one "r,g,b" for the bar; color holds "r,g,b" entries separated by
                // '|'.
                String scheme = arrayItemObj.getString("scheme");
                String colorString = arrayItemObj.getString("color");
                //解析scheme
                scheme = scheme.trim();
                String[] strsFromArray = scheme.split(",");

                //解析color
                colorString = colorString.trim();
                String[] colorsStrs = colorString.split("\\|");

                //将这三种颜色放入到边界
                pallette.barColor = Color.rgb(Integer.parseInt(strsFromArray[0]),
                        Integer.parseInt(strsFromArray[1]),
                        Integer.parseInt(strsFromArray[2]));

                //解析每一种颜色
                for (int j = 0; j < 11; ++j) {
                    String[] tempRgbArray = colorsStrs[j].split(",");
                    int color = Color.rgb(Integer.parseInt(tempRgbArray[0]),
                            Integer.parseInt(tempRgbArray[1]),
                            Integer.parseInt(tempRgbArray[2]));
                    pallette.colors.add(color);
                }
                palletteList.add(pallette);
            }
            //添加最后一页recent
            Pallette recentPallette = new Pallette();
            recentPallette.pName = "Recent";
            // Zero marks an empty Recent slot; lastPageCount counts up to the first zero.
            for (int i = 0; i < 33; ++i) {
                recentPallette.colors.add(0);
            }
            palletteList.add(recentPallette);
        } catch (JSONException e) {
            // Palettes parsed before the error stay in the list, and no Recent palette is added.
            e.printStackTrace();
        }
        // page and index were reset to 0, so this selects the first swatch of the first palette.
        updateCurColor();
    }

    public int getCurrentColor() {
        return curColor;
    }

    /**
     * Returns 0 for an empty list or a j out of range; i is not range-checked.
     */
    public int getColor(int i, int j) {
        if (palletteList.size() <= 0) {
            return 0;
        } else {
            Pallette pallette = palletteList.get(i);
            if (j < 0 || pallette.colors.size() == 0 || j >= pallette.colors.size()) {
                return 0;
            } else {
                return pallette.colors.get(j);
            }
        }
    }

    public void updateCurColor() {
        if (palletteList.size() > 0) {
            curColor = palletteList.get(page).colors.get(index);
        }
    }

    /**
     * Takes the first match in list order, so a color in a regular palette wins over its copy in
     * Recent; with no match, nothing changes.
     */
    public void setCurrentColor(int color) {
        for (int i = 0; i < palletteList.size(); ++i) {
            Pallette pallette = palletteList.get(i);
            for (int j = 0; j < pallette.colors.size(); ++j) {
                int color2 = pallette.colors.get(j);
                if (color2 == color) {
                    page = i;
                    index = j;
                    curColor = color2;
                    return;
                }
            }
        }
    }

    /**
     * A found color moves to the front and the count stays the same; a new color is put at the
     * front and the last slot is dropped, keeping 33 slots. For example, [A,B,C,0,…] with B gives
     * [B,A,C,0,…].
     */
    public void addColorToLastPallette(int color) {
        Pallette pallette = palletteList.get(palletteList.size() - 1);
        boolean isHave = false;
        for (int i = 0; i < pallette.colors.size() - 1; ++i) {
            int colorTemp = pallette.colors.get(i);
            if (colorTemp == color) {
                //在i位置删除原来的，添加到第一个位置
                pallette.colors.remove(i);
                isHave = true;
                break;
            }
        }
        pallette.colors.add(0, color);
        if (isHave == false) {
            pallette.colors.remove(pallette.colors.size() - 1);
        }
    }

    //最后一个pallette的数量
    public int lastPageCount() {
        // Counts the colors before the first 0, so [A,B,0,…] gives 2.
        Pallette pallette = palletteList.get(palletteList.size() - 1);
        int end = 0;
        for (Integer color : pallette.colors) {
            if (color == 0) {
                break;
            }
            end++;
        }
        return end;
    }

    public static PalletteManager getInstance() {
        return Holder.instance;
    }

    public static class Holder {
        public static PalletteManager instance = new PalletteManager();
    }

    /**
     * Data holder filled by initPalletteDatas; colors holds ARGB ints made by Color.rgb.
     */
    public static class Pallette {
        //色板上方bar显示的颜色
        public int barColor;
        //色板名称
        public String pName;
        //颜色集合
        public List<Integer> colors = new ArrayList<>();
    }
}
