/*
 * Gives the JNA callback signature for a state report, where every field, status and button signal
 * included, arrives as a float.
 */
package com.ralteza.armMsgListener;

import com.sun.jna.Callback;

public interface IArmMessageCallback extends Callback {
    int getArmData(float appStatus, float joint1,
                   float joint2, float joint3, float joint4, float joint5, float joint6,
                   float buttonSignal, float speed, float from);
}
