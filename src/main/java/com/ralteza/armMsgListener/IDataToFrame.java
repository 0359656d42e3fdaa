/*
 * Receives each ArmDataFrame built from native arm data.
 */
package com.ralteza.armMsgListener;

public interface IDataToFrame {
    void onDataFrame(ArmDataFrame frame);
}
