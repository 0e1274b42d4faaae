/*
 * Loads a whole text file from a filesystem path, not from app assets, into one string decoded
 * with the platform default charset.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class AssetsHelper {
    /**
     * 读取指定路径文件的内容（各行直接拼接）
     *
     * @param fileName 文件路径
     * @return 文件内容，读取失败时返回 null
     */
    public static String getContent(Context context, String fileName) {

        File jsonFile = new File(fileName);

        // Try-with-resources closes the file stream under the reader chain; a missing file throws
        // and ends up in the catch.
        try (FileInputStream fis = new FileInputStream(jsonFile)) {
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuffer stringBuffer = new StringBuffer();
            String str;
            stringBuffer.append("");
            // readLine drops line terminators, so lines "a" and "b" give "ab".
            while ((str = bufferedReader.readLine()) != null) {
                stringBuffer.append(str);
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
