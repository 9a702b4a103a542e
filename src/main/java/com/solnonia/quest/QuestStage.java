package com.solnonia.quest;

import com.cyvolia.io.DataReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务关卡信息类，继承自 TaskInfo。
 * <p>
 * 在 TaskInfo 的基础上扩展了关卡相关的属性：
 * 当前位置索引、任务标志、附加文本、奖励数量，
 * 以及各关卡的类型、数量和描述列表。
 * <p>
 * 数据结构:
 * 1. 任务名称(UTF)
 * 2. 关卡数量(Int)
 * 3. 每个关卡数据:
 *    a. 类型(Byte)
 *    b. 数量(Int)
 *    c. 描述(UTF)
 * 4. 附加文本(UTF): 仅当 type 为 2 时出现
 * 5. 任务标志(Byte)
 */
public final class QuestStage extends TaskInfo {
  // 任务标志
  private byte flag;

  // 奖励数量
  private int rewardAmount;

  // 附加文本
  private String extraText;

  // 关卡描述列表（存储每个关卡的描述文本）
  private List descriptions;

  // 关卡类型列表（存储每个关卡的类型标识）
  private List kinds;

  // 关卡数量列表（存储每个关卡的数量）
  private List counts;

  // 当前关卡位置索引
  private int position;

  /** 构造函数，初始化关卡信息的各项数据容器，并将难度等级设为2 */
  public QuestStage() {
    // Difficulty 2 marks a stage. QuestController casts to QuestStage and shows rich text for that
    // value.
    descriptions = new ArrayList(5);
    kinds = new ArrayList(5);
    counts = new ArrayList(5);
    position = 0;
    super.difficulty = 2;
  }

  /**
   * 获取当前关卡的描述文本。
   * <p>
   * 通过 descriptions 列表配合当前位置索引查找。
   *
   * @return 关卡描述文本，列表为空时为 null
   */
  public final String getDescription() {
    // position must stay below the list size. readFrom does not change it, so call reset after new
    // data when needed.
    return descriptions.size() <= 0 ? null : (String) descriptions.get(position);
  }

  /**
   * 设置任务标志。
   *
   * @param flag 任务标志值
   */
  public final void setFlag(byte flag) {
    this.flag = flag;
  }

  /**
   * 设置奖励数量。
   *
   * @param amount 奖励数量
   */
  public final void setRewardAmount(int amount) {
    this.rewardAmount = amount;
  }

  /**
   * 从数据读取器中读取填充关卡信息。
   * <p>
   * 依次从 DataReader 中读取任务名称、各关卡数据、
   * 可选的附加文本和任务标志。
   *
   * @param reader 数据读取器
   * @param type   任务形式标志，为 2 时额外读取附加文本
   */
  public final void readFrom(DataReader reader, byte type) {
    byte kind;
    int count;
    String desc;
    kinds.clear();
    counts.clear();
    descriptions.clear();
    // Read order must match the sender: name, entry count, then per entry a kind byte, a count int
    // and a description, the extra text only for type 2, then the flag.
    name = reader.readString();
    int entryCount = reader.readInt();
    for (int i = 0; i < entryCount; ++i) {
      kind = reader.readByte();
      kinds.add(Byte.valueOf(kind));
      count = reader.readInt();
      counts.add(Integer.valueOf(count));
      desc = reader.readString();
      descriptions.add(desc);
    }
    // For other types, extraText keeps the value from an earlier read.
    if (type == 2) {
      extraText = reader.readString();
    }
    flag = reader.readByte();
  }

  /**
   * 获取当前关卡的数量。
   * <p>
   * 通过 counts 列表配合当前位置索引查找。
   *
   * @return 当前关卡的数量，列表为空时为 -1
   */
  public final int getCount() {
    return counts.size() <= 0 ? -1 : ((Integer) counts.get(position)).intValue();
  }

  /**
   * 将关卡位置推进到下一个关卡。
   * <p>
   * 若已到达列表末尾则返回 false。
   *
   * @return true 表示成功推进，false 表示已到达列表末尾
   */
  public final boolean advance() {
    // Stops at the last index. With three descriptions, position goes 0, 1, 2 and the next call
    // returns false. An empty list returns false at once.
    if (position >= descriptions.size() - 1)
      return false;
    ++position;
    return true;
  }

  /** 重置关卡位置到起始状态（索引0） */
  public final void reset() {
    position = 0;
  }

  /**
   * 获取当前关卡的类型。
   *
   * @return 当前关卡的类型，列表为空时为 -1
   */
  public final int getImageId() {
    return kinds.size() <= 0 ? -1 : ((Byte) kinds.get(position)).byteValue();
  }

  /**
   * 获取任务标志。
   *
   * @return 任务标志值
   */
  public final byte getFlag() {
    return flag;
  }

  /**
   * 获取奖励数量。
   *
   * @return 奖励数量
   */
  public final int getRewardAmount() {
    return rewardAmount;
  }

  /**
   * 获取附加文本。
   *
   * @return 附加文本，未读取时为 null
   */
  public final String getExtraText() {
    return extraText;
  }

}
