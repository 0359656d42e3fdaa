/*
 * Declares the native functions the program calls, mapped by JNA to exports of the library named
 * by dllName; each Java method name must match an exported symbol exactly. Primitive arguments
 * pass by value, arrays pass as pointers, and the ByReference types give the native side memory to
 * write results into.
 */
package com.ralteza.armInterface;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.PointerByReference;
import com.ralteza.armMsgListener.IArmMessageCallback;
import com.ralteza.libUtil.PointStructure;

public interface DllInterface extends Library {
    public final String dllName = "EduDeltaDLL";
    /**
     * Loaded when the interface is first initialized; if the library cannot be found JNA throws an
     * error, so the first use of INSTANCE fails.
     */
    public static final DllInterface INSTANCE = Native.loadLibrary(dllName,DllInterface.class);

    public int SetControlSignel(Pointer handel, byte sig);

    public String SearchBrobot();

    /**
     * listener is a JNA callback the native side invokes with arm data; it must stay reachable
     * while connected or it may be garbage collected.
     */
    public int ConnectBrobot(String comName, int baudrate, IArmMessageCallback listener, PointerByReference p_handel);

    public void DisConnectBrobot(Pointer handel);

    public void SetCmdTimeOut(Pointer handel, int cmdTimeOut);

    public void SetCmdRepeat(Pointer handel, int repeatNum);

    public int ConnectBrobotPing(Pointer handel, byte status);

    public int ExecuteArmResetFunction(Pointer handel);

    public int ExecuteArmEmergentResetFunction(Pointer handel);

    public int ShutdownRoboticArm(Pointer handel);

    public int SetObstacleCurrentThreshold(Pointer handel, float cur);

    /**
     * Takes no handle, unlike the commands around it.
     */
    public void WaitThreadExit();

    public int SetMovementSpeedRate(Pointer handel, float speRate);

    public int SetJointGoalPosition(Pointer handel, float[] joint);

    public int ControlTwoPointMovement(Pointer handel, byte type, float[] coor);

    /**
     * JNA writes the structure array into one contiguous block before the call.
     */
    public int ControlMultiPointMovement(Pointer handel, byte num, PointStructure[] points);

    public int ControlTrajectoryMovement(Pointer handel, byte num, float[] trajectory);

    public int ControlRelativeMovement(Pointer handel, float[] delta);

    public int ControlDoorMovement(Pointer handel, float doorheight, float[] coor);

    public int ControlArcMovement(Pointer handel, float[] Midpoint, float[] Endpoint);

    public int GetAmountOfAccessories(Pointer handel, ByteByReference num);

    public int GetIDOfAccessories(Pointer handel, byte[] id);

    public int SetAccessoryParametersChar(Pointer handel, byte accessoryid, byte functionid, byte value);

    public int SetAccessoryParametersFloat(Pointer handel, byte accessoryid, byte functionid, float value);

    public int GetAccessoryParametersChar(Pointer handel, byte accessoryid, byte functionid, byte[] value);

    public int GetAccessoryParametersFloat(Pointer handel, byte accessoryid, byte functionid, float[] value);

    public int GetIOInputBitStatus(Pointer handel, byte index, ByteByReference input);

    public int SetIOOutputBitStatus(Pointer handel, byte index, byte output);

    public int ClearIOInputAndOutput(Pointer handel);

    public int ControlAirPumpAction(Pointer handel, byte action);
}
