/*
 * Holds one sprite's texture handles and sequences, loaded by readFrom, and answers where each
 * state's run of parts starts and how long it is. Each sequence keeps a type, a values array and
 * its parts; getBaseValue and getStateValue switch on the type to decide which values give a
 * state's start and length. AnimationPlayer uses these two answers to choose the parts it plays,
 * then calls draw with start plus frame. acquireTextures and releaseTextures pass every handle to
 * ResourceStore, so readFrom must run before either.
 */
package com.cyvolia.kvm.engine.sprite;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.platform.Graphics;

public final class SpriteData {

    private int[] textureHandles;
    Frame[] frames;
    public int typeId;
    public int loopCount = 0;

    /**
     * Length of a state's slice. Type 3 knows states 3 and 4, type 4 states 1 and 2, and any other
     * state there yields 0; types 5 and 6 map state 1, 2 and anything else to values[1], values[2]
     * and values[3]; other types use values[1] for every state.
     */
    public final int getStateValue(int index , int step) {
        short value = 0;
        Frame frame = frames[index];
        switch (frame.type) {
            case 3:
                if(step == 3) {
                    value = frame.values[1];
                } else if(step == 4){
                    value = frame.values[2];
                }
                break;
            case 4:
                if(step == 1) {
                    value = frame.values[1];
                } else if(step == 2){
                    value = frame.values[2];
                }
                break;

            case 5:
            case 6:

                if(step == 1) {
                    value = frame.values[1];
                } else if(step == 2){
                    value = frame.values[2];
                } else {
                    value = frame.values[3];
                }

                break;

            default:
                // When readFrom read one value, values[1] is the part count, so the state spans
                // every part.
                value = frame.values[1];
                break;
        }

        return value;
    }

    public SpriteData() {
        loopCount = 0;
        frames = null;
        textureHandles = null;
    }

    public final void acquireTextures() {
        for(int i=0;i < textureHandles.length;i++) {
            ResourceStore.loadImage(textureHandles[i]);
        }
    }

    public final void readFrom(DataReader reader) {
        // Read layout: a short count of texture handles and that many shorts, a byte sequence
        // count, then per sequence a type byte, a byte value count, the values as shorts, a short
        // part count and the parts.
        textureHandles = new int[reader.readShort()];
        for(int i=0;i < textureHandles.length;i++) {
            textureHandles[i] = reader.readShort();
        }
        int count = reader.readByte();
        frames = new Frame[count];
        for(int i=0;i<count;i++) {
            Frame frame = new Frame(this);
            frame.type = reader.readByte();

            int num = reader.readByte();

            frame.values = new short[num + 1];

            for (int j = 0; j < num; j++) {
                frame.values[j] = reader.readShort();
            }

            // the last slot holds the part count
            num = ((int) reader.readShort());
            frame.values[frame.values.length - 1] = (short) num;

            frame.parts = new com.cyvolia.kvm.engine.asset.Frame[num];

            for (int k = 0; k < num; k++) {
                frame.parts[k] = new com.cyvolia.kvm.engine.asset.Frame();
                frame.parts[k].readFrom(reader);
            }
            frames[i] = frame;
        }
    }

    /**
     * Part index is step (the state's start index, getBaseValue) plus frame, so both must stay
     * within parts.
     */
    final void draw(Graphics g, int x, int y, int index, int step, int frame, byte playState) {
        Frame f = this.frames[index];

        com.cyvolia.kvm.engine.asset.Frame child = f.parts[step + frame];

        child.draw(g, x, y, playState, textureHandles);
    }

    /**
     * Start of a state's slice: 0 for state 3 of type 3 and state 1 of types 4 to 6, values[0] for
     * the next state, values[1] for any other state of types 5 and 6, and 0 otherwise. Example: a
     * type 4 sequence with values {4, 4, 6, 10} plays parts 0 to 3 in state 1 and parts 4 to 9 in
     * state 2.
     */
    public final int getBaseValue(int index , int step) {

        short value = 0;
        Frame frame = frames[index];

        switch(frame.type) {

            case 3:
                if(step ==3) {
                    value = 0;
                } else if(step == 4){
                    value = frame.values[0];
                }
                break;

            case 4:
                if(step ==1) {
                    value = 0;
                } else if(step == 2){
                    value = frame.values[0];
                }
                break;

            case 5:
            case 6:

                if(step ==1) {
                    value = 0;
                } else if(step == 2){
                    value = frame.values[0];
                } else {
                    value = frame.values[1];
                }
                break;
            default:
                break;
        }

        return value;
    }

    public final void releaseTextures() {
        for(int i=0;i < textureHandles.length;i++) {
            ResourceStore.releaseImage(textureHandles[i]);
        }
    }
}
