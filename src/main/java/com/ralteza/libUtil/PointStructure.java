/*
 * Mirrors one native point record for multi-point moves: a speed rate, a move type and three
 * coordinates.
 */
package com.ralteza.libUtil;

import com.sun.jna.Structure;

import java.util.ArrayList;
import java.util.List;

public class PointStructure extends Structure{
    public float speRate;
    public byte type;
    public float[] xyz = new float[3];

    public static class ByReference extends PointStructure implements Structure.ByReference{}
    public static class ByValue extends PointStructure implements Structure.ByValue{}
    /**
     * JNA lays the fields out in this order, so it must match the native struct.
     */
    protected List<String> getFieldOrder(){
        List<String> Field = new ArrayList<>();
        Field.add("speRate");
        Field.add("type");
        Field.add("xyz");
        return Field;
    }
}
