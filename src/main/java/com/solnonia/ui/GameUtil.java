/*
 * Static helpers for counting local days, replacing placeholders in order, sizing containers
 * around their children and comparing a cost with two of the actor's fields.
 */
package com.solnonia.ui;

import com.solnonia.data.Actor;
import com.cyvolia.kvm.engine.widget.Container;

import java.util.TimeZone;

public final class GameUtil {
  public final static String[] chineseUnits = { 
    "十", "百", "千", "万", "十万", "百万", "千万", "亿","十亿", "百亿", "千亿" 
  };
  public final static String[] chineseDigits = { 
    "〇", "一", "二", "三", "四", "五", "六", "七", "八", "九" 
  };
  /**
   * Captured once when the class loads, so later changes to the default time zone are not seen.
   */
  static final long timeZoneOffset = TimeZone.getDefault().getRawOffset();
  
  // Whole local calendar days between the given time and now; 0 for non-positive times
  public static long daysSince(long time) {
    long days = 0L;
    if (time > 0L) {
      // Shifting both times into local time makes the division count local midnights, so 23:00 and
      // 01:00 the next day differ by one day.
      long start = time + timeZoneOffset;
      long now = System.currentTimeMillis() + timeZoneOffset;
      days = now / 86400000L - start / 86400000L;
    }
    return days;
  }
  
  /**
   * Each param replaces the first remaining keyword, left to right: keyword "%s", source "%s of
   * %s" and params a, b give "a of b". The loop stops when no keyword is left, unused params are
   * ignored and surplus keywords stay. Each search restarts at index 0, so a replacement that
   * contains the keyword is matched by the next param.
   */
  public static String replaceSequentially(String keyword, String source, String ... params) {
    StringBuilder builder = new StringBuilder(source);
    int kwLen = keyword.length();
    
    for (int i = 0;i < params.length; i++) {
      String replacement = params[i];
      int start = builder.indexOf(keyword);
      
      if (start < 0) {
        break;
      }
      
      builder.replace(start, start + kwLen, replacement);
    }
    
    return builder.toString();
  }
  
  /**
   * Sizes the container to the farthest right and bottom edges of its children. With no children
   * it becomes 0 by 0.
   */
  public static void fitToChildren(Container container) {
    int maxWidth = 0;
    int maxHeight = 0;
    
    for (int i = 0;i < container.getChildCount(); i++) {
      Container child = container.getChild(i);
      int w = child.getX() + child.getWidth();
      
      maxWidth = Math.max(maxWidth, w);
      
      int y = child.getY();
      int h = child.getHeight() + y;
      maxHeight = Math.max(maxHeight, h);
    }
    
    container.setSize(maxWidth, maxHeight);
  }
  
  /**
   * Works like fitToChildren but sets the height only and keeps the current width.
   */
  public static int fitHeightToChildren(Container container) {
    int maxY = 0;
                
    for (int i = 0; i < container.getChildCount(); i++) {
      Container child = container.getChild(i);		
      int y = child.getY();
      int height = child.getHeight() + y;		
      maxY = Math.max(maxY, height);
    }
    
    container.setSize(container.getWidth(), maxY);
    
    return 0;
  }
  
  public static boolean isExpired(long expireTime) {
    Actor actor = Actor.getInstance();
    long now = actor.refund + actor.spent;
    // Whether the player's gold and gift tickets together cover the cost; an equal cost is covered.
    return (expireTime - now) <= 0L;
  }
}
