/*
 * Turns raw down, move and up touch events into per-frame X and Y offsets, with a short coast
 * after a quick flick. track records the latest move delta and counts pending moves; applyX and
 * applyY, called once per frame, add that delta to a coordinate and use up one pending move. When
 * the finger lifts within 150 ms of the last move, each axis with a non-zero delta switches to
 * inertia, where the delta shrinks by a clamped velocity on every apply until it reaches zero.
 * isMovingX and isMovingY report whether pending moves or inertia remain.
 */
package com.cyvolia.kvm.engine.util;

/**
 * 轨迹追踪器
 * <p>
 * 追踪屏幕上的触点在X轴和Y轴上的移动。快速滑动后抬起时，
 * 位移会带有逐步衰减的惯性。
 */
public final class TouchTracker {

    /**
     * 上一次触点的屏幕坐标
     */
    private int lastX, lastY;

    /**
     * 触点在X轴和Y轴上的位移
     */
    private int dx, dy;

    /**
     * 触点在X轴和Y轴上尚未处理的移动次数
     */
    private int xPressCount, yPressCount;

    /**
     * 指定速度在X轴和Y轴时的最小和最大值
     */
    private int minVelX = 2, minVelY = 2, maxVelX = 4, maxVelY = 4;

    /**
     * 当前速度
     */
    private int velX = minVelX, velY = minVelY;

    /**
     * 在X轴上是否处于惯性滑动状态
     */
    private boolean xMoving;

    /**
     * 最后一次移动事件的时间，用于判断抬起时是否为快速滑动
     */
    private long downTime;

    /**
     * 在Y轴上是否处于惯性滑动状态
     */
    private boolean yMoving;

    /**
     * Clears pending moves, the delta and inertia on X, so applyX leaves coordinates unchanged
     * until the next move.
     */
    public void endX() {
        xPressCount = 0;
        dx = 0;
        xMoving = false;
    }

    public void endY() {
        yPressCount = 0;
        dy = 0;
        yMoving = false;
    }

    public void reset() {
        endX();
        endY();
    }

    /**
     * 处理触摸事件，记录位移并在快速滑动后抬起时开始惯性滑动
     * @param action 事件类型：0按下，2移动，1抬起
     * @param x 触点横坐标
     * @param y 触点纵坐标
     * @return 已连续移动多次，或抬起时开始了惯性滑动时返回true
     */
    public boolean track(int action, int x, int y) {

        // The action codes equal Android's MotionEvent down, up and move values; DOWN_TIME is the
        // flick window in milliseconds.
        final int ACTION_DOWN = 0;
        final int ACTION_MOVE = 2;
        final int ACTION_UP = 1;
        final int DOWN_TIME = 150;

        if (action == ACTION_DOWN) {
            lastX = x;
            lastY = y;
            reset();
            return false;
        } else if (action == ACTION_MOVE) {
            // The delta is measured from the previous event, not from the press point, and a later
            // move overwrites it, so every pending count applies the most recent delta.
            dx = x - lastX;
            dy = y - lastY;

            ++xPressCount;
            ++yPressCount;

            lastX = x;
            lastY = y;

            downTime = System.currentTimeMillis();

            // Returns true only while more than one move is waiting to be applied on either axis.
            if (xPressCount > 1 || yPressCount > 1) {
                return true;
            }
        } else if (action == ACTION_UP) {
           // A lift counts as a flick only within DOWN_TIME of the last move; otherwise pending
           // moves keep draining as usual and false is returned.
           if ( System.currentTimeMillis() - downTime < DOWN_TIME) {
               if (dx != 0) {
                   xMoving = true;

                   // velX takes dx's sign with its size clamped to 2..4: a dx of 10 gives 4, a dx
                   // of -1 gives -2 and a dx of 3 stays 3.
                   velX = dx;
                   if (dx > 0) {
                       if (velX < minVelX) {
                           velX = minVelX;
                       } else if (velX > maxVelX) {
                           velX = maxVelX;
                       }
                   } else if (dx < 0) {
                       if (velX > -minVelX) {
                           velX = -minVelX;
                       } else if (velX < -maxVelX) {
                           velX = -maxVelX;
                       }
                   }
               }

               if (dy != 0) {
                   yMoving = true;

                   velY = dy;
                   if (dy > 0) {
                       if (velY < minVelY) {
                           velY = minVelY;
                       } else if (velY > maxVelY) {
                           velY = maxVelY;
                       }
                   }

                   if (dy < 0) {
                       if (velY > -minVelY) {
                           velY = -minVelY;
                       } else if (velY < -maxVelY) {
                           velY = -maxVelY;
                       }
                   }
               }
               // True on any quick lift, even when both deltas were zero and no inertia started.
               return true;
           }
        }

        return false;
    }

    public boolean isMovingX() {
        // True while moves are pending or inertia is active on X.
        return !(xPressCount == 0 && !xMoving);
    }

    public boolean isMovingY() {
        return !(yPressCount == 0 && !yMoving);
    }

    public int applyX(int initialX) {
        // Inertia subtracts velX before adding, so a dx of 10 with velX 4 moves the coordinate by
        // 6, then 2, then 0, because dx would go to -2 and is clamped to zero, which also ends
        // inertia.
        if (xMoving) {
            if (dx > 0) {
                dx -= velX;
                if (dx < 0) {
                    dx = 0;
                    xMoving = false;
                }
            } else if (dx < 0) {
                dx -= velX;
                if (dx > 0) {
                    dx = 0;
                    xMoving = false;
                }
            } else {
                xMoving = false;
            }
            initialX += dx;
        } else if (xPressCount > 0) {
            initialX += dx;
            --xPressCount;
        }
        return initialX;
    }

    /**
     * Mirrors applyX on the Y axis, using dy, velY and yPressCount.
     */
    public int applyY(int initialY) {
        if (yMoving) {
            if (dy > 0) {
                dy -= velY;
                if (dy < 0) {
                    dy = 0;
                    yMoving = false;
                }
            } else if (dy < 0) {
                dy -= velY;
                if (dy > 0) {
                    dy = 0;
                    yMoving = false;
                }
            } else {
                yMoving = false;
            }
            initialY += dy;
        } else if (yPressCount > 0) {
            initialY += dy;
            --yPressCount;
        }
        return initialY;
    }
}
