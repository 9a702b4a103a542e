/*
 * A plain holder of shop save fields, with no methods.
 */
package com.solnonia.shop2;

import java.util.ArrayList;

public final class ShopSaveData {
    public long updateTime;
    public boolean enabled;
    public int count;
    public ArrayList records;
    public long totalValue;

}
