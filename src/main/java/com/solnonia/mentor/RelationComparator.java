/*
 * Orders relation entries so that unlocked ones come first and entries in the same state are
 * ordered by name.
 */
package com.solnonia.mentor;

import java.util.Comparator;

final class RelationComparator implements Comparator {

  @Override
  public final int compare(Object o1, Object o2) {
    ApprenticeDetailPanel c1 = (ApprenticeDetailPanel)o1;
    ApprenticeDetailPanel c2 = (ApprenticeDetailPanel)o2;
    
    boolean c1_online = c1.getInfo().unlocked;
    boolean c2_online = c2.getInfo().unlocked;

    // 在线的排在前面, 其余按名字排序
    if (!c1_online || c2_online) {
      if (!c1_online && c2_online)
        return 1;
      int byName = c1.getInfo().name.compareTo(c2.getInfo().name);
      if (byName != 0)
        return byName;
      if (c1.getInfo().name.equals(c2.getInfo().name))
        return 0;
    }
    
    return -1;
  }
}
