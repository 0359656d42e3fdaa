/*
 * Runs one arm through a whole session. It searches the ports, connects with a listener that
 * prints each reported state frame, and sends a ping, a speed rate, a joint goal and a two-point
 * run. It then reads the accessories and one IO bit, and disconnects. Every call after connecting
 * goes through the handle that connectBrobot writes into ref, and the same handle is passed to
 * disConnectBrobot at the end.
 */
import com.ralteza.armErrorCode.BrobotErrorCode;
import com.ralteza.armInterface.BrobotUserInterface;
import com.ralteza.armMsgListener.ArmDataFrame;
import com.ralteza.armMsgListener.ArmDataListener;
import com.ralteza.libUtil.PointStructure;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

/* The library's short example: find an arm, connect, move it, read it, disconnect. */
public class BrobotExample {
    public static void main(String[] args) throws InterruptedException {
        BrobotUserInterface arm = new BrobotUserInterface();
        // The first port that searchBrobot reports is the one used.
        String com = arm.searchBrobot()[0];
        System.out.println("arm at " + com);

        ArmDataListener listener = new ArmDataListener() {
            @Override
            public void onDataFrame(ArmDataFrame f) {
                System.out.printf("frame: status %d joints %.1f %.1f %.1f %.1f %.1f %.1f speed %.1f%n",
                        f.appStatus, f.joint1, f.joint2, f.joint3, f.joint4, f.joint5, f.joint6, f.speed);
            }
        };
        PointerByReference ref = new PointerByReference();
        // Any result other than BRobotConnect_NoError ends the program, so ref is read only after
        // a successful connect.
        if (arm.connectBrobot(com, 115200, listener, ref) != BrobotErrorCode.BRobotConnect_NoError)
            return;
        Pointer handel = ref.getValue();
        System.out.println("ping: " + arm.connectBrobotPing(handel, (byte) 1));
        System.out.println("speed rate: " + arm.setMovementSpeedRate(handel, 0.5f));
        Thread.sleep(120);

        System.out.println("joint goal: " + arm.setJointGoalPosition(handel, new float[]{10, 20, 30, 40, 50, 60}));
        Thread.sleep(120);

        // toArray(2) lays two structures out one after another in native memory, and the instance
        // it is called on becomes points[0]; the count byte 2 passed below matches that length.
        PointStructure[] points = (PointStructure[]) new PointStructure().toArray(2);
        points[0].xyz = new float[]{1, 2, 3};
        points[1].xyz = new float[]{4, 5, 6};
        System.out.println("multi-point: " + arm.controlMultiPointMovement(handel, (byte) 2, points));
        Thread.sleep(120);

        System.out.println("accessories: " + arm.getAmountOfAccessories(handel) + " " + arm.getIDOfAccessories(handel));
        System.out.println("IO bit 0: " + arm.getIOInputBitStatus(handel, (byte) 0));
        arm.disConnectBrobot(handel);
        System.out.println("disconnected");
    }
}
