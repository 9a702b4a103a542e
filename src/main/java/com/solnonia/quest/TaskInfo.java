/*
 * Holds one task entry's name, count, state byte and difficulty, which starts at 1.
 */
package com.solnonia.quest;

/**
 * 任务条目数据
 */
public class TaskInfo {
    public String name;
    public int count;
    public byte state;
    public byte difficulty = 1;
}
