package com.solnonia.quest;

/**
 * 单个奖励条目：类型与描述文字。
 */
final class QuestEntry {
  // 条目类型值（决定图标种类）
  byte kind;

  // 条目文本描述（显示在图标上方）
  String text;
}
