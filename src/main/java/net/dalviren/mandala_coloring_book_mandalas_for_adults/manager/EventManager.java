/*
 * Static helpers that put one to three string key/value pairs into a Bundle and send them as a
 * named Firebase event through AnalyticsCenter. Screen names are forwarded as screen events and
 * also recorded in firebaseEvents.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.manager;

import android.os.Bundle;

import com.common.android.analyticscenter.AnalyticsCenter;

import java.util.ArrayList;
import java.util.List;

public class EventManager {

    /**
     * Grows by one entry per sendScreenEvent call and is not cleared here, so it keeps every
     * screen name sent in this process.
     */
    public static List<String> firebaseEvents = new ArrayList<>();
    public static void sendEvent(String ID, String name, String content){

        Bundle _bundle = new Bundle();
        _bundle.putString(name, content);
        AnalyticsCenter.getInstace().sendEvent2Firebase(ID, _bundle);
    }
    public static void sendEvent(String ID, String name, String content, String name1, String content1){

        Bundle _bundle = new Bundle();
        // If name1 equals name, putString overwrites it, so only content1 is sent for that key.
        _bundle.putString(name, content);
        _bundle.putString(name1, content1);
        AnalyticsCenter.getInstace().sendEvent2Firebase(ID, _bundle);
    }
    public static void sendEvent(String ID, String name, String content, String name1, String content1, String name2, String content2){

        Bundle _bundle = new Bundle();
        _bundle.putString(name, content);
        _bundle.putString(name1, content1);
        _bundle.putString(name2, content2);
        AnalyticsCenter.getInstace().sendEvent2Firebase(ID, _bundle);
    }
    public static void sendScreenEvent(String name){
        AnalyticsCenter.getInstace().sendScreenEvent(name);
        firebaseEvents.add(name);
    }
}
