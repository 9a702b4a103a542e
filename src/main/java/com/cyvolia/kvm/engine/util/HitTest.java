package com.cyvolia.kvm.engine.util;

import java.util.Random;

/**
 * 游戏里使用频繁的算法集合
 */
public final class HitTest {

    /** 随机数产生器*/
    static Random random  = new Random();

    /**
     * 点与矩形碰撞检测，矩形范围包括了点的位置才返回true
     *
     * @param x
     *            点的横坐标
     * @param y
     *            点的纵坐标
     * @param x2
     *            矩形的横坐标
     * @param y2
     *            矩形的纵坐标
     * @param w2
     *            举行的宽度
     * @param h2
     *            矩形的高度
     *
     */
    public static boolean contains(final int x, final int y,
                                      final int x2, final int y2, final int w2, final int h2) {
        // Both edges are inclusive, so with x2=0 and w2=10 the point x=10 still counts as inside.
        return x >= x2 && x <= x2 + w2 && y >= y2 && y <= y2 + h2;
    }

    /**
     * 判断两个矩形是否相交，相交就返回true
     *
     * @param x
     *            第一个矩形的横坐标
     * @param y
     *            第一个矩形的纵坐标
     * @param w
     *            第一个矩形的宽度
     * @param h
     *            第一个矩形的高度
     * @param x2
     *            第二个矩形的横坐标
     * @param y2
     *            第二个矩形的纵坐标
     * @param w2
     *            第二个矩形的宽度
     * @param h2
     *            第二个矩形的高度
     *
     * @return 相交就返回true
     */
    public static boolean intersects(final int x, final int y,
                                       final int w, final int h, final int x2, final int y2, final int w2, final int h2) {
        // Rectangles whose edges only touch count as overlapping, matching the inclusive bounds of
        // contains.
        return x + w >= x2 && x <= x2 + w2 && y + h >= y2 && y <= y2 + h2;
    }

    /**
     * 获得X和Y到指定值只前进指定的量。
     * @param xy 要移动的X或Y
     * @param toXY 要移动到的X或Y
     * @param shift  移动量
     * @return   移动后的值
     */
    public static final int approach(int xy,int toXY,int shift){
        // Steps by shift without passing the target, e.g. from 3 toward 10 by 5 gives 8, then 10.
        if(xy < toXY )
        {
            xy = xy + shift;
            if(xy > toXY)
            {
                xy = toXY;
            }
        }
        else if(xy > toXY)
        {
            xy = xy - shift;
            if(xy < toXY)
            {
                xy = toXY;
            }
        }
        return xy;
    }

    /**
     * 生成一个随机数
     * @return 0到base-1之间的随机数
     */
    public static int random(int base){
        // Masking clears the sign bit so the remainder is never negative; a base of zero throws
        // ArithmeticException.
        return  ( random.nextInt() & 0x7fffffff) % base;
    }

    /**
     * 获得int的属性值
     */
    public static int parseInt(final String s,final int def)
    {
        int value = def;
        // Null or blank input returns def. The untrimmed string is parsed, so padded digits also
        // fall back to def.
        if (s != null && s.trim().length() > 0) {
            try {
                value = Integer.parseInt(s);
            } catch (Exception e) {
                value = def;
            }
        }
        return value;
    }

    /**
     * 获得long的属性值
     */
    public static long parseLong(final String s,final long def)
    {
        long value = def;
        if (s != null && s.trim().length() > 0) {
            try {
                value = Long.parseLong(s);
            } catch (Exception e) {
                value = def;
            }
        }
        return value;
    }

    /**
     * 获得布尔型属性值
     */
    public static boolean parseBoolean(final String s,final boolean def)
    {
        boolean value = def;
        if (s != null && s.trim().length() > 0) {
            try {
                // parseBoolean never throws: any text other than "true" in any case yields false,
                // not def.
                value = Boolean.parseBoolean(s);
            } catch (Exception e) {
                value = def;
            }
        }
        return value;
    }

    /**
     * 获得16进制属性值
     */
    public static int parseColor(final String s,final int def)
    {
        int value = def;
        if (s != null && s.trim().length() > 0) {
            try {
                // Longer strings go through Long and are narrowed, so eight hex digits with the
                // top bit set become negative, e.g. "FFFFFFFF" gives -1.
                if(s.length() > 7){
                    value = (int)Long.parseLong(s, 16);
                }
                else{
                    value = Integer.parseInt(s, 16);
                }

            } catch (Exception e) {
                value = def;
            }
        }
        return value;
    }

}
