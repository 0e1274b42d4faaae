/*
 * Keeps the user's liked images and the recent feed in memory, and persists the liked list as
 * Inspiration/alreadyLike.csv under Config.FILE_ROOT_PATH. In memory, likeds is newest first,
 * while the file holds the reverse order. Reading therefore reverses the list, and writing
 * reverses it before saving and again afterwards to restore memory. This class neither loads nor
 * saves recents; it only marks them and adjusts their counts.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.manager;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;

public class InspirationManager {
    public static   class Liked
    {
        public String imageID;
        public String thumbUrl;
        public String imageUrl;
        /**
         * Stays -1 until set. The count is not stored in the CSV, so entries read from file keep
         * -1.
         */
        public int likeNum = -1;
    }
    public static   class Recent
    {
        public String imageID;
        public String thumbUrl;
        public String url;
        public int likeNum = -1;

        public boolean isLiked = false;
    }

    public List<Recent> recents = new ArrayList<>();
    public List<Liked> likeds = new ArrayList<>();

    private InspirationManager() {

    }

    public static  class InsHolder
    {
        private static InspirationManager instance = new InspirationManager();
    }

    public static InspirationManager getInstance() {
        return InspirationManager.InsHolder.instance;
    }

    /**
     * Each non-empty line is split on commas. Two fields mean id,url and get thumbUrl "NU"; three
     * mean id,thumb,url; any other count skips the line, so a value containing a comma loses its
     * line. A missing file leaves the list empty. The final reverse turns file order into newest
     * first.
     */
    public void readLikedDAtasFromCsv()
    {
        likeds.clear();
        String name = Config.FILE_ROOT_PATH + "Inspiration/alreadyLike.csv";
        File file = new File(name);
        if (file.exists())
        {
            try (FileInputStream inputStream = new FileInputStream(file)) {
                Scanner scanner = new Scanner(inputStream, "UTF-8");
                while (scanner.hasNextLine())
                {
                    String line = scanner.nextLine();
                    if (!TextUtils.isEmpty(line))
                    {
                        String[] items = line.split(",");
                        InspirationManager.Liked liked = new  InspirationManager.Liked();
                        if (items.length == 2)
                        {
                            liked.imageID = items[0];
                            liked.thumbUrl = "NU";
                            liked.imageUrl = items[1];
                            likeds.add(liked);
                        }
                        else if (items.length == 3)
                        {
                            liked.imageID = items[0];
                            liked.thumbUrl = items[1];
                            liked.imageUrl = items[2];
                            likeds.add(liked);
                        }
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Collections.reverse(likeds);
    }

    /**
     * Overwrites the file with every entry as id,thumbUrl,url, where a null field is written as
     * "null". Exceptions are caught inside, so the final reverse still restores memory order when
     * writing fails.
     */
    public void writeLikedDataToCSV()
    {
        Collections.reverse(likeds);
        String path  = Config.FILE_ROOT_PATH + "Inspiration";
        File file0 = new File(path);
        // mkdir creates only the last directory, so FILE_ROOT_PATH itself must already exist.
        if (!file0.exists())
            file0.mkdir();

        File file = new File(path+"/alreadyLike.csv");

        try {
            if (!file.exists())
                file.createNewFile();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < likeds.size(); i++)
            {
                Liked liked = likeds.get(i);
                sb.append(liked.imageID);
                sb.append(",");
                sb.append(liked.thumbUrl);
                sb.append(",");
                sb.append(liked.imageUrl);
                sb.append("\n");
            }
            out.write(sb.toString().getBytes("UTF-8"));
            out.flush();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        Collections.reverse(likeds);
    }

    /**
     * Any earlier entry with the same id is removed first, so the image appears once, at the
     * front.
     */
    public void addLikedToArr(Recent re)
    {
        deleteLikedFromArr(re.imageID);
        Liked liked = new Liked();
        liked.imageID = re.imageID;
        liked.thumbUrl = re.thumbUrl;
        liked.imageUrl = re.url;
        liked.likeNum = re.likeNum;

        likeds.add(0, liked);
    }

    /**
     * Removes only the first match. Breaking right after remove keeps the for-each loop from
     * throwing ConcurrentModificationException.
     */
    public void deleteLikedFromArr(String imageID)
    {
        for (Liked liked : likeds) {
            if (liked.imageID.equals(imageID))
            {
                likeds.remove(liked);
                break;
            }
        }
    }
    /**
     * Also lowers likeNum on the first recent with the same id. index must be below likeds.size();
     * an empty list or a negative index does nothing.
     */
    public void deleteLikedFromArr_Index(int index)
    {
        if (likeds.size() > 0 && index >= 0) {
            Liked liked = likeds.get(index);
            for (Recent re : recents)
            {
                if (re.imageID.equals(liked.imageID))
                {
                    re.likeNum -= 1;
                    break;
                }
            }
            likeds.remove(index);
        }
    }
    public boolean isExistLiked(String imageID)
    {
        for (Liked liked : likeds) {
            if (liked.imageID.equals(imageID))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates the first entry with that id and returns its position, or -1 if it is absent.
     */
    public int setLikedLikes(String imageID, int likeNum)
    {
        for (int i = 0; i < likeds.size(); i++)
        {
            Liked liked = likeds.get(i);
            if (liked.imageID.equals(imageID))
            {
                liked.likeNum = likeNum;
                return i;
            }
        }

        return -1;
    }
    /**
     * Clears isLiked on every recent with that id, not only the first, unlike the count change in
     * deleteLikedFromArr_Index.
     */
    public void resetRecentsIsLike(String imageID)
    {
        for (Recent re : recents) {
            if (re.imageID.equals(imageID))
            {
                re.isLiked = false;
            }
        }
    }
}
