/*
 * Static helpers for timestamp logging and lenient float parsing, plus string key constants.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.helper;

import android.util.Log;

public class UtilHelper {

    public static void printTime() {
        Log.v("!!!!!!",String.valueOf(System.currentTimeMillis()));
    }


    /**
     * str must be non-null; empty or unparsable text yields defaultValue, so "1.5" gives 1.5f and
     * "abc" gives defaultValue.
     */
    public static float convertToFloat(String str,float defaultValue){
        if (str.isEmpty()){
            return defaultValue;
        }else {
            try {
                return Float.parseFloat(str);
            }catch (Exception ex){
                return defaultValue;
            }
        }
    }

    /**
     * Each key holds its own name as its value.
     */
    public static String KEY_FILENAME_NO_SUFFIX_TEXT = "KEY_FILENAME_NO_SUFFIX_TEXT";
    public static String KEY_IS_SAVING_SVG_DATA = "KEY_IS_SAVING_SVG_DATA";
    public static String KEY_IS_EXIST_SAVE_PNG_DATA = "KEY_IS_EXIST_SAVE_PNG_DATA";
}
