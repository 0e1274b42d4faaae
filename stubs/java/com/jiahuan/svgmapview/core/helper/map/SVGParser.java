// Stand-in for the SVG map-view library's parser: reads an SVG text's <path d="..."> elements (commands
// M L H V C S Q T Z, absolute and relative; others are skipped) into PathItems, and its viewBox (else
// width/height, else the paths' bounds) as the picture's frame.
package com.jiahuan.svgmapview.core.helper.map;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SVGParser {
    private static final Pattern TOKEN = Pattern.compile("[A-Za-z]|[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");
    private static final Pattern PATH_D = Pattern.compile("<path\\b[^>]*?\\sd\\s*=\\s*([\"'])(.*?)\\1", Pattern.DOTALL);
    private static final Pattern SVG_TAG = Pattern.compile("<svg\\b[^>]*>", Pattern.DOTALL);

    /** Returns the picture's paths in document order and sets frame to its viewBox. */
    public static List<PathItem> parse(String svg, RectF frame) {
        List<PathItem> items = new ArrayList<>();
        Matcher m = PATH_D.matcher(svg);
        while (m.find()) {
            items.add(new PathItem(parsePath(m.group(2))));
        }
        Matcher tag = SVG_TAG.matcher(svg);
        String svgTag = tag.find() ? tag.group() : "";
        List<String> box = tokens(attribute(svgTag, "viewBox"));
        List<String> width = tokens(attribute(svgTag, "width"));
        List<String> height = tokens(attribute(svgTag, "height"));
        if (box.size() == 4) {
            float x = Float.parseFloat(box.get(0)), y = Float.parseFloat(box.get(1));
            frame.set(x, y, x + Float.parseFloat(box.get(2)), y + Float.parseFloat(box.get(3)));
        } else if (!width.isEmpty() && !height.isEmpty()) {
            frame.set(0, 0, Float.parseFloat(width.get(0)), Float.parseFloat(height.get(0)));
        } else {
            frame.setEmpty();
            RectF bounds = new RectF();
            for (PathItem item : items) {
                item.getPath().computeBounds(bounds, true);
                frame.union(bounds);
            }
        }
        return items;
    }

    private static String attribute(String tag, String name) {
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*([\"'])(.*?)\\1").matcher(tag);
        return m.find() ? m.group(2) : "";
    }

    private static List<String> tokens(String text) {
        List<String> list = new ArrayList<>();
        Matcher m = TOKEN.matcher(text);
        while (m.find()) {
            list.add(m.group());
        }
        return list;
    }

    public static Path parsePath(String d) {
        List<String> tokens = tokens(d);
        Path path = new Path();
        // current point, start of the subpath, last control point
        float x = 0, y = 0, startX = 0, startY = 0, ctrlX = 0, ctrlY = 0;
        char cmd = 'M', last = ' ';
        int i = 0;
        while (i < tokens.size()) {
            if (Character.isLetter(tokens.get(i).charAt(0))) {
                cmd = tokens.get(i++).charAt(0);
            } else if (cmd == 'M' || cmd == 'm') {
                // coordinates repeated after a moveto are linetos
                cmd = cmd == 'M' ? 'L' : 'l';
            }
            float ox = Character.isLowerCase(cmd) ? x : 0, oy = Character.isLowerCase(cmd) ? y : 0;
            char upper = Character.toUpperCase(cmd);
            switch (upper) {
                case 'Z':
                    path.close();
                    x = startX;
                    y = startY;
                    if (i < tokens.size() && !Character.isLetter(tokens.get(i).charAt(0))) i++;
                    break;
                case 'M':
                    x = ox + number(tokens, i++);
                    y = oy + number(tokens, i++);
                    path.moveTo(x, y);
                    startX = x;
                    startY = y;
                    break;
                case 'L':
                    x = ox + number(tokens, i++);
                    y = oy + number(tokens, i++);
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + number(tokens, i++);
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + number(tokens, i++);
                    path.lineTo(x, y);
                    break;
                case 'C':
                case 'S': {
                    float x1 = x, y1 = y;
                    if (upper == 'C') {
                        x1 = ox + number(tokens, i++);
                        y1 = oy + number(tokens, i++);
                    } else if (last == 'C' || last == 'S') {
                        x1 = 2 * x - ctrlX;
                        y1 = 2 * y - ctrlY;
                    }
                    ctrlX = ox + number(tokens, i++);
                    ctrlY = oy + number(tokens, i++);
                    x = ox + number(tokens, i++);
                    y = oy + number(tokens, i++);
                    path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                    break;
                }
                case 'Q':
                case 'T':
                    if (upper == 'Q') {
                        ctrlX = ox + number(tokens, i++);
                        ctrlY = oy + number(tokens, i++);
                    } else if (last == 'Q' || last == 'T') {
                        ctrlX = 2 * x - ctrlX;
                        ctrlY = 2 * y - ctrlY;
                    } else {
                        ctrlX = x;
                        ctrlY = y;
                    }
                    x = ox + number(tokens, i++);
                    y = oy + number(tokens, i++);
                    path.quadTo(ctrlX, ctrlY, x, y);
                    break;
                default:
                    i++;
                    break;
            }
            last = upper;
        }
        return path;
    }

    private static float number(List<String> tokens, int i) {
        return Float.parseFloat(tokens.get(i));
    }
}
