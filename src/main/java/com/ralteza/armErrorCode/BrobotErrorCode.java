/*
 * Integer status codes shared by the wrapper and its callers: values 0 to 3 describe the outcome
 * of opening the port, and the rest describe a command exchange with the arm.
 */
package com.ralteza.armErrorCode;

public class BrobotErrorCode {
    public static final int BRobotConnect_NoError = 0;           //没有错
    public static final int BRobotConnect_NotFound = 1;			 //连接的通信端口不存在
    public static final int BRobotConnect_Occupied = 2;			 //连接的通信端口被占用
    public static final int BRobotConnect_Error = 3;			 //其他的连接通信端口时产生的错误
    /**
     * Success value for command calls; the getters in BrobotUserInterface test for this, not for
     * zero, before reading returned data.
     */
    public static final int PACKETTXRXSUCCEED = 4;			     //发送数据包并且返回数据包成功
    public static final int TXTIMEOUT = 5;				         //发送数据时超时
    public static final int TXFAIL = 6;					         //发送数据时出错
    public static final int RXTIMEOUT = 7;				         //接收数据时超时
    public static final int RXFAIL = 8;					         //接收数据时出错
    public static final int ILLEGALPACEKTLENGTH = 9;		     //接收过来数据包不是合法长度
    public static final int CHECKSUMERROR = 10;			         //Checksum错误
    public static final int UNKNOWNERROR = 11;			         //未知错误， 比如只有帧头和帧尾
    public static final int WARNINGTAG = 12;				     //机械臂反馈回来数据告知有错误
    public static final int FEEDBACKPACKETERROR = 13;       //机械臂返回来的数据字段不匹配
    public static final int PARAMETERERROR = 14;                 //输入的参数是错误的或者是不符合规定的
}
