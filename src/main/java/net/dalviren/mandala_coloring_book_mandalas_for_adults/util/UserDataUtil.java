/*
 * Copies the key-value pairs from an older SharedPreferences XML file into Config.mSp. The parser
 * walks the file with XmlPullParser, and each string, boolean, float or int element becomes a put
 * of that type on one editor. The editor is only applied after the whole document has been read.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.util;

import android.content.SharedPreferences;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;

import org.xmlpull.v1.XmlPullParser;

public class UserDataUtil {

	//老userdefault存储路径，用于内容同步
	public static Map<String, String> oldUserDatas = new HashMap<String, String>();
	/**
	 * Android's own prefs XML for this package; if it is missing, the FileInputStream throws and
	 * nothing is copied.
	 */
	public static  String OLD_USER_DEFAULT_FILE = "/data/data/net.dalviren.mandala_coloring_book_mandalas_for_adults/shared_prefs/Cocos2dxPrefsFile.xml";

	//Pull解析
	public static void parseXMLWithPull(){
		File xmlFile = new File(OLD_USER_DEFAULT_FILE);
		try (FileInputStream inputStream = new FileInputStream(xmlFile)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "utf-8");   //将解析器绑定到文件输入流
			int eventType = parser.getEventType();   //获得事件类型
			String tagName = "";
			String key = "";
			String valueBoolean = "";
			String valueFloat = "";
			String valueInt = "";

			// Config.mSp must be set before this runs.
			SharedPreferences.Editor editor = Config.mSp.edit();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						tagName = parser.getName();  //获得当前开始节点的名字
						if ("string".equals(tagName)) {
							// Attribute 0 is taken as the key and, for non-string types, attribute
							// 1 as the value, so the name-then-value attribute order is assumed.
							key = parser.getAttributeValue(0);  //获得当前节点的属性值
							// String values are element text, not attributes; nextText reads that
							// text and moves to the end tag.
							editor.putString(key, parser.nextText());
						} else if ("boolean".equals(tagName)) {
							key = parser.getAttributeValue(0);  //获得当前节点的属性值
							valueBoolean = parser.getAttributeValue(1);  //获得当前节点的属性值
							editor.putBoolean(key, Boolean.parseBoolean(valueBoolean));
						} else if ("float".equals(tagName)) {
							key = parser.getAttributeValue(0);  //获得当前节点的属性值
							valueFloat = parser.getAttributeValue(1);  //获得当前节点的属性值
							editor.putFloat(key, Float.parseFloat(valueFloat));
						} else if ("int".equals(tagName)) {
							key = parser.getAttributeValue(0);  //获得当前节点的属性值
							valueInt = parser.getAttributeValue(1);  //获得当前节点的属性值
							editor.putInt(key, Integer.parseInt(valueInt));
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				eventType = parser.next();  //产生下一个事件，跳到下一个事件
			}
			// Reached only if the parse finishes; any exception, such as a bad number, skips
			// apply, so no values are written.
			editor.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
