/*
 * Runs a queue of face actions over camera preview frames and reports one pass or fail result to
 * registered listeners. init checks its parameters, copies five model streams into app-private
 * files and builds the landmark engine and the face handle. prepare must then succeed before
 * startAction is fed frames. Each frame goes to two background tasks: DetectTask checks that a
 * face is present and where it lies, and ActionTask measures head angles, landmark distances and
 * eye or nose status, then posts messages. The handler, bound to the thread that built this
 * object, owns the action state machine: it pops action codes with a one-second gap, times each
 * action out, scores progress through Calculator, keeps up to two face bitmaps and delivers the
 * first final result.
 */
package com.brimero.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brimero.baihe.LivenessEngine;
import com.brimero.baihe.LivenessEngine.LandMarkResult;
import com.brimero.baihe.LivenessHandle;
import com.brimero.baihe.LivenessHandle.FaceResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Adds the action flow on top of FaceEngineObject, which supplies listener registration and the
 * notify methods used here. All result and tip codes are plain integers passed to listeners.
 */
@SuppressLint({"HandlerLeak", "NewApi"})
public class LivenessDetector extends FaceEngineObject implements FaceProduction {
    private Context context;

    // Built together in init. The engine serves landmarks and eye and nose status in ActionTask,
    // and the handle serves face boxes in DetectTask.
    LivenessEngine livenessEngine;
    LivenessHandle livenessHandle;
    // Maps each captured face Bitmap to the LandMarkResult it came from. It is filled by
    // ON_GET_IMAGE with at most two entries, attached to every final result, and whether it is
    // empty decides codes 109 or 110 once the actions run out.
    Map resultMaps;
    // Bounds copied from the face rect in init; DetectTask treats a face box that reaches or
    // crosses any of them as out of place.
    float left=0,top=0,right=0,bottom=0;
    // Passed unchanged to every native call together with the frame.
    int cameraType=0;
    // Current action code, one of 111 to 116 taken from actionList, or 117 during the one-second
    // gap before the next action. It picks the branch in ON_ACTION_PROCESSING and in ActionTask.
    int SLIPED_TYPE=0;
    // Code that was current before the latest switch to 117. DetectTask only checks the face when
    // both this and SLIPED_TYPE are 115, 116 or 117.
    int LAST_SLIPED_TYPE=0;
    // Carries the per-action timeout. A cancelled Timer cannot schedule again, so it is replaced
    // with a new one whenever an action finishes.
    Timer actionTimer;
    // Delays each action start by 1000 ms after ON_GET_ACTION. stop cancels it, and only init
    // creates it again.
    Timer waitTimer;
    // Queue of action codes read and removed from the front on the waitTimer thread, one per
    // action. An empty queue means every action passed.
    List actionList;//动作列表
    // Per-action timeout in seconds, from the time controller in init. For example, 5 gives a 5000
    // ms schedule in ON_START_ACTION.
    int actionTimeController=5;
    private DetectTask mDetectTask;
    private ActionTask mActionTask;
    // Counts startAction calls while no result exists; only the first call starts the flow with
    // ON_GET_ACTION.
    private int controller=0;//控制参数，等于1时启动第一个动作
    private final int ON_ACTION_PROCESSING = 201;//动作verify中
    private final int ON_TERMINATE = 202;//终止检测
    private final int ON_START_ACTION=204;//启动下一个动作
    private final int ON_ANTI_SPOOFING = 205;//活体判断结果
    private final int ON_GET_ACTION=206;//获取下一个动作
    private final int ON_GET_IMAGE=207;//获取人脸图像
    // Divisor that buckets mouth and eye pixel distances. For example, a 30 px gap gives (int)30.5
    // / 7 + 1 = 5.
    private final int MOUTH_STD_CORE=7;
    // Divisor that buckets head angles. For example, a pitch of 20 gives (int)20.5 / 7 + 1 = 3.
    private final int HEAD_STD_CORE=7;
    // Set only after both native objects are built. prepare throws while it is false, and stop
    // clears it again.
    private boolean initSuccess=false;
    private boolean prepareDone=false;
    // True once the current action has passed. From then on, ON_ACTION_PROCESSING ignores frames
    // and the timeout task reports nothing, until ON_GET_ACTION starts the next action.
    boolean actionDone=false;
    // Set by the first ON_ANTI_SPOOFING. After that, later results are dropped and startAction
    // ignores frames until stop.
    boolean livenessDone=false;
    // Set by ON_TERMINATE so that ON_START_ACTION and a pending timeout stop reporting; stop
    // clears it.
    boolean isTerminate=false;

    //YUV数据转成ARGB位图
   final Bitmap convertYUV2Bitmap(byte[] datas, int w, int h) {
        // Width and height are swapped when the NV21 frame is wrapped, so the image is h pixels
        // wide and w pixels high, as the crop below also assumes.
        YuvImage image = new YuvImage(datas, ImageFormat.NV21, h, w, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Caps the JPEG crop at 640 by 480 from the top-left corner. For example, a frame wrapped
        // as 1280 by 720 is cut to its 640 by 480 corner.
        int width=h>640?640:h;
        int height=w>480?480:w;
        image.compressToJpeg(new Rect(0, 0, width,height), 100, stream);
        byte[] byteArray = stream.toByteArray();
        Bitmap bitmap1 = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        // The decoded JPEG is passed to ImageUtils.rotateBitmap with an angle of 270.
        Bitmap bitmap = ImageUtils.rotateBitmap(bitmap1,270);
       // Returns a mutable ARGB_8888 copy, so the rotated bitmap can be recycled at once.
       Bitmap argbBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
       //记得回收对象
       bitmap.recycle();
        return argbBitmap;
    }
    // Created with no Looper argument, so it is bound to the thread that built this detector.
    // Every case below runs there, while DetectTask, ActionTask and both timers post to it from
    // other threads.
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Scores one frame against the current action using the LandMarkResult in obj and
                // the eye or nose status in arg1. Calculator returns 0 when the action passes and
                // 2 when it fails (code 102); the blink and mouth checks can also return 3, which
                // gives code 108.
                case ON_ACTION_PROCESSING:
                    // Frames that were posted before the action passed are dropped here, so an
                    // action cannot pass twice.
                    if(!actionDone) {
                        LandMarkResult resultLandmark = (LandMarkResult) msg.obj;//获取动作值
                        float level = resultLandmark.score;//质量分
                        // Shared failure message for the 102 and 108 outcomes below; only obj
                        // differs.
                        Message message = new Message();
                        message.what = ON_TERMINATE;
                        float distanceEyes=0;
                        float distanceMouth=0;
                        // A code with no case, such as 117 during the gap between actions, falls
                        // through with no effect.
                        switch (SLIPED_TYPE){
                            // Uses pitch as the progress value and yaw as the cross-axis value.
                            // Progress must satisfy isSlipedDecrease.
                            case 111:
                                //头部角度转换
                                float offsetUp = 0;
                                float pitch1 = resultLandmark.pitch;
                                float yaw1 = resultLandmark.yaw;
                                // Integer division truncates toward zero, and the sign is then
                                // pushed one step further. For example, pitch -20 gives
                                // (int)(-19.5) = -19, then -19 / 7 = -2, then -2 - 1 = -3. A pitch
                                // of exactly 0 leaves the offset at 0.
                                if (pitch1 < 0)
                                    offsetUp = (int) (pitch1 + 0.5) / HEAD_STD_CORE - 1;
                                if (pitch1 > 0)
                                    offsetUp = (int) (pitch1 + 0.5) / HEAD_STD_CORE + 1;
                                // Bucketed absolute yaw. For example, yaw -3 gives (int)3.5 = 3, 3
                                // / 7 = 0, 0 + 1 = 1, so a level head scores 1, not 0.
                                yaw1 = (int) (Math.abs(yaw1) + 0.5) / HEAD_STD_CORE + 1;
                                //检测异常动作
                                int resultI = Calculator.getInstance().isIllegealIncrease(yaw1, level);
                                // A result of 0 from isIllegealIncrease on the cross axis ends the
                                // check with code 108. The break leaves the action switch before
                                // the listener is notified.
                                if (0 == resultI) {
                                    // Resets Calculator here as well as in ON_TERMINATE, so
                                    // scoring restarts clean.
                                    Calculator.getInstance().reCal();
                                    Message message2 = new Message();
                                    message2.what = ON_TERMINATE;
                                    message2.obj = 108;
                                    handler.sendMessage(message2);
                                    break;
                                }
                                //通知监听并判断动作
                                notifyListenerOnSliped(offsetUp);
                                // The listener has already seen the bucketed offset before it is
                                // scored.
                                int resultU = Calculator.getInstance().isSlipedDecrease(offsetUp, level);
                                if (resultU == 0) {
                                    actionDone = true;
                                    // Replaces the cancelled timer so that the next action can
                                    // schedule its own timeout. The old timeout task goes away
                                    // with the cancel.
                                    if (actionTimer != null){
                                        actionTimer.cancel();
                                        actionTimer = new Timer();
                                    }
                                    handler.sendEmptyMessage(ON_GET_ACTION);
                                } else if (2 == resultU) {
                                    message.obj = 102;
                                    handler.sendMessage(message);
                                }
                                break;
                            // Mirrors 111, with pitch as progress and yaw as the cross axis, but
                            // progress must satisfy isSlipedIncrease.
                            case 112:
                                //头部角度转换
                                float offsetDown = 0;
                                float pitch2 = resultLandmark.pitch;
                                float yaw2 = resultLandmark.yaw;
                                if (pitch2 > 0)
                                    offsetDown = (int) (pitch2 + 0.5) / HEAD_STD_CORE + 1;
                                if (pitch2 < 0)
                                    offsetDown = (int) (pitch2 + 0.5) / HEAD_STD_CORE - 1;
                                yaw2 = (int) (Math.abs(yaw2) + 0.5) / HEAD_STD_CORE + 1;
                                //检测异常动作
                                int resultL = Calculator.getInstance().isIllegealIncrease(yaw2, level);
                                if (0 == resultL) {
                                    Calculator.getInstance().reCal();
                                    Message message2 = new Message();
                                    message2.what = ON_TERMINATE;
                                    message2.obj = 108;
                                    handler.sendMessage(message2);
                                    break;
                                }
                                //通知监听并判断动作
                                notifyListenerOnSliped(offsetDown);
                                int resultD = Calculator.getInstance().isSlipedIncrease(offsetDown, level);
                                if (resultD == 0) {
                                    actionDone = true;
                                    if (actionTimer != null) {
                                        actionTimer.cancel();
                                        actionTimer = new Timer();
                                    }
                                    handler.sendEmptyMessage(ON_GET_ACTION);
                                } else if (2 == resultD) {
                                    message.obj = 102;
                                    handler.sendMessage(message);
                                }
                                break;
                            // Yaw is the progress value and pitch the cross axis, scored by
                            // isSlipedIncrease. Passing also needs the nose status in arg1 to
                            // equal 1.
                            case 113:
                                //头部角度转换
                                float offsetLeft = 0;
                                float pitch3 = resultLandmark.pitch;
                                float yaw3 = resultLandmark.yaw;
                                // arg1 holds ActionTask's eyeStatus cast to int. It is -1 when
                                // getNoseStatus was not called because the bucketed absolute yaw
                                // was 2 or less.
                                float eye = msg.arg1;
                                if (yaw3 > 0)
                                    offsetLeft = (int) (yaw3 + 0.5) / HEAD_STD_CORE + 1;
                                if (yaw3 < 0)
                                    offsetLeft = (int) (yaw3 + 0.5) / HEAD_STD_CORE - 1;
                                // Bucketed absolute pitch checked by isIllegealIncrease. For
                                // example, pitch 10 gives (int)10.5 / 7 + 1 = 2.
                                pitch3 = (int) (Math.abs(pitch3) + 0.5) / HEAD_STD_CORE + 1;
                                //检测异常动作
                                int resultH = Calculator.getInstance().isIllegealIncrease(pitch3, level);
                                if (0 == resultH) {
                                    Calculator.getInstance().reCal();
                                    Message message2 = new Message();
                                    message2.what = ON_TERMINATE;
                                    message2.obj = 108;
                                    handler.sendMessage(message2);
                                    break;
                                }
                                //通知监听并判断动作
                                notifyListenerOnSliped(offsetLeft);
                                int resultLeft = Calculator.getInstance().isSlipedIncrease(offsetLeft, level);
                                // The order of the checks matters. A nose status of 0 only ends
                                // the check with 108 when progress neither passed nor failed, and
                                // a status of -1 never passes or ends the action.
                                if (resultLeft == 0 && 1 == eye) {
                                    actionDone = true;
                                    if (actionTimer != null){
                                        actionTimer.cancel();
                                        actionTimer = new Timer();
                                    }
                                    handler.sendEmptyMessage(ON_GET_ACTION);
                                } else if (2 == resultLeft) {
                                    message.obj = 102;
                                    handler.sendMessage(message);
                                }else if(0==eye){
                                    message.obj = 108;
                                    handler.sendMessage(message);
                                }
                                break;
                            // Same as 113 but scored by isSlipedDecrease. ActionTask gets the arg1
                            // status with side argument 1 instead of 0.
                            case 114:
                                //头部角度转换
                                float offsetRight = 0;
                                float pitch4 = resultLandmark.pitch;
                                float yaw4 = resultLandmark.yaw;
                                float eyeR = msg.arg1;
                                if (yaw4 > 0)
                                    offsetRight = (int) (yaw4 + 0.5) / HEAD_STD_CORE + 1;
                                if (yaw4 < 0)
                                    offsetRight = (int) (yaw4 + 0.5) / HEAD_STD_CORE - 1;
                                pitch4 = (int) (Math.abs(pitch4) + 0.5) / HEAD_STD_CORE + 1;
                                //检测异常动作
                                int resultHR = Calculator.getInstance().isIllegealIncrease(pitch4, level);
                                if (0 == resultHR) {
                                    Calculator.getInstance().reCal();
                                    Message message2 = new Message();
                                    message2.what = ON_TERMINATE;
                                    message2.obj = 108;
                                    handler.sendMessage(message2);
                                    break;
                                }
                                //通知监听并判断动作
                                notifyListenerOnSliped(offsetRight);
                                int resultRight = Calculator.getInstance().isSlipedDecrease(offsetRight, level);
                                if (resultRight == 0 && 1 == eyeR) {
                                    actionDone = true;
                                    if (actionTimer != null) {
                                        actionTimer.cancel();
                                        actionTimer = new Timer();
                                    }
                                    handler.sendEmptyMessage(ON_GET_ACTION);
                                } else if (2 == resultRight) {
                                    message.obj = 102;
                                    handler.sendMessage(message);
                                }else if(0==eyeR){
                                    message.obj = 108;
                                    handler.sendMessage(message);
                                }
                                break;
                            // Scores mouth opening relative to eye spacing with isMouthOpen. The
                            // value comes from the landmark array, not from arg1.
                            case 115:
                                // Each eye position is the mean of four (x, y) landmark pairs:
                                // indices 14 to 21 for one eye and 22 to 29 for the other.
                                float eyesx1=(resultLandmark.landmarks[14]+resultLandmark.landmarks[16]+resultLandmark.landmarks[18]+resultLandmark.landmarks[20])/4.f;
                                float eyesy1=(resultLandmark.landmarks[15]+resultLandmark.landmarks[17]+resultLandmark.landmarks[19]+resultLandmark.landmarks[21])/4.f;
                                float eyesx2=(resultLandmark.landmarks[22]+resultLandmark.landmarks[24]+resultLandmark.landmarks[26]+resultLandmark.landmarks[28])/4.f;
                                float eyesy2=(resultLandmark.landmarks[23]+resultLandmark.landmarks[25]+resultLandmark.landmarks[27]+resultLandmark.landmarks[29])/4.f;
                                // Squared distances; the square roots are taken only below, once
                                // the eye distance is known to be non-zero.
                                float eyesDis=(eyesx2-eyesx1)*(eyesx2-eyesx1)+(eyesy2-eyesy1)*(eyesy2-eyesy1);
                                // Squared distance between landmark points 30 and 31, read at
                                // array indices 60 to 63.
                                float mouthDis=(resultLandmark.landmarks[31*2]-resultLandmark.landmarks[30*2])*(resultLandmark.landmarks[31*2]-resultLandmark.landmarks[30*2])
                                        +(resultLandmark.landmarks[31*2+1]-resultLandmark.landmarks[30*2+1])*(resultLandmark.landmarks[31*2+1]-resultLandmark.landmarks[30*2+1]);
                                float stdEyes=0;
                                float gapEyes=0;
                                float gapMouth=0;
                                // With coinciding eye points the ratio stays 0, and 0 is still
                                // passed to the listener and to isMouthOpen.
                                if(eyesDis!=0) {
                                    gapMouth = (float) Math.sqrt(mouthDis);
                                    gapEyes = (float) Math.sqrt(eyesDis);
                                    // Mouth buckets gain 1 but eye buckets do not. For example, a
                                    // 30 px mouth gap and a 60 px eye gap give 5 and 8, so stdEyes
                                    // is 0.625.
                                    distanceMouth = (int) (gapMouth + 0.5) / MOUTH_STD_CORE + 1;
                                    distanceEyes = (int) (gapEyes + 0.5) / MOUTH_STD_CORE;
                                    stdEyes = distanceMouth / distanceEyes;
                                    Log.i("livenessDebug", "distanceEyes:" + distanceEyes + ",distanceMouth:" + distanceMouth);
                                }
                                //通知监听并判断动作
                                notifyListenerOnSliped(stdEyes);
                                // Result 3 ends the check with 108, result 2 with 102 and result 0
                                // passes, as for the head actions.
                                int resultStdEyes= Calculator.getInstance().isMouthOpen(stdEyes, level);
                                if (resultStdEyes == 0) {
                                    actionDone = true;
                                    if (actionTimer != null) {
                                        actionTimer.cancel();
                                        actionTimer = new Timer();
                                    }
                                    handler.sendEmptyMessage(ON_GET_ACTION);
                                } else if (2 == resultStdEyes) {
                                    message.obj = 102;
                                    handler.sendMessage(message);
                                }else if(3==resultStdEyes){
                                    message.obj = 108;
                                    handler.sendMessage(message);
                                }
                                break;
                            // arg1 holds the value from livenessEngine.getEyeStatus, computed in
                            // ActionTask only while the code is 116; here it is passed to the
                            // listener and to isBlink.
                            case 116:
                                float blink = msg.arg1;
                                notifyListenerOnSliped(blink);
                                int resultB = Calculator.getInstance().isBlink(blink,level);
                                if (resultB == 0) {
                                    actionDone = true;
                                    if (actionTimer != null) {
                                        actionTimer.cancel();
                                        actionTimer = new Timer();
                                    }
                                    handler.sendEmptyMessage(ON_GET_ACTION);
                                } else if (2 == resultB) {
                                    message.obj = 102;
                                    handler.sendMessage(message);
                                }else if(3==resultB){
                                    message.obj = 108;
                                    handler.sendMessage(message);
                                }
                                break;
                        }
                    }
                    break;
                // Ends the check as failed with the integer tip code in obj. The code is handed on
                // as a new ON_ANTI_SPOOFING message rather than reported directly, so the
                // single-result rule there also applies.
                case ON_TERMINATE:
                    Calculator.getInstance().reCal();
                    isTerminate=true;
                    // Every sender boxes an int literal into obj, so the unboxing cast holds.
                    int code= (int) msg.obj;
                    // The timer is cancelled but not replaced, so no new timeout can be scheduled
                    // until init runs again.
                    if(actionTimer!=null) {
                        actionTimer.cancel();
                    }
                    Anti_SpoofingResult anti_spoofingResult = new Anti_SpoofingResult();
                    anti_spoofingResult.setTipsCode(code);
                    anti_spoofingResult.setAntiSpoofingResult(false);
                    Message message = new Message();
                    message.what = ON_ANTI_SPOOFING;
                    message.obj = anti_spoofingResult;
                    handler.sendMessage(message);
                    break;
                // Sent from the waitTimer thread once the next action code is set. It arms that
                // action's timeout.
                case ON_START_ACTION:
                    if(!actionDone && !isTerminate) {
                        if (actionTimer != null) {
                            //动作超时判断
                            actionTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // Reports code 107 straight to ON_ANTI_SPOOFING, without going
                                    // through ON_TERMINATE.
                                    if(!actionDone && !isTerminate) {
                                        Anti_SpoofingResult anti_spoofingResult = new Anti_SpoofingResult();
                                        anti_spoofingResult.setTipsCode(107);
                                        anti_spoofingResult.setAntiSpoofingResult(false);
                                        Message message = new Message();
                                        message.what = ON_ANTI_SPOOFING;
                                        message.obj = anti_spoofingResult;
                                        handler.sendMessage(message);
                                    }
                                }
                            }, actionTimeController * 1000);
                        }
                    }
                    break;
                // Delivers the final result with the collected face images attached.
                case ON_ANTI_SPOOFING:
                    // Only the first result of a check reaches listeners; later ones are dropped.
                    if(livenessDone)
                        break;
                    livenessDone=true;
                    Anti_SpoofingResult receivedResult = (Anti_SpoofingResult) msg.obj;
                    receivedResult.setImageMap(resultMaps);
                    notifyListenerOnAnti_Spoofing(receivedResult);
                    break;
                // Starts the next action, or ends the check once the queue is empty. It is sent by
                // the first startAction call and again after each passed action.
                case ON_GET_ACTION:
                    Calculator.getInstance().reCal();
                    // Tip 105 goes out at once, and the action's own code follows as a tip when
                    // the one-second wait ends.
                    if(actionList.size()>0) {
                        notifyListenersOnProcessingTips(105);
                        actionDone = false;
                        // Keeps the previous code so DetectTask can tell when both the old and the
                        // gap code are face-checking codes.
                        LAST_SLIPED_TYPE=SLIPED_TYPE;
                        // Code 117 marks the gap. During it, ON_ACTION_PROCESSING has no branch,
                        // and ActionTask tries to capture a face image.
                        SLIPED_TYPE = 117;
                        if(waitTimer!=null) {
                            // Runs on the waitTimer thread and changes SLIPED_TYPE and actionList
                            // there, not on the handler's thread.
                            waitTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    SLIPED_TYPE= (int) actionList.get(0);
                                    notifyListenersOnProcessingTips(SLIPED_TYPE);
                                    // Removing the head of the list makes the queue shrink by one
                                    // per action, so the empty check above ends the flow.
                                    actionList.remove(0);
                                    handler.sendEmptyMessage(ON_START_ACTION);
                                }
                            },1000);
                        }
                    }else{
                        // All actions passed. The result is failure with code 109 if no face image
                        // was captured, and success with code 110 otherwise.
                        Anti_SpoofingResult anti_spoofingResult2=new Anti_SpoofingResult();
                        if(resultMaps.isEmpty()){
                            anti_spoofingResult2.setTipsCode(109);
                            anti_spoofingResult2.setAntiSpoofingResult(false);
                        }else{
                            anti_spoofingResult2.setTipsCode(110);
                            anti_spoofingResult2.setAntiSpoofingResult(true);
                        }
                        Message message2 = new Message();
                        message2.what = ON_ANTI_SPOOFING;
                        message2.obj = anti_spoofingResult2;
                        handler.sendMessage(message2);
                    }
                    break;
                // Keeps a frame as a face image when its pose and score are within limits. obj is
                // a one-entry map from frame bytes to their landmarks, and arg1 and arg2 carry the
                // frame size.
                case ON_GET_IMAGE:
                    // The check comes before the put, so a third image is never added. Keys are
                    // new Bitmap objects, so two frames never merge into one entry.
                    if(resultMaps.size()<=1){
                        HashMap hashMap= (HashMap) msg.obj;
                        int width=msg.arg1;
                        int height=msg.arg2;
                        // The map holds exactly one entry, so its first key is the frame.
                        byte[] dataGet= (byte[]) hashMap.keySet().iterator().next();
                        LandMarkResult result = (LandMarkResult) hashMap.get(dataGet);
                        // Accepts only near-frontal frames: pitch, yaw and roll within 10 in
                        // absolute value and a score of 20 or less.
                        if (Math.abs(result.pitch) <= 10 && Math.abs(result.yaw) <= 10
                                && Math.abs(result.roll) <= 10 && result.score<= 20){
                            // The frame is converted on the handler's thread.
                            final Bitmap faceImage=convertYUV2Bitmap(dataGet, width,height);
                            resultMaps.put(faceImage,result);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void destroy() {
        // Releases only the landmark engine. The timers and the face handle are left as they are.
        if(livenessEngine!=null)
            livenessEngine.destroyEngine();
    }

    @Override
    public void init(Context context, FaceEngineIntiParams params) {
        // Each shape check throws NullPointerException with its own message. A null context is
        // caught first, before anything is stored.
        if(context==null)
            throw  new NullPointerException("context or camera is null");
        if(params==null)
            throw  new NullPointerException("init params is null");
        // The rect must give exactly left, top, right and bottom, in that order.
        if(4!=params.getFaceRect().length)
            throw  new NullPointerException("face rect wrong");
        if(1!=params.getTimeController().length)
            throw  new NullPointerException("time controller wrong");
        // Index order is fixed: 0 detect, 1 lm, 2 eyes, 3 mouth, 4 nose. Each stream is copied to
        // the file of the same name below.
        if(5!=params.getModelInput().length)
            throw  new NullPointerException("model input wrong");
        if(params.getActionList().size()<=0)
            throw  new NullPointerException("action input wrong");
        this.context = context;
        left=params.getFaceRect()[0];
        top=params.getFaceRect()[1];
        right=params.getFaceRect()[2];
        bottom=params.getFaceRect()[3];
        cameraType=params.getCameraType();
        // Only the first and only element of the time controller is used, as seconds.
        actionTimeController=params.getTimeController()[0];
        controller=0;
        actionList=params.getActionList();
        resultMaps=new HashMap();
        // New timers are made here because stop cancels both, and a cancelled Timer cannot be
        // reused.
        actionTimer=new Timer();
        waitTimer=new Timer();

        InputStream detectModel=params.getModelInput()[0];
        // Each model gets its own app-private directory, and an existing file there is overwritten
        // by the copy.
        File detectPath=this.context.getDir("authen_detect100", Context.MODE_PRIVATE);
        final File detectFile=new File(detectPath, "authen_detect100.bmd");

        InputStream lmModel=params.getModelInput()[1];
        File lmPath=this.context.getDir("lm", Context.MODE_PRIVATE);
        final File lmFile=new File(lmPath, "lm.dat");

        InputStream eyesModel=params.getModelInput()[2];
        File eyesPath=this.context.getDir("authen_blink100", Context.MODE_PRIVATE);
        final File eyesFile=new File(eyesPath, "authen_blink100.dat");

        InputStream mouthModel=params.getModelInput()[3];
        File mouthPath=this.context.getDir("authen_mouth101", Context.MODE_PRIVATE);
        final File mouthFile=new File(mouthPath, "authen_mouth101.dat");

        InputStream noseModel=params.getModelInput()[4];
        File nosePath=this.context.getDir("authen_nose100", Context.MODE_PRIVATE);
        final File noseFile=new File(nosePath, "authen_nose100.dat");


        // All five output files are opened before any copying starts.
        try {
            FileOutputStream osbdetect = new FileOutputStream(detectFile);
            FileOutputStream oslmfile = new FileOutputStream(lmFile);
            FileOutputStream oseyesFile= new FileOutputStream(eyesFile);
            FileOutputStream osmouthFile= new FileOutputStream(mouthFile);
            FileOutputStream osnoseFile= new FileOutputStream(noseFile);

            // The buffer size comes from available(), at least 1024 bytes since a stream may report
            // none, and each stream is read in chunks of that size until it ends.
            byte[] buffer = new byte[Math.max(detectModel.available(), 1024)];
            int len = -1;
            while ((len = detectModel.read(buffer)) != -1) {
                osbdetect.write(buffer, 0, len);
            }
            buffer = new byte[Math.max(lmModel.available(), 1024)];
            len = -1;
            while ((len = lmModel.read(buffer)) != -1) {
                oslmfile.write(buffer, 0, len);
            }
            buffer = new byte[Math.max(eyesModel.available(), 1024)];
            len = -1;
            while ((len = eyesModel.read(buffer)) != -1) {
                oseyesFile.write(buffer, 0, len);
            }
            buffer = new byte[Math.max(mouthModel.available(), 1024)];
            len = -1;
            while ((len = mouthModel.read(buffer)) != -1) {
                osmouthFile.write(buffer, 0, len);
            }
            buffer = new byte[Math.max(noseModel.available(), 1024)];
            len = -1;
            while ((len = noseModel.read(buffer)) != -1) {
                osnoseFile.write(buffer, 0, len);
            }
            // Input and output streams are closed only after every copy has finished.
            detectModel.close();
            osbdetect.close();
            lmModel.close();
            oslmfile.close();
            eyesModel.close();
            oseyesFile.close();
            mouthModel.close();
            osmouthFile.close();
            noseModel.close();
            osnoseFile.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // Both objects take the same key and frame size. The handle gets only the detect
            // model, while the engine gets all five.
            livenessEngine=LivenessEngine.getInstance(params.getKey(),detectFile.getAbsolutePath(),lmFile.getAbsolutePath(),eyesFile.getAbsolutePath(),mouthFile.getAbsolutePath(),noseFile.getAbsolutePath(),params.getWidth(),params.getHeight());
            livenessHandle=LivenessHandle.getInstance(params.getKey(),detectFile.getAbsolutePath(),params.getWidth(),params.getHeight());
            initSuccess=true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void prepare(byte[] data, int width, int height) {
        // Only checks that init succeeded; the frame and its size are not used.
        if(!initSuccess)
            throw  new IllegalAccessError("init fail");
        prepareDone=true;
    }

    @Override
    public void registListener(FaceEngineListener listener) {
        registFaceEngineListener(listener);
    }

    // Returns null in every case.
    public LandMarkResult showLandMarks() {
        return null;
    }

    // Checks each frame for face presence and position and posts ON_TERMINATE with 101 or 103 when
    // the check fails. It sends nothing otherwise.
    @SuppressLint("StaticFieldLeak")
    private class DetectTask extends AsyncTask<Void, Void, Void> {

        private byte[] mData;
        private int width;
        private int height;

        //图像特征
        FaceResult result;
        DetectTask(byte[] data, int width, int height){
            mData = data;
            this.width = width;
            this.height = height;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Throws on the pool thread when init did not build the handle.
            if (livenessHandle == null) {
                throw new NullPointerException("Need a free facehandle!");
            }
            result=new FaceResult(livenessHandle);
            final int rectSize=livenessHandle.getFaces(mData,width,height,result,cameraType);
            final Message message = new Message();
            message.what = ON_TERMINATE;
            // Face checks apply only when the current and the previous codes are both 115, 116 or
            // 117. For example, the gap after a head-turn action (LAST 113, current 117) is not
            // checked.
            if((116==SLIPED_TYPE || 115==SLIPED_TYPE||117==SLIPED_TYPE) && (116==LAST_SLIPED_TYPE || 115==LAST_SLIPED_TYPE||117==LAST_SLIPED_TYPE)){
                // A face count of zero or less gives 101. A box that touches or crosses any
                // configured bound gives 103; for example, result.left equal to left already
                // fails.
                if(rectSize<=0){
                    message.obj=101;
                    handler.sendMessage(message);
                }else if(result.left<=left||result.top<=top||result.right>=right||result.bottom>=bottom){
                    message.obj=103;
                    handler.sendMessage(message);
                }
            }
            return null;
        }
    }

    @Override
    public void startAction(byte[] data, int width, int height) {
        // Needs prepare first, and stop clears that flag again.
        if(!prepareDone)
            throw  new IllegalAccessError("detect fail");
        // Once a result has gone out, frames are ignored until stop resets livenessDone.
        if(!livenessDone) {
            controller++;
            // The first frame starts the first action; later frames only feed the tasks.
            if (1 == controller)
                handler.sendEmptyMessage(ON_GET_ACTION);
            // At most one DetectTask runs at a time. A frame that arrives while one is running is
            // dropped, and a finished task is replaced by a new one on this frame.
            if (mDetectTask != null) {
                switch (mDetectTask.getStatus()) {
                    case RUNNING:
                        break;
                    case PENDING:
                        mDetectTask.cancel(false);
                        break;
                    case FINISHED:
                        mDetectTask = new DetectTask(data, width, height);
                        // The thread pool executor lets DetectTask and ActionTask on the same
                        // frame run in parallel.
                        mDetectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        break;
                }
            } else {
                mDetectTask = new DetectTask(data, width, height);
                mDetectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // Same rule for ActionTask: a frame is dropped while the previous one is still being
            // measured.
            if (mActionTask != null) {
                switch (mActionTask.getStatus()) {
                    case RUNNING:
                        break;
                    case PENDING:
                        mActionTask.cancel(false);
                        break;
                    case FINISHED:
                        mActionTask = new ActionTask(data, width, height);
                        mActionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        break;
                }
            } else {
                mActionTask = new ActionTask(data, width, height);
                mActionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void stop() {
        // Cancels both timers without replacing them, so init must run again before another check.
        if(actionTimer!=null)
            actionTimer.cancel();
        if(waitTimer!=null)
            waitTimer.cancel();
        controller=0;
        // Clears the list object that init took from the params.
        if(actionList!=null)
            actionList.clear();
        // Clearing initSuccess makes prepare throw until init runs again. The engine stays alive;
        // destroy releases it.
        initSuccess=false;
        prepareDone=false;
        actionDone=false;
        livenessDone=false;
        isTerminate=false;
        if(resultMaps!=null)
            resultMaps.clear();
    }

    @Override
    public void unRegistListener(FaceEngineListener listener) {
        unregistFaceEngineListener(listener);
    }

    // Measures landmarks on one frame and posts ON_ACTION_PROCESSING for scoring, ON_GET_IMAGE
    // during the 117 gap, or ON_TERMINATE with 108. Frames that fail the quality gate post
    // nothing.
    @SuppressLint("StaticFieldLeak")
    private class ActionTask extends AsyncTask<Void, Void, Void> {

        private byte[] mData;
        private int width;
        private int height;

        ActionTask(byte[] data, int width, int height){
            mData = data;
            this.width = width;
            this.height = height;
        }
        int rectSize=0;
        LandMarkResult result;
        /**
         * Defaults to -1, which stays in arg1 unless the eye or nose status call below runs.
         */
        float eyeStatus=-1;
        @Override
        protected Void doInBackground(Void... voids) {
            // Throws on the pool thread when init did not build the engine.
            if (livenessEngine == null) {
                throw new NullPointerException("Need a free faceengine!");
            }
            result=new LandMarkResult(livenessEngine);
            // Landmarks are read below even when the returned face count is zero.
            rectSize=livenessEngine.getLandMarks(mData,width,height,result,cameraType);
            Log.i("liveness","landmark face num:"+rectSize);
            float pitch2=Math.abs(result.pitch);
            float yaw3=Math.abs(result.yaw);
            float offsetUp1 = 0;
            float offsetRight1 = 0;
            // Bucketed absolute angles. For example, pitch -15 gives (int)15.5 / 7 + 1 = 3.
            offsetUp1 = (int) (pitch2 + 0.5) / HEAD_STD_CORE + 1;
            offsetRight1 = (int) (yaw3 + 0.5) / HEAD_STD_CORE + 1;
            Log.i("livenessDebug","level:"+result.score+",pitch:"+offsetUp1+",yaw"+offsetRight1);
            float mouthShow=0;
            // Eye spacing is divided by the same 7 without the +1 used for the mouth.
            int sdEyes=MOUTH_STD_CORE;
            // Same four-point eye averages as case 115 in the handler; the values are also passed
            // to getEyeStatus.
            float eyesx1=(result.landmarks[14]+result.landmarks[16]+result.landmarks[18]+result.landmarks[20])/4.f;
            float eyesy1=(result.landmarks[15]+result.landmarks[17]+result.landmarks[19]+result.landmarks[21])/4.f;
            float eyesx2=(result.landmarks[22]+result.landmarks[24]+result.landmarks[26]+result.landmarks[28])/4.f;
            float eyesy2=(result.landmarks[23]+result.landmarks[25]+result.landmarks[27]+result.landmarks[29])/4.f;
            float eyesDis=(eyesx2-eyesx1)*(eyesx2-eyesx1)+(eyesy2-eyesy1)*(eyesy2-eyesy1);

            float stdEyes=0;
            // For example, eye points 100 px apart give (int)100.5 / 7 = 14.
            float gapEyes= (int) ((float)Math.sqrt(eyesDis) + 0.5) / sdEyes;
            Log.i("liveness","eye distance std:"+gapEyes);
            // A score of 26 or more, or a bucket above 4, skips the frame silently. A bucket above
            // 4 means an absolute angle of 27.5 or more, since (int)28 / 7 + 1 = 5.
            if(result.score>=26||offsetUp1>4||offsetRight1>4){
            }else{
                final Message message = new Message();
                message.what = ON_TERMINATE;
                // With a face found, an eye-spacing bucket of 6 or less (under about 48.5 px) or
                // 40 or more (about 279.5 px and up) ends the check with 108.
                if(rectSize>0 && (gapEyes<=6||gapEyes>=40)){
                    message.obj=108;
                    handler.sendMessage(message);
                }else{
                    // During case 116, a head bucket above 3 (an absolute angle of 20.5 or more)
                    // ends the check with 108. Otherwise the eye status goes into arg1.
                    if(SLIPED_TYPE==116){
                        if(3<offsetUp1||3<offsetRight1) {
                            message.obj = 108;
                            handler.sendMessage(message);
                            return null;
                        }
                        eyeStatus=livenessEngine.getEyeStatus(mData,width,height,cameraType,eyesx1,eyesy1,eyesx2,eyesy2);
                    }
                    // Nose status is read only when the bucketed absolute yaw exceeds 2, that is,
                    // a yaw of 13.5 or more in either direction. The side argument is 0 here and 1
                    // for 114.
                    if(SLIPED_TYPE==113 && 2<offsetRight1){
                        eyeStatus=livenessEngine.getNoseStatus(mData,width,height,cameraType,0,result);
                        Log.i("liveness","nose status:"+eyeStatus);
                    }
                    if(SLIPED_TYPE==114 && 2<offsetRight1){
                        eyeStatus=livenessEngine.getNoseStatus(mData,width,height,cameraType,1,result);
                        Log.i("liveness","nose status:"+eyeStatus);
                    }
                    // During the gap between actions, a mouth-to-eye ratio under 0.2 offers the
                    // frame as a face image instead of scoring it. For example, a gap under 6.5 px
                    // gives mouthShow 1, and 1 / 14 ≈ 0.07.
                    if(SLIPED_TYPE==117) {
                        float gapMouth = (float) Math.sqrt((result.landmarks[31 * 2] - result.landmarks[30 * 2]) * (result.landmarks[31 * 2] - result.landmarks[30 * 2])
                                + (result.landmarks[31 * 2 + 1] - result.landmarks[30 * 2 + 1]) * (result.landmarks[31 * 2 + 1] - result.landmarks[30 * 2 + 1]));
                        mouthShow = (int) (gapMouth + 0.5) / MOUTH_STD_CORE + 1;
                        stdEyes = mouthShow / gapEyes;
                        Log.d("mouthParam", stdEyes + "");
                        if(stdEyes<0.2){
                            HashMap hashMap=new HashMap();
                            // The raw frame array is the map key, so the handler converts exactly
                            // the bytes that were measured.
                            hashMap.put(mData,result);
                            Message message2=new Message();
                            message2.what=ON_GET_IMAGE;
                            message2.obj=hashMap;
                            message2.arg1=width;
                            message2.arg2=height;
                            handler.sendMessage(message2);
                            return null;
                        }
                    }
                    // Reached for every other frame that passed the gate, including 117 frames
                    // with an open mouth, which the handler ignores.
                    Message message2=new Message();
                    message2.what=ON_ACTION_PROCESSING;
                    message2.obj=result;
                    // The cast drops any fraction of the status value, and the handler compares it
                    // with 0 and 1.
                    message2.arg1= (int) eyeStatus;
                    handler.sendMessage(message2);
                }
            }
            return null;
        }
    }

}
