/*
 * Plays a sprite's frames one tick at a time: setSprite loads sprite data, picks a starting
 * sequence and state and measures bounds, setState selects which run of parts to play, and advance
 * steps through that run. A state is a contiguous slice of a sequence's parts whose start and
 * length come from SpriteData's getBaseValue and getStateValue, cached here as startIndex and
 * frameCount. draw passes the sequence, slice start, frame and playState to SpriteData, which
 * draws part startIndex + frameIndex. acquire and release forward texture loading and freeing to
 * the sprite data, and setSprite releases the previous sprite's textures before switching.
 */
package com.cyvolia.kvm.engine.sprite;

import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.util.Rect2;
import com.cyvolia.kvm.platform.Graphics;

/**
 *
 * 动画播放器
 */
public final class AnimationPlayer {

    SpriteData data;

    /**
     * 动作指针
     */
    int sequenceIndex;

    /**
     * 状态索引
     */
    int stateIndex;
    /**
     * Offset of the current part inside the active state's slice, from 0 to frameCount - 1.
     */
    int frameIndex;
    int frameCount;
    /**
     * True only for the advance call that wraps past the last frame; the next advance clears it.
     */
    public boolean finished;
    /**
     * Passed unchanged to each part's draw; setState sets -2 for certain type and state pairs,
     * markStopped sets -2 directly, otherwise 0.
     */
    byte playState;
    int startIndex;

    Rect2 frameBounds;
    Rect2 maxBounds;
    boolean paused;
    /**
     * Ticks counted on the current part, compared against that part's getRemaining in advance.
     */
    int frameTimer;
    /**
     * True only for the advance call that moved to a new frame.
     */
    public boolean frameChanged;

    public AnimationPlayer() {
        data = null;
        sequenceIndex = -1;
        stateIndex = -1;
        frameBounds = null;
        maxBounds = null;
        paused = false;
        frameTimer = 0;
        frameChanged = false;
    }

    public AnimationPlayer(int path) {
        this();
        setSprite(path);
    }

    /**
     * Widens bounds to include one part, using getWidth and getOffsetX as the part's lowest x and
     * y and getOffsetY and getAnchor as its extent; right and bottom keep only the reach past
     * zero, which callers later turn into full sizes.
     */
    private static void expandBounds(Rect2 bounds, com.cyvolia.kvm.engine.asset.Frame frame) {
        bounds.left = Math.min( bounds.left , frame.getWidth());
        bounds.top = Math.min(bounds.top, frame.getOffsetX());

        if(frame.getWidth() <= 0) {

            // Example: getWidth -10 with getOffsetY 30 pushes right to at least 20; with
            // getOffsetY 8 the part ends before zero and only 0 is offered.
            if(Math.abs(frame.getWidth()) < frame.getOffsetY()) {
                bounds.right = Math.max(bounds.right , frame.getOffsetY() - Math.abs(frame.getWidth()));
            } else {
                bounds.right = Math.max(bounds.right , 0);
            }
        } else {
            bounds.right = Math.max(bounds.right , frame.getWidth() + frame.getOffsetY());
        }

        if(frame.getOffsetX() <= 0) {

            if(Math.abs(frame.getOffsetX()) < frame.getAnchor()) {
                bounds.bottom = Math.max(bounds.bottom , frame.getAnchor() - Math.abs(frame.getOffsetX()));
            } else {
                bounds.bottom = Math.max(bounds.bottom , 0);
            }
        } else {
            bounds.bottom = Math.max(bounds.bottom , frame.getOffsetX() + frame.getAnchor());
        }
    }

    /**
     * Sums getRemaining over the first amount parts of the given state; -1 sums them all, and an
     * amount beyond the state's length sums them all plus 2 per extra part. Example: a 5-part
     * state with amount 3 trims end by 2 and sums three parts; amount 7 starts from (7 - 5) * 2 =
     * 4 and adds all five; amount 0 gives 0.
     */
    public final int getElapsedTime(int sequence , int state , int amount) {
        Frame frame = data.frames[sequence];
        int i =0;
        int start = data.getBaseValue(sequence ,state);
        int end = data.getStateValue(sequence ,state) + start;
        int count = end - start;

        start +=0;
        if(amount > count) {
            i = (amount - count) * 2;
        } else if(amount != -1) {
            end -= (count - amount);
        }

        for( ; start < end ; start++){
            i += frame.parts[start].getRemaining();
        }
        return i;
    }

    public final SpriteData getData() {
        return data;
    }

    public final void setSprite(int path) {

        // Loading the same sprite type again changes nothing, keeping the current state and frame;
        // a different one first frees the old sprite's textures.
        if(data != null) {
            if(data.typeId == path) {
                return;
            }
            release();
        }
        sequenceIndex = -1;
        stateIndex = -1;
        frameIndex = 0;
        frameCount = 0;
        finished = false;
        playState = 0;
        startIndex = 0;
        if(path == -1) {
            data = null;
        } else {

            data = ResourceStore.getFrameSet(path);
            if(data != null) {

                // With stateIndex reset to -1 this selects sequence 0 under state -1, so
                // frameCount and startIndex are refreshed before the starting state is chosen.
                setSequence(0);

                int version = 0;

                int type = data.frames[0].type;

                // The first sequence's type picks the starting state: type 1 uses 4, types 2 and 3
                // use 3, types 4 to 6 use 1, any other type keeps 0.
                switch(type) {

                    case 1:
                        version = 4;
                        break;

                    case 2:
                    case 3:
                        version = 3;
                        break;

                    case 4:
                    case 5:
                    case 6:

                        version = 1;
                        break;

                    default:
                        break;
                }

                setStateIndex(version);

                if(frameBounds == null) {
                    frameBounds = new Rect2();
                }
                Rect2 bound = frameBounds;
                bound.clear();

                int k = 0;
                // frameBounds covers every part of every sequence, whatever state was chosen.
                for( ; k < data.frames.length ; k++) {

                    Frame frame = data.frames[k];

                    for(int j = 0; j < frame.parts.length ; j++){

                        expandBounds(bound, frame.parts[j]);

                    }
                }
                // Turns right and bottom into full width and height by adding the reach below
                // zero; example: left -10 and right 20 give right 30.
                bound.right = (Math.abs(bound.left) + bound.right);
                bound.bottom = (Math.abs(bound.top) + bound.bottom);

                if(maxBounds == null) {
                    maxBounds = new Rect2();
                }

                // maxBounds is measured for sequence 0 and state 0, not for the state just
                // selected.
                computeBounds(maxBounds, 0 , 0);
            }
        }
    }

    public final void setState(int st , int ste) {

        // Re-selecting the current pair keeps the running frame; any change restarts at frame 0
        // and re-reads the slice from SpriteData.
        if(sequenceIndex != st || stateIndex != ste) {

            sequenceIndex = st;
            stateIndex = ste;
            frameIndex = 0;
            finished = false;
            frameCount = data.getStateValue(sequenceIndex ,stateIndex);
            startIndex = data.getBaseValue(sequenceIndex , stateIndex);
            // playState becomes -2 for state 3 on types 1 and 5 and for state 4 on types 2 and 6;
            // every other case sets 0, which also undoes markStopped.
            switch(data.frames[sequenceIndex].type) {

                case 1:
                case 5:
                    playState = (byte) (stateIndex == 3 ? -2 : 0);
                    break;

                case 2:
                case 6:
                    playState = (byte) (stateIndex == 4 ? -2 : 0);
                    break;

                default:
                    playState = 0;

                    break;

            }
        }

    }

    public final void setSequence(int seq) {
        // Keeps the current state index, whose slice is then looked up under the new sequence's
        // type.
        setState(seq , stateIndex);
    }

    /**
     * Same measurement as the frameBounds pass in setSprite but limited to one state's slice; the
     * parameters shadow the fields, so the player's own selection is not used.
     */
    public final void computeBounds(Rect2 bound , int sequenceIndex, int stateIndex) {

        bound.clear();
        Frame frame = data.frames[sequenceIndex];
        int i = data.getBaseValue(sequenceIndex , stateIndex);
        for(int l = i + data.getStateValue(sequenceIndex , stateIndex); i < l ; i++) {
             expandBounds(bound, frame.parts[i]);
        }

        bound.right = Math.abs(bound.left) + bound.right;
        bound.bottom = Math.abs(bound.top) + bound.bottom;
    }

    public final void draw(Graphics g, int x, int y) {
        if(data != null) {
            data.draw(g, x, y, sequenceIndex, startIndex, frameIndex, playState);
        }
    }

    public final void setStateIndex(int index) {
        setState(sequenceIndex, index);
    }

    public final int getMinX() {
        return frameBounds.left;
    }

    public final int getMinY() {
        return frameBounds.top;
    }

    public final int getMaxX() {
        return frameBounds.right;
    }

    public final int getMaxY() {
        return frameBounds.bottom;
    }

    public final Rect2 getMaxBounds() {
        return maxBounds;
    }

    public final void acquire() {
        if(data != null) {
            data.acquireTextures();
        }
    }

    public final void release() {
        if(data != null) {
            data.releaseTextures();
        }
    }

    public final int getSequenceIndex() { return sequenceIndex; }

    public final void markStopped() {
        playState = -2;
    }

    public final int getStateIndex() {
        return stateIndex;
    }

    public final int getFrameIndex() {
        return frameIndex;
    }

    public final void resetFrame() {
        // Only the frame index is reset; frameTimer, finished and frameChanged keep their values.
        if(frameIndex > 0) {
            frameIndex = 0;
        }
    }

    public final int getFrameCount() {
        return frameCount;
    }

    /**
     * Total getRemaining over the current state's slice, the same sum getElapsedTime returns for
     * amount -1.
     */
    public final int getCurrentFrameTime() {
        Frame frame = data.frames[sequenceIndex];
        int len = startIndex + frameCount;

        int i = 0;

        for(int j = startIndex ; j < len; j++){
            i += frame.parts[j].getRemaining();
        }

        return i;
    }

    /**
     * Builds a new rectangle on each call, the same way as frameBounds; with no data only the
     * final size step runs.
     */
    public final Rect2 computeFullBounds() {

        Rect2 rect = new Rect2();

        if(this.data != null) {
            for(int k=0;k < this.data.frames.length;k++) {
                Frame frame = this.data.frames[k];

                for (int j = 0; j < frame.parts.length; j++) {

                    expandBounds(rect, frame.parts[j]);
                }
            }
        }

        rect.right = (Math.abs(rect.left) + rect.right);
        rect.bottom = (Math.abs(rect.top) + rect.bottom);

        return rect;
    }

    public final void advance() {

        finished = false;
        frameChanged = false;
        if(data != null) {
            // Any failure to reach the current part, such as a sequence index of -1 or a part
            // index past the array, ends the tick silently.
            int i = startIndex+frameIndex;
            com.cyvolia.kvm.engine.asset.Frame frame = null;
            try {
                frame = data.frames[sequenceIndex].parts[i];
            } catch (Exception e) {
                return;
            }
            // A part lasts getRemaining + 1 calls: with getRemaining 2 the timer goes 0, 1, 2 and
            // the next call moves on. Wrapping past frameCount restarts at frame 0 and sets
            // finished for this call only.
            if(frameTimer >= frame.getRemaining()){
                frameTimer = 0;
                frameIndex += 1;
                frameChanged = true;
                if(frameIndex >= frameCount) {
                    frameIndex = 0;
                    frameTimer = 0;
                    finished = true;
                }
            } else {
                frameTimer++;
            }
        }
    }
}
