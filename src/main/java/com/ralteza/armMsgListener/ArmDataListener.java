/*
 * Turns the float values the native callback reports into an ArmDataFrame and hands it to
 * onDataFrame, which is empty here, so a subclass must override it to see the data.
 */
package com.ralteza.armMsgListener;

public class ArmDataListener implements IArmMessageCallback, IDataToFrame {

    @Override
    public void onDataFrame(ArmDataFrame frame) {

    }

    @Override
    public int getArmData(float appStatus, float joint1,
                          float joint2, float joint3, float joint4, float joint5, float joint6,
                          float buttonSignal, float speed, float from) {

        // The casts truncate toward zero, e.g. 2.9f becomes 2.
        int armAppStatus = (int) appStatus;
        int btnSignal = (int) buttonSignal;

        ArmDataFrame frame = new ArmDataFrame(armAppStatus, joint1, joint2, joint3,
                joint4, joint5, joint6, btnSignal, speed, from);

        onDataFrame(frame);

        return 0;
    }
}
