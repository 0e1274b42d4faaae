/*
 * Keeps two lists of saved artworks, all and published, in a single shared instance, and persists
 * each list to its own CSV file under Config.FILE_ROOT_PATH. initMyartDAtaFromCsv clears and
 * reloads both lists, then reverses them so the last line of each file comes first.
 * writeDatasToCsv reverses, writes and reverses back, so the files stay oldest-first while memory
 * stays newest-first. The add methods insert at index 0 to keep that order. Both lists are public,
 * and callers read and change them directly with no locking.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.manager;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;

public class MyartDataManager {

    /**
     * Newest first; the index used by deleteImageFromAllData_Index is a position in this order.
     */
    public List<MyartData> myartAllDatas;
    public List<MyartData> myartPublishedDatas;

    private MyartDataManager() {
        myartAllDatas = new ArrayList<>();
        myartPublishedDatas = new ArrayList<>();
    }

    public static MyartDataManager getInstance() {
        return MyartHolder.instance;
    }


    /**
     * The JVM initializes this holder on first access, which creates the one instance.
     */
    public static class MyartHolder {
        public static MyartDataManager instance = new MyartDataManager();
    }


    public void initMyartDAtaFromCsv() {
        //1.清空
        myartAllDatas.clear();
        myartPublishedDatas.clear();
        //2.加载
        String fileName = Config.FILE_ROOT_PATH + "myArtDataAll.csv";
        File allDataFile = new File(fileName);
        if (allDataFile.exists()) {
            try (FileInputStream fis = new FileInputStream(allDataFile)) {
                // Read as UTF-8, the charset writeDatasToCsv writes.
                Scanner scanner = new Scanner(fis, "UTF-8");
                while (scanner.hasNextLine()) {
                    String strMyartData = scanner.nextLine();
                    // Blank lines are skipped, but other lines are kept even if malformed, giving
                    // records with null names and serveId 0.
                    if (TextUtils.isEmpty(strMyartData)) {
                        continue;
                    }
                    // A NumberFormatException here ends reading this file, and the catch below
                    // keeps the records read so far.
                    MyartData myartData = new MyartData(strMyartData);
                    myartAllDatas.add(myartData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String publishedFName = Config.FILE_ROOT_PATH + "myArtDataPublished.csv";
        File publishedDataFile = new File(publishedFName);
        if (publishedDataFile.exists()) {
            try (FileInputStream ips = new FileInputStream(publishedDataFile)) {
                Scanner scanner = new Scanner(ips, "UTF-8");
                while (scanner.hasNextLine()) {
                    String strMyartData = scanner.nextLine();
                    if (TextUtils.isEmpty(strMyartData)) {
                        continue;
                    }
                    MyartData myartData = new MyartData(strMyartData);
                    myartPublishedDatas.add(myartData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Files store the oldest record first, so lines A, B, C become [C, B, A].
        Collections.reverse(myartAllDatas);
        Collections.reverse(myartPublishedDatas);


    }

    //4.将数据写入到文件， 数据先逆序，在写文件
    public void writeDatasToCsv() {
        //1.写AllData
        Collections.reverse(myartAllDatas);
        // Undoes the newest-first order of memory, so each file is written oldest-first, which is
        // the order initMyartDAtaFromCsv expects.
        Collections.reverse(myartPublishedDatas);

        String filename = Config.FILE_ROOT_PATH + "myArtDataAll.csv";
        File file = new File(filename);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // false opens the file to overwrite, so each call replaces the file with the whole current
        // list.
        try (FileOutputStream fos = new FileOutputStream(file, false)) {
            StringBuilder sb = new StringBuilder();
            MyartData myartData;
            for (int i = 0; i < myartAllDatas.size(); ++i) {
                myartData = myartAllDatas.get(i);
                // Writes the same three-part pName,serveId,previewName form that MyartData(String)
                // parses; likeNum is not saved and reads back as -1.
                sb.append(myartData.pName).append(",").append(myartData.serveId).append(",").append(myartData.previewName).append("\n");
            }
            fos.write((sb.toString()).getBytes("UTF-8"));
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String publishedFileName = Config.FILE_ROOT_PATH + "myArtDataPublished.csv";
        File publishedFile = new File(publishedFileName);
        if (!publishedFile.exists()) {
            try {
                publishedFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try (FileOutputStream fos = new FileOutputStream(publishedFile, false)) {
            StringBuilder sb = new StringBuilder();
            MyartData data;
            for (int i = 0; i < myartPublishedDatas.size(); ++i) {
                data = myartPublishedDatas.get(i);
                sb.append(data.pName).append(",").append(data.serveId).append(",").append(data.previewName).append("\n");
            }
            fos.write((sb.toString()).getBytes("UTF-8"));
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //写完文件，再逆序，方便操作数据
        Collections.reverse(myartAllDatas);
        // These run even if a write above failed, since each write catches its own exception, so
        // the memory order is always restored.
        Collections.reverse(myartPublishedDatas);
    }

    //添加图片到published数据 ，直接在头部添加
    public void addImageToPublishedData(MyartData data) {
        //在头部添加
        myartPublishedDatas.add(0, data);
    }

    //删除图片，知道在list的哪一个位置
    public void deleteImageFormPublishedData(int index) {
        // An index outside the list throws IndexOutOfBoundsException.
        myartPublishedDatas.remove(index);
    }

    //添加
    public void addImageToAllData(MyartData myartData) {
        // 先删除已有的
        deleteImageFromAllData(myartData.previewName);
        // The earlier delete keeps one entry per previewName among records added this way, and
        // re-adding an image moves it to the front.
        myartAllDatas.add(0, myartData);
    }

    //删除
    public void deleteImageFromAllData(String previewName) {
        // Removes only the first match; the break right after remove stops the for-each before it
        // can throw ConcurrentModificationException.
        for (MyartData data : myartAllDatas) {
            if (data.previewName.equals(previewName)) {
                myartAllDatas.remove(data);
                break;
            }
        }
    }

    //返回所在的index, 找不到返回-1
    public int setPublishedLikeNum(String id, int likeNum) {
        MyartData data;
        for (int i = 0; i < myartPublishedDatas.size(); ++i) {
            data = myartPublishedDatas.get(i);
            // Compares text, so id must be the decimal form of serveId, for example "42" for 42.
            if (String.valueOf(data.serveId).equals(id)) {
                data.likeNum = likeNum;
                return i;
            }
        }
        return -1;
    }

    public void deleteImageFromAllData_Index(int curPosition) {
        // Out-of-range positions throw IndexOutOfBoundsException.
        myartAllDatas.remove(curPosition);
    }
}
