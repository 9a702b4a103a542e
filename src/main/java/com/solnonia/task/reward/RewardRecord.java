/*
 * Plain data holder with a name, a long value, a type byte and an item list presized for ten, plus
 * a 60-second timeout constant in milliseconds.
 */
package com.solnonia.task.reward;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class RewardRecord {

    /** 60 秒 */
    public static final long TIMEOUT_MS = TimeUnit.SECONDS.toMillis(60);

    /** 名字 */
    public String name;

    public long value;

    public byte type;

    public ArrayList items = new ArrayList(10);
}
