/*
 * Stand-in for the arm maker's native driver EduDeltaDLL and the arms it drives.
 * Neither the driver nor an arm can be had here: this library simulates arms in
 * memory so that DllInterface (JNA) can be run. No serial port, no kinematics.
 *   EDUDELTA_PORTS        space-separated ports where an arm answers
 *   EDUDELTA_ACCESSORIES  space-separated IDs of the accessories attached
 * Built by the Maven build into stubs/libEduDeltaDLL.so.
 */
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

/* the codes of BrobotErrorCode */
#define BRobotConnect_NoError 0
#define BRobotConnect_NotFound 1
#define BRobotConnect_Occupied 2
#define PACKETTXRXSUCCEED 4
#define TXFAIL 6
#define PARAMETERERROR 14

#define MAX_ARMS 8
#define MAX_ACCESSORIES 19

typedef int (*ArmCallback)(float appStatus, float joint1, float joint2, float joint3,
                           float joint4, float joint5, float joint6,
                           float buttonSignal, float speed, float from);

typedef struct {
    float speRate;
    char type;
    float xyz[3];
} PointStructure;

typedef struct {
    char charSet, charValue, floatSet;
    float floatValue;
} Parameter;

typedef struct {
    int connected;
    pthread_t reporter;
    ArmCallback listener;
    float appStatus, joint[6], speed, from;
    char sig, pump, output[8];
    int cmdTimeOut, repeatNum;
    float obstacleCurrent;
    Parameter params[MAX_ACCESSORIES][256];
} Arm;

static Arm arms[MAX_ARMS];
static int connectedArms;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t allGone = PTHREAD_COND_INITIALIZER;
static char portList[256];

/* the words of an environment variable, at most max of them */
static int words(const char *var, char out[][32], int max) {
    const char *s = getenv(var);
    int n = 0;
    while (s && *s && n < max) {
        size_t len;
        s += strspn(s, " ");
        len = strcspn(s, " ");
        if (len == 0) break;
        if (len > 31) len = 31;
        memcpy(out[n], s, len);
        out[n++][len] = 0;
        s += strcspn(s, " ");
    }
    return n;
}

/* the IDs of the accessories attached, and how many */
static int accessories(char *ids) {
    char names[MAX_ACCESSORIES][32];
    int n = words("EDUDELTA_ACCESSORIES", names, MAX_ACCESSORIES), i;
    for (i = 0; i < n; i++) ids[i] = (char) atoi(names[i]);
    return n;
}

/* index of an attached accessory, -1 when it is not attached */
static int accessory(char id) {
    char ids[MAX_ACCESSORIES];
    int n = accessories(ids), i;
    for (i = 0; i < n && ids[i] != id; i++) ;
    return i < n ? i : -1;
}

static void *report(void *p) {
    Arm *arm = p;
    for (;;) {
        float s[9];
        pthread_mutex_lock(&lock);
        if (!arm->connected) {
            pthread_mutex_unlock(&lock);
            return NULL;
        }
        s[0] = arm->appStatus;
        memcpy(s + 1, arm->joint, sizeof arm->joint);
        s[7] = arm->speed;
        s[8] = arm->from;
        pthread_mutex_unlock(&lock);
        arm->listener(s[0], s[1], s[2], s[3], s[4], s[5], s[6], 0, s[7], s[8]);
        usleep(50000);
    }
}

/* takes the lock for a command on a connected arm; TXFAIL otherwise */
static int begin(Arm *arm) {
    pthread_mutex_lock(&lock);
    if (arm && arm->connected) return PACKETTXRXSUCCEED;
    pthread_mutex_unlock(&lock);
    return TXFAIL;
}

static int end(int status) {
    pthread_mutex_unlock(&lock);
    return status;
}

static void moveTo(Arm *arm, const float *xyz) {
    memcpy(arm->joint, xyz, 3 * sizeof(float));
}

const char *SearchBrobot(void) {
    const char *ports = getenv("EDUDELTA_PORTS");
    strncpy(portList, ports ? ports : "", sizeof portList - 1);
    return portList;
}

int ConnectBrobot(const char *comName, int baudrate, ArmCallback listener, void **p_handel) {
    char ports[MAX_ARMS][32];
    int n = words("EDUDELTA_PORTS", ports, MAX_ARMS), i;
    Arm *arm;
    (void) baudrate;
    for (i = 0; i < n && strcmp(ports[i], comName) != 0; i++) ;
    if (i == n) return BRobotConnect_NotFound;
    arm = &arms[i];
    pthread_mutex_lock(&lock);
    if (arm->connected) return end(BRobotConnect_Occupied);
    memset(arm, 0, sizeof *arm);
    arm->connected = 1;
    arm->listener = listener;
    arm->appStatus = 1;
    arm->speed = 1;
    arm->from = (float) i;
    connectedArms++;
    pthread_create(&arm->reporter, NULL, report, arm);
    *p_handel = arm;
    return end(BRobotConnect_NoError);
}

void DisConnectBrobot(Arm *arm) {
    if (begin(arm) != PACKETTXRXSUCCEED) return;
    arm->connected = 0;
    if (--connectedArms == 0) pthread_cond_broadcast(&allGone);
    end(0);
    pthread_join(arm->reporter, NULL);
}

void WaitThreadExit(void) {
    pthread_mutex_lock(&lock);
    while (connectedArms > 0) pthread_cond_wait(&allGone, &lock);
    pthread_mutex_unlock(&lock);
}

int SetControlSignel(Arm *arm, char sig) {
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    arm->sig = sig;
    return end(PACKETTXRXSUCCEED);
}

void SetCmdTimeOut(Arm *arm, int cmdTimeOut) {
    if (begin(arm) != PACKETTXRXSUCCEED) return;
    arm->cmdTimeOut = cmdTimeOut;
    end(0);
}

void SetCmdRepeat(Arm *arm, int repeatNum) {
    if (begin(arm) != PACKETTXRXSUCCEED) return;
    arm->repeatNum = repeatNum;
    end(0);
}

int ConnectBrobotPing(Arm *arm, char status) {
    (void) status;
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    return end(PACKETTXRXSUCCEED);
}

int ExecuteArmResetFunction(Arm *arm) {
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    arm->appStatus = 1;
    memset(arm->joint, 0, sizeof arm->joint);
    return end(PACKETTXRXSUCCEED);
}

int ExecuteArmEmergentResetFunction(Arm *arm) {
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    arm->appStatus = 2;
    return end(PACKETTXRXSUCCEED);
}

int ShutdownRoboticArm(Arm *arm) {
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    arm->appStatus = 0;
    return end(PACKETTXRXSUCCEED);
}

int SetObstacleCurrentThreshold(Arm *arm, float cur) {
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    arm->obstacleCurrent = cur;
    return end(PACKETTXRXSUCCEED);
}

int SetMovementSpeedRate(Arm *arm, float speRate) {
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    arm->speed = speRate;
    return end(PACKETTXRXSUCCEED);
}

int SetJointGoalPosition(Arm *arm, const float *joint) {
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    memcpy(arm->joint, joint, sizeof arm->joint);
    return end(PACKETTXRXSUCCEED);
}

int ControlTwoPointMovement(Arm *arm, char type, const float *coor) {
    (void) type;
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    moveTo(arm, coor);
    return end(PACKETTXRXSUCCEED);
}

int ControlMultiPointMovement(Arm *arm, signed char num, const PointStructure *points) {
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    if (num < 1) return end(PARAMETERERROR);
    moveTo(arm, points[num - 1].xyz);
    return end(PACKETTXRXSUCCEED);
}

int ControlTrajectoryMovement(Arm *arm, signed char num, const float *trajectory) {
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    if (num < 1) return end(PARAMETERERROR);
    moveTo(arm, trajectory + 3 * (num - 1));
    return end(PACKETTXRXSUCCEED);
}

int ControlRelativeMovement(Arm *arm, const float *delta) {
    int i;
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    for (i = 0; i < 3; i++) arm->joint[i] += delta[i];
    return end(PACKETTXRXSUCCEED);
}

int ControlDoorMovement(Arm *arm, float doorheight, const float *coor) {
    (void) doorheight;
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    moveTo(arm, coor);
    return end(PACKETTXRXSUCCEED);
}

int ControlArcMovement(Arm *arm, const float *Midpoint, const float *Endpoint) {
    (void) Midpoint;
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    moveTo(arm, Endpoint);
    return end(PACKETTXRXSUCCEED);
}

int GetAmountOfAccessories(Arm *arm, char *num) {
    char ids[MAX_ACCESSORIES];
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    *num = (char) accessories(ids);
    return end(PACKETTXRXSUCCEED);
}

int GetIDOfAccessories(Arm *arm, char *id) {
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    id[0] = (char) accessories(id + 1);
    return end(PACKETTXRXSUCCEED);
}

/* the kept parameter of an attached accessory, NULL when it is not attached */
static Parameter *parameter(Arm *arm, char accessoryid, char functionid) {
    int i = accessory(accessoryid);
    return i < 0 ? NULL : &arm->params[i][(unsigned char) functionid];
}

int SetAccessoryParametersChar(Arm *arm, char accessoryid, char functionid, char value) {
    Parameter *p;
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    if (!(p = parameter(arm, accessoryid, functionid))) return end(PARAMETERERROR);
    p->charSet = 1;
    p->charValue = value;
    return end(PACKETTXRXSUCCEED);
}

int SetAccessoryParametersFloat(Arm *arm, char accessoryid, char functionid, float value) {
    Parameter *p;
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    if (!(p = parameter(arm, accessoryid, functionid))) return end(PARAMETERERROR);
    p->floatSet = 1;
    p->floatValue = value;
    return end(PACKETTXRXSUCCEED);
}

int GetAccessoryParametersChar(Arm *arm, char accessoryid, char functionid, char *value) {
    Parameter *p;
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    if (!(p = parameter(arm, accessoryid, functionid))) return end(PARAMETERERROR);
    value[0] = p->charSet;
    value[1] = p->charValue;
    return end(PACKETTXRXSUCCEED);
}

int GetAccessoryParametersFloat(Arm *arm, char accessoryid, char functionid, float *value) {
    Parameter *p;
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    if (!(p = parameter(arm, accessoryid, functionid))) return end(PARAMETERERROR);
    value[0] = p->floatSet;
    value[1] = p->floatValue;
    return end(PACKETTXRXSUCCEED);
}

int GetIOInputBitStatus(Arm *arm, signed char index, char *input) {
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    if (index < 0 || index > 7) return end(PARAMETERERROR);
    *input = arm->output[(int) index];
    return end(PACKETTXRXSUCCEED);
}

int SetIOOutputBitStatus(Arm *arm, signed char index, char output) {
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    if (index < 0 || index > 7) return end(PARAMETERERROR);
    arm->output[(int) index] = output;
    return end(PACKETTXRXSUCCEED);
}

int ClearIOInputAndOutput(Arm *arm) {
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    memset(arm->output, 0, sizeof arm->output);
    return end(PACKETTXRXSUCCEED);
}

int ControlAirPumpAction(Arm *arm, char action) {
    if (begin(arm) != PACKETTXRXSUCCEED) return TXFAIL;
    arm->pump = action;
    return end(PACKETTXRXSUCCEED);
}
