/*
 * Tests BrobotUserInterface end to end. Before each test a COM3 connection is opened with a Frames
 * listener that queues every reported state, and after each test that handle is disconnected. Each
 * command is checked through its return code. Commands that move the arm or change its speed or
 * status are also checked through a frame read after the command. Connection bookkeeping is
 * checked by counting threads that are inside a method named WaitThreadExit.
 */
package com.ralteza.armInterface;

import com.ralteza.armMsgListener.ArmDataFrame;
import com.ralteza.armMsgListener.ArmDataListener;
import com.ralteza.libUtil.PointStructure;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static com.ralteza.armErrorCode.BrobotErrorCode.*;
import static org.junit.Assert.*;

/* Runs against the stand-in driver in stubs/, with arms at COM3 COM4 and accessories 1 2 (pom.xml). */
public class BrobotUserInterfaceTest {
    /**
     * Passes frames from whatever thread delivers them to the test thread through an unbounded
     * queue, so offer never blocks and never drops a frame.
     */
    static class Frames extends ArmDataListener {
        final LinkedBlockingQueue<ArmDataFrame> queue = new LinkedBlockingQueue<>();

        @Override
        public void onDataFrame(ArmDataFrame frame) {
            queue.offer(frame);
        }

        /* the second frame after now: the first may have been read before the last command */
        ArmDataFrame next() throws InterruptedException {
            queue.clear();
            // Each poll waits up to one second and yields null on timeout, so a silent arm makes
            // next return null after about two seconds.
            queue.poll(1, TimeUnit.SECONDS);
            return queue.poll(1, TimeUnit.SECONDS);
        }
    }

    final BrobotUserInterface arm = new BrobotUserInterface();
    final Frames frames = new Frames();
    Pointer handel;

    @Before
    public void connect() {
        PointerByReference ref = new PointerByReference();
        // A failed connect fails the setup before the test body runs, so handel is only ever set
        // from a successful connect.
        assertEquals(BRobotConnect_NoError, arm.connectBrobot("COM3", 115200, frames, ref));
        handel = ref.getValue();
    }

    @After
    public void disconnect() {
        arm.disConnectBrobot(handel);
    }

    void assertJoints(ArmDataFrame f, float... joints) {
        float[] got = {f.joint1, f.joint2, f.joint3, f.joint4, f.joint5, f.joint6};
        // Only as many leading joints as are given are compared, with zero tolerance:
        // assertJoints(f, 7, 8, 9) checks joints 1 to 3 and ignores joints 4 to 6.
        assertArrayEquals(joints, Arrays.copyOf(got, joints.length), 0f);
    }

    /**
     * Counts live threads whose current stack holds a frame from a method named WaitThreadExit;
     * the connection test expects exactly one while only COM3 is open and none after it closes.
     */
    static long waitingThreads() {
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(e -> e.getMethodName().equals("WaitThreadExit"))).count();
    }

    @Test
    public void searchFindsTheArms() {
        assertArrayEquals(new String[]{"COM3", "COM4"}, arm.searchBrobot());
    }

    @Test
    public void connectFailsOnUnknownOrOccupiedPortAndCommandsFailAfterDisconnect() throws InterruptedException {
        // Waits up to one second, in 10 ms steps, for the thread counted by waitingThreads to
        // appear after the @Before connect.
        for (int i = 0; i < 100 && waitingThreads() == 0; i++) Thread.sleep(10);
        PointerByReference ref = new PointerByReference();
        // COM9 is not among the found ports, and COM3 is already held by this test's own
        // connection; neither failure writes a handle into ref.
        assertEquals(BRobotConnect_NotFound, arm.connectBrobot("COM9", 115200, new Frames(), ref));
        assertEquals(BRobotConnect_Occupied, arm.connectBrobot("COM3", 115200, new Frames(), ref));
        assertNull(ref.getValue());
        // The pause gives any thread a failed connect might start time to appear, so the count of
        // 1 shows the failures left none behind.
        Thread.sleep(100);
        assertEquals(1, waitingThreads());

        arm.disConnectBrobot(handel);
        // Commands sent on the closed handle report TXFAIL.
        assertEquals(TXFAIL, arm.connectBrobotPing(handel, (byte) 1));
        assertEquals(TXFAIL, arm.getAmountOfAccessories(handel));
        // The waiting thread ends some time after disconnect, so the count is polled for up to a
        // second before zero is required.
        for (int i = 0; i < 100 && waitingThreads() > 0; i++) Thread.sleep(10);
        assertEquals(0, waitingThreads());
        // Reopens COM3 so the @After disconnect releases a live handle instead of the one closed
        // above.
        connect();
    }

    @Test
    public void listenerReceivesEachArmsState() throws InterruptedException {
        // A fresh connection reports status 1, all joints at zero, no button signal, speed 1 and a
        // from value of 0.
        ArmDataFrame f = frames.next();
        assertEquals(1, f.appStatus);
        assertJoints(f, 0, 0, 0, 0, 0, 0);
        assertEquals(0, f.buttonSignal);
        assertEquals(1f, f.speed, 0f);
        assertEquals(0f, f.from, 0f);

        Frames second = new Frames();
        PointerByReference ref = new PointerByReference();
        // A second arm opens alongside COM3, at another baud rate and with its own listener; its
        // frames carry from 1, which sets them apart from COM3's 0.
        assertEquals(BRobotConnect_NoError, arm.connectBrobot("COM4", 9600, second, ref));
        assertEquals(1f, second.next().from, 0f);
        // Closed here because @After releases only the COM3 handle.
        arm.disConnectBrobot(ref.getValue());
    }

    @Test
    public void pingAnswers() {
        assertEquals(PACKETTXRXSUCCEED, arm.connectBrobotPing(handel, (byte) 1));
    }

    @Test
    public void controlSignalIsTaken() {
        assertEquals(PACKETTXRXSUCCEED, arm.setControlSignel(handel, (byte) 1));
    }

    @Test
    public void emergencyStopShutdownAndReset() throws InterruptedException {
        // Moving first means the final all-zero joints show that the reset moved the arm back.
        assertEquals(PACKETTXRXSUCCEED, arm.setJointGoalPosition(handel, new float[]{1, 2, 3, 4, 5, 6}));
        assertEquals(PACKETTXRXSUCCEED, arm.executeArmEmergentResetFunction(handel));
        // Status traced through the calls: the emergency reset gives 2, shutdown gives 0, and the
        // normal reset gives 1 with the joints back at zero.
        assertEquals(2, frames.next().appStatus);
        assertEquals(PACKETTXRXSUCCEED, arm.shutdownRoboticArm(handel));
        assertEquals(0, frames.next().appStatus);
        assertEquals(PACKETTXRXSUCCEED, arm.executeArmResetFunction(handel));
        ArmDataFrame f = frames.next();
        assertEquals(1, f.appStatus);
        assertJoints(f, 0, 0, 0, 0, 0, 0);
    }

    @Test
    public void obstacleCurrentThresholdIsTaken() {
        assertEquals(PACKETTXRXSUCCEED, arm.setObstacleCurrentThreshold(handel, 0.8f));
    }

    @Test
    public void speedRateShowsInFrames() throws InterruptedException {
        assertEquals(PACKETTXRXSUCCEED, arm.setMovementSpeedRate(handel, 0.25f));
        // The rate passed in comes back unchanged in the speed field of the following frames.
        assertEquals(0.25f, frames.next().speed, 0f);
    }

    @Test
    public void jointGoalPosition() throws InterruptedException {
        assertEquals(PACKETTXRXSUCCEED, arm.setJointGoalPosition(handel, new float[]{1, 2, 3, 4, 5, 6}));
        assertJoints(frames.next(), 1, 2, 3, 4, 5, 6);
    }

    @Test
    public void twoPointMovement() throws InterruptedException {
        // A two-point move to one target puts its three coordinates into joints 1 to 3.
        assertEquals(PACKETTXRXSUCCEED, arm.controlTwoPointMovement(handel, (byte) 1, new float[]{7, 8, 9}));
        assertJoints(frames.next(), 7, 8, 9);
    }

    @Test
    public void multiPointMovementEndsAtTheLastPoint() throws InterruptedException {
        PointStructure[] points = (PointStructure[]) new PointStructure().toArray(2);
        points[0].speRate = 0.5f;
        points[0].xyz = new float[]{1, 2, 3};
        points[1].type = 1;
        points[1].xyz = new float[]{4, 5, 6};
        assertEquals(PACKETTXRXSUCCEED, arm.controlMultiPointMovement(handel, (byte) 2, points));
        // The frame after the run shows the last point's coordinates, 4, 5, 6.
        assertJoints(frames.next(), 4, 5, 6);
    }

    @Test
    public void trajectoryMovementEndsAtTheLastPoint() throws InterruptedException {
        // The six floats are two xyz points laid end to end, matching count 2, and the arm ends at
        // the second point, 4, 5, 6.
        assertEquals(PACKETTXRXSUCCEED, arm.controlTrajectoryMovement(handel, (byte) 2, new float[]{1, 2, 3, 4, 5, 6}));
        assertJoints(frames.next(), 4, 5, 6);
    }

    @Test
    public void relativeMovementAddsDelta() throws InterruptedException {
        // Starting from 1, 1, 1, the delta 1, 2, -3 gives 1+1=2, 1+2=3 and 1-3=-2; the result of
        // this first move is not checked.
        arm.controlTwoPointMovement(handel, (byte) 1, new float[]{1, 1, 1});
        assertEquals(PACKETTXRXSUCCEED, arm.controlRelativeMovement(handel, new float[]{1, 2, -3}));
        assertJoints(frames.next(), 2, 3, -2);
    }

    @Test
    public void doorMovement() throws InterruptedException {
        assertEquals(PACKETTXRXSUCCEED, arm.controlDoorMovement(handel, 20, new float[]{3, 2, 1}));
        assertJoints(frames.next(), 3, 2, 1);
    }

    @Test
    public void arcMovementEndsAtTheEndpoint() throws InterruptedException {
        // The frame ends at the second point, the arc's endpoint, not at the first.
        assertEquals(PACKETTXRXSUCCEED, arm.controlArcMovement(handel, new float[]{1, 1, 1}, new float[]{5, 6, 7}));
        assertJoints(frames.next(), 5, 6, 7);
    }

    @Test
    public void accessoriesAreListed() {
        // Two accessories are reported, and their IDs come back as the bytes 1 and 2, in that
        // order.
        assertEquals((byte) 2, arm.getAmountOfAccessories(handel));
        assertEquals(Arrays.asList((byte) 1, (byte) 2), arm.getIDOfAccessories(handel));
    }

    @Test
    public void accessoryParametersAreKeptPerAccessoryAndFunction() {
        // Values are kept per accessory and function code: char 9 for accessory 1 and float 1.5
        // for accessory 2, both under function 3. Reading accessory 2 as char then yields an empty
        // list.
        assertEquals(PACKETTXRXSUCCEED, arm.setAccessoryParametersChar(handel, (byte) 1, (byte) 3, (byte) 9));
        assertEquals(PACKETTXRXSUCCEED, arm.setAccessoryParametersFloat(handel, (byte) 2, (byte) 3, 1.5f));
        assertEquals(Collections.singletonList((byte) 9), arm.getAccessoryParametersChar(handel, (byte) 1, (byte) 3));
        assertEquals(Collections.singletonList(1.5f), arm.getAccessoryParametersFloat(handel, (byte) 2, (byte) 3));
        assertEquals(Collections.emptyList(), arm.getAccessoryParametersChar(handel, (byte) 2, (byte) 3));

        // Accessory 5 is not among the reported IDs 1 and 2, so the set and both gets return
        // PARAMETERERROR instead of a list.
        assertEquals(PARAMETERERROR, arm.setAccessoryParametersChar(handel, (byte) 5, (byte) 3, (byte) 9));
        assertEquals(PARAMETERERROR, arm.getAccessoryParametersChar(handel, (byte) 5, (byte) 3));
        assertEquals(PARAMETERERROR, arm.getAccessoryParametersFloat(handel, (byte) 5, (byte) 3));
    }

    @Test
    public void ioBitsReadBackSetAndClear() {
        // Output bit 3, once set, reads back as 1 on input bit 3, and clearIOInputAndOutput
        // returns it to 0.
        assertEquals(PACKETTXRXSUCCEED, arm.setIOOutputBitStatus(handel, (byte) 3, (byte) 1));
        assertEquals((byte) 1, arm.getIOInputBitStatus(handel, (byte) 3));
        assertEquals(PACKETTXRXSUCCEED, arm.clearIOInputAndOutput(handel));
        assertEquals((byte) 0, arm.getIOInputBitStatus(handel, (byte) 3));
        // Bit index 8 is rejected with PARAMETERERROR.
        assertEquals(PARAMETERERROR, arm.getIOInputBitStatus(handel, (byte) 8));
    }

    @Test
    public void airPumpIsTaken() {
        assertEquals(PACKETTXRXSUCCEED, arm.controlAirPumpAction(handel, (byte) 1));
    }
}
