/*
 * Text helpers: compact number formatting with the 万 and 亿 units, a reflective dump of an object's
 * fields, and a check for whether a string holds a character of a given class.
 */
package com.solnonia.ui;

import java.lang.reflect.Field;
import java.util.ArrayList;

public final class TextFormatter {
  /**
   * Values under 10000, negatives included, print as they are. Values up to 99999999 are cut to
   * whole 万, so 123456 gives 12万. From 100000000 on they show 亿 plus any remaining whole 万:
   * 250030000 gives 2亿3万 and 300005000 gives 3亿.
   */
  public final static String formatWithUnits(long value) {
    String result = null;
    if (value < 10000) {
      result = String.valueOf(value);
    } else if (value >= 100000000) {
      long ge = value % 100000000;
      long yi = value / 100000000;
      StringBuilder builder = new StringBuilder(10);
      builder.append(yi).append('亿');

      if (ge >= 10000) {
        builder.append(ge / 10000).append('万');
      }

      result = builder.toString();
    } else {
      StringBuilder builder = new StringBuilder(10);
      builder.append(value / 10000).append('万');
      result = builder.toString();
    }
    
    return result;
  }
  
  /**
   * Lists declared fields, static ones included, as name=value for primitives, strings and
   * numbers, and as type@identity hash otherwise. A field that cannot be read shows its
   * exception's class name. With deep set it climbs the superclasses, and the parts are joined in
   * reverse so superclass fields come first.
   */
  public static String dumpFields(Object obj, boolean deep) {
    Class cls = obj.getClass();    
    String prefix = cls.getSimpleName() + ":";
    String data = "";    
    ArrayList parts = new ArrayList();
    int capacity = 0;
    
    while (cls != null) {
      Field[] fields = cls.getDeclaredFields();
      String part = "";
      
      for (int i = 0; i < fields.length; i++) {
        Field field = fields[i];
        field.setAccessible(true);
        
        try {
          Object value = field.get(obj);
          Class fieldCls = field.getType();
          
          if (fieldCls.isPrimitive() || fieldCls == String.class || value instanceof Number) {
            part += field.getName() + "=" + value + " ";
          } else {
            part += field.getName() + "=" + fieldCls.getSimpleName() + "@" + 
            System.identityHashCode(value) + " ";
          }
        } catch (Throwable t) {
          part += field.getName() + "=" + t.getClass().getSimpleName() + " ";
        }
      }
      
      parts.add(part);
      capacity += part.length();
      
      if (deep) {
        cls = cls.getSuperclass();
      } else {
        break;
      }
    }
    
    StringBuilder builder = new StringBuilder(capacity);
    
    for (int i = parts.size() - 1; i >= 0; i--) {
      builder.append((String) parts.get(i));
    }
    
    data = builder.toString();
    return prefix + data;
  }
  
  /**
   * Codes are 1 for chars from 0x4E00 to 0x9FAF, 4 for digits, 32 for lowercase, 16 for uppercase
   * and 8 for anything else. It returns true at the first char whose code equals type, so combined
   * values such as 5 never match. An empty string gives false.
   */
  public static boolean containsCharType(String src, int type) {
    boolean found = true;
    int length = src.length();

    for (int i = 0; i < length; i++) {
      char ch = src.charAt(i);
      int charType;
      
      if (ch >= 0x4E00 && ch <= 0x9faf) {
        charType = 1;
      } else if (ch >= '0' && ch <= '9') {
        charType = 4;
      } else if (ch >= 'a' && ch <= 'z') {
        charType = 32;
      } else if (ch >= 'A' && ch <= 'Z') {
        charType = 16;
      } else {
        charType = 8;
      }
      
      if (charType == type) {
        return found;
      }
    }
    
    found = false;
    return found;
  }
}
