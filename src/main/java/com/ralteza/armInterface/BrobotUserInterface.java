/*
 * Wraps the native arm library behind Java methods: each method forwards its arguments to the
 * matching DllInterface call and hands back the native status code, or, for the getters, the data
 * read on success. The usual order is searchBrobot to list ports, connectBrobot to open one and
 * fill in a handle, then commands that take that Pointer handle, and disConnectBrobot at the end.
 * Every method is synchronized, so calls made through one instance run one at a time. Getters
 * return Object: a Byte or list on success, or the Integer status otherwise.
 */
package com.ralteza.armInterface;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.PointerByReference;
import com.ralteza.armErrorCode.BrobotErrorCode;
import com.ralteza.armMsgListener.IArmMessageCallback;
import com.ralteza.libUtil.PointStructure;

import java.util.ArrayList;

public class BrobotUserInterface{

    /*设置机械臂所用的控制的模式
     * 输入值：    handel:DLLHandel,sig:PC或伺服
     * 返回值：    状态码
     * */
    public synchronized int setControlSignel(Pointer handel, byte sig){
        // The status comes straight from the native call; no mapping or check is applied here, as
        // with every int-returning command below.
        int status = DllInterface.INSTANCE.SetControlSignel(handel, sig);
        return status;
    }

    /*
     * 函数功能：搜索手臂连接的串口
     * 参数：
     * return 所有手臂连接的串口
     * */
    public synchronized String[] searchBrobot(){
        String msg = DllInterface.INSTANCE.SearchBrobot();
        // The native result is one space-separated string, so for example "COM3 COM5" becomes the
        // array {"COM3", "COM5"}.
        String[] coms = msg.split(" ");
        return coms;
    }

    /*
     * 函数功能：连接手臂
     * 参数：
     * comName;
     * baudrate;
     * listener;
     * p_handel;
     * return ： 状态码
     * */
    public synchronized int connectBrobot(String comName, int baudrate, IArmMessageCallback listener, PointerByReference p_handel){
        // p_handel is an out-parameter the native call fills; the Pointer it then holds is the
        // handel the other methods take.
        int status = DllInterface.INSTANCE.ConnectBrobot(comName, baudrate, listener,p_handel);
        // Only a successful connection starts the waiting thread, so a failed connect leaves no
        // extra thread behind.
        if(status == BrobotErrorCode.BRobotConnect_NoError){
            // WaitThreadExit is run on its own thread so that, if it waits, it neither holds this
            // object's lock nor delays returning the status to the caller.
            Thread wait = new Thread(new Runnable(){
                @Override
                public void run() {
                    DllInterface.INSTANCE.WaitThreadExit();//wait process exit
                }
            });
            wait.start();
        }
        return status;
    }

    /*
     * 函数功能：断开手臂
     * 参数：Handel
     * return 暂无返回值
     * */
    public synchronized void disConnectBrobot(Pointer handel){
        // The native call returns nothing, so a failed disconnect is not reported to the caller.
        DllInterface.INSTANCE.DisConnectBrobot(handel);
    }

    /*
     * 函数功能：设置超时时间
     * 参数：
     * cmdTimeOut 时间值
     * */
    public synchronized void setCmdTimeOut(Pointer handel, int cmdTimeOut){
        // The native call returns void, so this method cannot report whether the timeout was
        // applied.
        DllInterface.INSTANCE.SetCmdTimeOut(handel, cmdTimeOut);
    }

    /*
     * 函数功能：设置重复发送次数
     * 输入值：repeatNum
     * */
    public synchronized void setCmdRepeat(Pointer handel, int repeatNum){
        // Like setCmdTimeOut, no result is reported.
        DllInterface.INSTANCE.SetCmdRepeat(handel, repeatNum);
    }

    /*
     * 函数功能：连接手臂，做系统握手
     * 参数：DLLHandel, status
     * return：跟status功能有关。跟机械手握手，如果成功，那么返回PACKETTXRXSUCCEED
     * */
    public synchronized int connectBrobotPing(Pointer handel, byte status){
        int runStatus =DllInterface.INSTANCE.ConnectBrobotPing(handel, status);
        return runStatus;
    }

    /*
     * 函数功能：重置机械臂
     * 参数：handel
     * return：状态码
     * */
    public synchronized int executeArmResetFunction(Pointer handel){
        int status = DllInterface.INSTANCE.ExecuteArmResetFunction(handel);
        return status;
    }

    /*
     * 函数功能：执行急停指令
     * 参数：handel
     * return：状态码
     * */
    public synchronized int executeArmEmergentResetFunction(Pointer handel){
        int status = DllInterface.INSTANCE.ExecuteArmEmergentResetFunction(handel);

        return status;
    }

    /*
     * 函数功能：关闭机械臂。
     * 参数：handel
     * return：状态码
     * */
    public synchronized int shutdownRoboticArm(Pointer handel){
        int status = DllInterface.INSTANCE.ShutdownRoboticArm(handel);

        return status;
    }

    /*
     * 函数功能：设置机械臂停止电流
     * 参数：cur
     * return：状态码
     * */
    public synchronized int setObstacleCurrentThreshold(Pointer handel, float cur){
        int status = DllInterface.INSTANCE.SetObstacleCurrentThreshold(handel, cur);

        return status;
    }

    /*
     * 函数功能：设置机械臂移动速率
     * 参数：speRate
     * return：状态码
     * */
    public synchronized int setMovementSpeedRate(Pointer handel, float speRate){
        int status = DllInterface.INSTANCE.SetMovementSpeedRate(handel, speRate);

        return status;
    }

    /*
     * 函数功能：设置机械臂去到相应的点，使用绝对关节数据
     * 参数：joint数组
     * return：状态码
     * */
    public synchronized int setJointGoalPosition(Pointer handel, float[] joint){
        // joint is passed as a native float array; its required length is set by the native
        // library, and this method does not check it.
        int status = DllInterface.INSTANCE.SetJointGoalPosition(handel, joint);

        return status;
    }

    /*
     * 函数功能：控制机械臂在两个点位之间进行运动
     * 参数：type：运动方式，coor：坐标
     * return：状态码
     * */
    public synchronized int controlTwoPointMovement(Pointer handel, byte type, float[] coor){
        int status = DllInterface.INSTANCE.ControlTwoPointMovement(handel, type, coor);

        return status;
    }

    /*
     * 函数功能：控制机械臂在多个点位之间进行运动
     * 参数：num：点数，points：PointStructure数组
     * return：状态码
     * */
    public synchronized int controlMultiPointMovement(Pointer handel, byte num, PointStructure[] points){
        // points is passed as a contiguous array of native structs laid out by PointStructure; num
        // is sent separately and is not compared with points.length here.
        int status = DllInterface.INSTANCE.ControlMultiPointMovement(handel, num, points);

        return status;
    }

    /*
     * 函数功能：控制机械臂在多个点位之间进行轨迹运动
     * 参数：num：点数，trajectory：轨迹数据
     * return：状态码
     * */
    public synchronized int controlTrajectoryMovement(Pointer handel, byte num, float[] trajectory){
        // num is passed unchanged alongside the flat array; this method does not relate it to
        // trajectory.length.
        int status = DllInterface.INSTANCE.ControlTrajectoryMovement(handel, num, trajectory);

        return status;
    }

    /*
     * 函数功能：控制机械臂的相对运动
     * 参数：delta
     * return：状态码
     * */
    public synchronized int controlRelativeMovement(Pointer handel, float[] delta){
        int status = DllInterface.INSTANCE.ControlRelativeMovement(handel, delta);

        return status;
    }

    /*
     * 函数功能：控制机械臂门插运动
     * 参数：doorheight, coor
     * return：状态码
     * */
    public synchronized int controlDoorMovement(Pointer handel, float doorheight, float[] coor){
        int status = DllInterface.INSTANCE.ControlDoorMovement(handel, doorheight, coor);

        return status;
    }

    /*
     * 函数功能：控制机械臂的弧线运动
     * 参数： Midpoint, Endpoint
     * return：状态码
     * */
    public synchronized int controlArcMovement(Pointer handel, float[] Midpoint, float[] Endpoint){
        int status = DllInterface.INSTANCE.ControlArcMovement(handel, Midpoint, Endpoint);

        return status;
    }

    /*
     * 函数功能：获取机械手连接的配件数目
     * 参数：handel
     * return：成功时返回配件数目，否则返回状态码
     * */
    public synchronized Object getAmountOfAccessories(Pointer handel){
        // ByteByReference supplies native memory for one byte that the call writes the count into.
        ByteByReference num = new ByteByReference();
        int status = DllInterface.INSTANCE.GetAmountOfAccessories(handel, num);
        // On success the byte is boxed to Byte, otherwise the status is boxed to Integer, so
        // callers tell the cases apart by type, e.g. with instanceof Byte.
        if(status == BrobotErrorCode.PACKETTXRXSUCCEED)
            return num.getValue();
        else
            return status;
    }

    /*
     * 函数功能：获取机械手连接配件的ID
     * 参数：handel
     * return：成功时返回ID列表（id[0]为个数），否则返回状态码
     * */
    public synchronized Object getIDOfAccessories(Pointer handel){
        // Fixed 20-byte buffer that the native call fills; JNA copies the array contents back
        // after the call returns.
        byte[] id = new byte[20];
        int status = DllInterface.INSTANCE.GetIDOfAccessories(handel, id);

        if(status == BrobotErrorCode.PACKETTXRXSUCCEED) {
            ArrayList<Byte> data = new ArrayList<>();
            // id[0] holds the count and entries follow from index 1, e.g. {2, 7, 9, ...} yields
            // the list [7, 9].
            for(int i=1; i <= id[0];i ++)
                data.add(id[i]);
            return data;
        }else
            return status;
    }

    /*
     * 函数功能：设置配件char类型
     * 参数：accessoryid, functionid, value
     * return：状态码
     * */
    public synchronized int setAccessoryParametersChar(Pointer handel, byte accessoryid, byte functionid, byte value){
        int status = DllInterface.INSTANCE.SetAccessoryParametersChar(handel, accessoryid, functionid, value);

        return status;
    }

    /*
     * 函数功能：设置配件float类型
     * 参数：accessoryid, functionid, value
     * return：状态码
     * */
    public synchronized int setAccessoryParametersFloat(Pointer handel, byte accessoryid, byte functionid, float value){
        int status = DllInterface.INSTANCE.SetAccessoryParametersFloat(handel, accessoryid, functionid, value);

        return status;
    }

    /*
     * 函数功能：获取配件char类型
     * 参数：accessoryid, functionid
     * return：成功时返回数据列表（value[0]为个数），否则返回状态码
     * */
    public synchronized Object getAccessoryParametersChar(Pointer handel, byte accessoryid, byte functionid){
        byte[] value = new byte[20];
        int status = DllInterface.INSTANCE.GetAccessoryParametersChar(handel, accessoryid, functionid, value);

        if(status == BrobotErrorCode.PACKETTXRXSUCCEED) {
            ArrayList<Byte> data = new ArrayList<>();
            // Same layout as getIDOfAccessories: value[0] is the count and values start at index
            // 1.
            for(int i=1; i <= value[0];i ++)
                data.add(value[i]);
            return data;
        }else
            return status;
    }

    /*
     * 函数功能：获取配件float类型
     * 参数：accessoryid, functionid
     * return：成功时返回数据列表（value[0]为个数），否则返回状态码
     * */
    public synchronized Object getAccessoryParametersFloat(Pointer handel, byte accessoryid, byte functionid){
        // The count also arrives as a float in value[0], e.g. 3.0f copies value[1] through
        // value[3].
        float[] value = new float[20];
        int status = DllInterface.INSTANCE.GetAccessoryParametersFloat(handel, accessoryid, functionid, value);

        if(status == BrobotErrorCode.PACKETTXRXSUCCEED) {
            ArrayList<Float> data = new ArrayList<>();
            // i is widened to float for the comparison, so a fractional count such as 2.5f copies
            // indices 1 and 2 only.
            for(int i=1; i <= value[0];i ++)
                data.add(value[i]);
            return data;
        }else
            return status;
    }

    /*
     * 函数功能：获取IO接口状态
     * 参数：index
     * return：成功时返回输入状态，否则返回状态码
     * */
    public synchronized Object getIOInputBitStatus(Pointer handel, byte index){
        // Same pattern as getAmountOfAccessories: one byte out-parameter, returned as Byte only on
        // success.
        ByteByReference input = new ByteByReference();
        int status = DllInterface.INSTANCE.GetIOInputBitStatus(handel, index, input);
        if(status == BrobotErrorCode.PACKETTXRXSUCCEED)
            return input.getValue();
        else
            return status;
    }

    /*
     * 函数功能：设置IO接口状态
     * 参数：index, output
     * return：状态码
     * */
    public synchronized int setIOOutputBitStatus(Pointer handel, byte index, byte output){
        int status = DllInterface.INSTANCE.SetIOOutputBitStatus(handel, index, output);

        return status;
    }

    /*
     * 函数功能：清除IO接口
     * 参数：handel
     * return：返回值
     * */
    public synchronized int clearIOInputAndOutput(Pointer handel){
        int status = DllInterface.INSTANCE.ClearIOInputAndOutput(handel);

        return status;
    }

    /*
     * 函数功能：控制气泵
     * 参数：action
     * return：返回值
     * */
    public synchronized int controlAirPumpAction(Pointer handel, byte action){
        int status = DllInterface.INSTANCE.ControlAirPumpAction(handel, action);

        return status;
    }
}
