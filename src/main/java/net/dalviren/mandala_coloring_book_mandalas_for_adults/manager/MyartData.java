/*
 * Holds one saved artwork record, built from a comma-separated line of image name, server id and
 * preview name; likeNum starts at -1.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.manager;

public class MyartData {
    //图片的名字
    public String pName;
    public int serveId;
    //大图的名字
    public String previewName;
    //likenum
    public int likeNum = -1;

    public MyartData() {
    }

    public MyartData(String strData) {
        String[] array = strData.split(",");
        if (array.length == 3) {//有3个部分
            pName = array[0];
            previewName = array[2];
            // A line without exactly three parts leaves the defaults, and a non-numeric middle
            // part throws NumberFormatException.
            serveId = Integer.parseInt(array[1]);
            likeNum = -1;
        }
    }
}
