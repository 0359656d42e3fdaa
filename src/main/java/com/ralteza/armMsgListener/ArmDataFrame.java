/*
 * ArmDataFrame holds one reported arm state as values fixed at construction: status, six joint
 * values, button signal, speed and a from value. The constructor copies its arguments without
 * checking them, and nothing can change them afterward.
 */
package com.ralteza.armMsgListener;

public class ArmDataFrame {
    public final int appStatus;
    public final float joint1, joint2, joint3, joint4, joint5, joint6;
    public final int buttonSignal;
    public final float speed;
    public final float from;

    public ArmDataFrame(int appStatus, float joint1, float joint2, float joint3,
                        float joint4, float joint5, float joint6, int buttonSignal, float speed, float from) {
        this.appStatus = appStatus;
        this.joint1 = joint1;
        this.joint2 = joint2;
        this.joint3 = joint3;
        this.joint4 = joint4;
        this.joint5 = joint5;
        this.joint6 = joint6;
        this.buttonSignal = buttonSignal;
        this.speed = speed;
        this.from = from;
    }
}
