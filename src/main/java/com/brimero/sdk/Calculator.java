/*
 * Scores liveness actions from per-frame values fed one call at a time. Each check method appends
 * the frame's value and score to lists held by the one shared instance. It then returns 0 for pass
 * or 1 to keep collecting; some checks also return 2 when most nonzero scores exceed 10, or 3 when
 * a score jumps by 5 or more. The blink and open-mouth checks turn the value history into a digit
 * string and look for a pattern, while the others look for a long enough rising or falling run.
 * The lists persist across calls and across different checks, so reCal must run before each new
 * action.
 */
package com.brimero.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 计算器类
 */
public class Calculator {
    private final int degree = 3;

    /**
     * Minimum overall span for isIllegealIncrease and both slide checks: last minus first for
     * rising runs, first minus last for the falling one.
     */
    private final float sensitivity = 2;
    /**
     * For those same checks, at least one value inside the run must reach this size, compared as
     * an absolute value.
     */
    private final float threshold = 3f;//非法阈值
    /**
     * Minimum last-minus-first span for isMouthOpen.
     */
    private final float mouthSensitivity = 0.2f;
    /**
     * Size a rising value must reach at least once in isMouthOpen.
     */
    private final float mouthThreshold = 0.25f;//非法阈值
    /**
     * Frame values shared by isBlink, isMouthOpen, isOpen and both slide checks; it keeps growing
     * across calls until a check clears it or reCal runs.
     */
    private List dataList = new ArrayList();//数据集;眼睛张开闭合状态集
    /**
     * Used only by isIllegealIncrease, so that check's history stays apart from the other checks.
     */
    private List dataHandleList = new ArrayList();//数据处理集合
    /**
     * Nonzero scores from isBlink, isMouthOpen and isOpen; only reCal clears it, so a jump once
     * recorded keeps returning 3 on later calls.
     */
    private List confidenceList = new ArrayList();//置信度集合
    /**
     * Nonzero scores from every check except isIllegealIncrease, tested for a majority above 10.
     */
    private List illegalList = new ArrayList();//非法数据集：大于10
    private static Calculator instance = null;

    private Calculator() {

    }

    /**
     * Creates the instance on first use, and every caller then shares its lists.
     */
    public static Calculator getInstance() {
        if (instance == null) {
            instance = new Calculator();
        }
        return instance;
    }

    /**
     * Returns 0 when passed, 1 when not yet, 2 when most nonzero scores exceed 10, 3 when a score
     * rises by 5 or more over the one before.
     */
    public int isBlink(float value, float score) {//眨眼
        // Zero values are kept here and become "0" in the queue, which the "10" pattern needs.
        dataList.add(value);
        if (0 != score) {
            illegalList.add(score);
        }
        if (score != 0) {
            confidenceList.add(score);
        }
        // Judges only after more than three scores; with 5 scores, 5/2+1 = 3, so three scores
        // above 10 end the check with 2.
        if (illegalList.size() > 3) {
            int illegalNum = 0;
            for (int i = 0; i < illegalList.size(); i++) {
                if (((float) illegalList.get(i)) > 10) {
                    illegalNum++;
                }
            }
            if (illegalList.size() / 2 + 1 <= illegalNum) {
                return 2;//活体检测中出现大量左右极度晃动的图片，系统结束此次检测
            }
        }
        if (confidenceList.size() > 1) {
            // Compares each score with the one before it across the whole history; the first step
            // compares the first score with itself and gives 0.
            float preConfidence = (float) confidenceList.get(0);
            for (int i = 0; i < confidenceList.size(); i++) {
                float confidence = (float) confidenceList.get(i);
                if (confidence - preConfidence >= 5) {
                    return 3;//活体检测过程中采集画面无法取到人脸信息,倾斜角度太大或者其他原因取不到人脸
                }
                preConfidence = confidence;
            }
        }
        //若存在闭眼动作，则判活通过
        StringBuffer sb = new StringBuffer();
        // Each value is cut toward zero to an int and appended, so 1.0 then 0.3 gives "10"; a
        // single value of 10 also gives "10".
        for (Float e : (List<Float>) dataList) {
            sb.append((int) e.floatValue());
        }
        String result = sb.toString();
        Log.d("order", "eye queue:" + result);
        // Passes once a value cut to 1 is followed by one cut to 0 anywhere in the history.
        if (result.contains("10")) {
            return 0;//"检测成功"
        }
        return 1;
    }

    /**
     * Zero values are skipped and at least three values are needed; returns 0 on pass, otherwise
     * 1.
     */
    public int isIllegealIncrease(float value, float score) {

        if (0 != value) {
            dataHandleList.add(value);
        }
        // Below three stored values nothing is judged and 1 is returned.
        if (dataHandleList.size() >= 3) {
            int increaseCount = 0;
            boolean flag = false;
            float pre = (float) dataHandleList.get(0);//第一帧
            float last = (float) dataHandleList.get(dataHandleList.size() - 1);//最后一帧
            //计算前后帧，相邻两帧做差值,前面的帧不能大于后面
            int index = -1;
            // Walks from the first value: strict rises are counted and move pre forward, equal
            // values just continue, and the first drop ends the walk.
            for (int i = 0; i < dataHandleList.size(); i++) {
                float curent = (float) dataHandleList.get(i);
                Log.i("zcxsb", "dataHandle list param:" + curent);
                if (curent > pre) {//比前一帧大则计数加1
                    increaseCount++;
                    //幅度是否达到阈值
                    if (Math.abs(curent) >= threshold) {
                        flag = true;
                    }
                    pre = curent;
                    continue;
                }
                if (curent < pre) {
                    index = i;//退出此循环
                    break;
                }
                pre = curent;
            }
            // Rises are counted only up to the first drop, while last is still the final stored
            // value.
            boolean increase = increaseCount >= 2;

            boolean diff = false;
            if ((last - (float) dataHandleList.get(0)) >= sensitivity) {
                diff = true;
            }

            // Example: 1, 2, 3.5 gives two rises, 3.5 reaches 3, and 3.5 - 1 = 2.5 reaches 2, so
            // the check passes.
            if ((diff && increase && flag)) {
                return 0;//幅度持续增大且达到阈值则判活通过
            }
            //若不通过且有变小，则清空数据
            if (-1 != index) {
                // A drop discards the history so a new rising run starts from the next value;
                // without a drop, values keep accumulating.
                dataHandleList.clear();
            }
            return 1;
        }
        return 1;
    }

    /**
     * Runs the same score checks as isBlink, then the same rising-run test as isIllegealIncrease,
     * but on dataList with the smaller mouth limits and with zero values skipped.
     */
    public int isMouthOpen(float value, float score) {
        if (0 != value) {
            dataList.add(value);
        }
        if (score != 0) {
            confidenceList.add(score);
        }
        if (0 != score) {
            illegalList.add(score);
        }

        if (illegalList.size() > 3) {
            int illegalNum = 0;
            for (int i = 0; i < illegalList.size(); i++) {
                if (((float) illegalList.get(i)) > 10) {
                    illegalNum++;
                }
            }
            if (illegalList.size() / 2 + 1 <= illegalNum) {
                return 2;//活体检测中出现大量左右极度晃动的图片，系统结束此次检测
            }
        }
        if (confidenceList.size() > 1) {
            float preConfidence = (float) confidenceList.get(0);
            for (int i = 0; i < confidenceList.size(); i++) {
                float confidence = (float) confidenceList.get(i);
                if (confidence - preConfidence >= 5) {
                    return 3;//活体检测过程中采集画面无法取到人脸信息,倾斜角度太大或者其他原因取不到人脸
                }
                preConfidence = confidence;
            }
        }

        if (dataList.size() >= 3) {
            int increaseCount = 0;
            boolean flag = false;
            float pre = (float) dataList.get(0);//第一帧
            float last = (float) dataList.get(dataList.size() - 1);//最后一帧
            //计算前后帧，相邻两帧做差值,前面的帧不能大于后面
            int index = -1;
            for (int i = 0; i < dataList.size(); i++) {
                float curent = (float) dataList.get(i);
                Log.i("zcxsb", "action list param:" + curent);
                if (curent > pre) {//比前一帧大则计数加1
                    increaseCount++;
                    if (Math.abs(curent) >= mouthThreshold) {

                        flag = true;
                    }
                    pre = curent;
                    continue;
                }
                if (curent < pre) {
                    index = i;//退出此循环
                    break;
                }
                pre = curent;
            }
            boolean increase = increaseCount >= 2;

            boolean diff = false;
            if ((last - (float) dataList.get(0)) >= mouthSensitivity) {
                diff = true;
            }

            // Example: 0.1, 0.2, 0.35 gives two rises, 0.35 reaches 0.25, and the span of 0.25
            // reaches 0.2.
            if ((diff && increase && flag)) {
                return 0;//幅度持续增大且达到阈值则判活通过
            } else {
                //若不通过且有变小，则清空数据
                if (-1 != index) {
                    // Clears the values and the majority-test scores but keeps confidenceList.
                    dataList.clear();
                    illegalList.clear();
                }
                return 1;
            }
        }
        return 1;
    }

    public int isOpen(float value, float score) {//张嘴
        // Unlike the other methods, zero values are recorded here and become "0" in the queue.
        dataList.add(value);

        if (score != 0) {
            confidenceList.add(score);
        }
        if (score != 0) {
            illegalList.add(score);
        }
        if (illegalList.size() > 3) {
            int illegalNum = 0;
            for (int i = 0; i < illegalList.size(); i++) {
                if (((float) illegalList.get(i)) > 10) {
                    illegalNum++;
                }
            }
            if (illegalList.size() / 2 + 1 <= illegalNum) {
                return 2;//活体检测中出现大量左右极度晃动的图片，系统结束此次检测
            }
        }
        if (confidenceList.size() > 1) {
            float preConfidence = (float) confidenceList.get(0);
            for (int i = 0; i < confidenceList.size(); i++) {
                float confidence = (float) confidenceList.get(i);
                if (confidence - preConfidence >= 5) {
                    return 3;//活体检测过程中采集画面无法取到人脸信息,倾斜角度太大或者其他原因取不到人脸
                }
                preConfidence = confidence;
            }
        }

        StringBuffer sb = new StringBuffer();
        for (Float e : (List<Float>) dataList) {
            sb.append((int) e.floatValue());
        }
        String result = sb.toString();
        Log.d("order", "mouth queue:" + result);
        // Needs three values cut to 0 followed by four cut to 1, such as 0, 0, 0.5, 1.2, 1.1, 1.3,
        // 1.0; a lone 1 between zeros anywhere in the history blocks a pass until reCal.
        if (result.contains("0001111") && !result.contains("010")) {
            return 0;//"检测成功"
        }
        return 1;
    }

    /**
     * Mirror of isSlipedIncrease for a falling run; it records no confidence, so it never returns
     * 3.
     */
    public int isSlipedDecrease(float value, float score) {
        if (0 != value) {
            dataList.add(value);
        }
        if (0 != score) {
            illegalList.add(score);
        }
        if (illegalList.size() > 3) {
            int illegalNum = 0;
            for (int i = 0; i < illegalList.size(); i++) {
                if (((float) illegalList.get(i)) > 10) {
                    illegalNum++;
                }
            }
            if (illegalList.size() / 2 + 1 <= illegalNum) {
                return 2;//活体检测中出现大量左右极度晃动的图片，系统结束此次检测
            }
        }

        if (dataList.size() >= 3) {
            int decreaseCount = 0;
            boolean flag = false;
            float pre = (float) dataList.get(0);//第一帧
            float last = (float) dataList.get(dataList.size() - 1);//最后一帧
            //计算前后帧，相邻两帧做差值,前面的帧不能小于后面
            int index = -1;
            for (int i = 0; i < dataList.size(); i++) {
                float curent = (float) dataList.get(i);
                Log.i("zcxsb", "action list param:" + curent);
                if (curent < pre) {//比前一帧小则计数加1
                    decreaseCount++;
                    // The size test is absolute, so a drop to -4 also sets the flag.
                    if (Math.abs(curent) >= threshold) {
                        flag = true;
                    }
                    pre = curent;
                    continue;
                }
                if (curent > pre) {
                    index = i;//退出此循环
                    break;
                }
                pre = curent;
            }
            boolean decrease = decreaseCount >= 2;

            boolean diff = false;
            // Example: 6, 5, 4 gives two drops, 5 reaches 3 in size, and 6 - 4 = 2 reaches the
            // sensitivity.
            if (((float) dataList.get(0) - last) >= sensitivity) {
                diff = true;
            }
            if ((diff && decrease && flag)) {
                return 0;//幅度持续减小且达到阈值则判活通过
            } else {
                //若不通过且有变大，则清空数据
                if (-1 != index) {
                    // A rise discards the values and majority-test scores so a new falling run can
                    // start.
                    dataList.clear();
                    illegalList.clear();
                }
                return 1;
            }
        }
        return 1;
    }

    /**
     * Rising-run test on dataList using threshold and sensitivity; like the falling test, it
     * records no confidence.
     */
    public int isSlipedIncrease(float value, float score) {
        if (0 != value) {
            dataList.add(value);
        }
        if (0 != score) {
            illegalList.add(score);
        }
        if (illegalList.size() > 3) {
            int illegalNum = 0;
            for (int i = 0; i < illegalList.size(); i++) {
                if (((float) illegalList.get(i)) > 10) {
                    illegalNum++;
                }
            }
            if (illegalList.size() / 2 + 1 <= illegalNum) {
                return 2;//活体检测中出现大量左右极度晃动的图片，系统结束此次检测
            }
        }

        if (dataList.size() >= 3) {
            int increaseCount = 0;
            boolean flag = false;
            float pre = (float) dataList.get(0);//第一帧
            float last = (float) dataList.get(dataList.size() - 1);//最后一帧
            //计算前后帧，相邻两帧做差值,前面的帧不能大于后面
            int index = -1;
            for (int i = 0; i < dataList.size(); i++) {
                float curent = (float) dataList.get(i);
                Log.i("zcxsb", "action list param:" + curent);
                if (curent > pre) {//比前一帧大则计数加1
                    increaseCount++;
                    if (Math.abs(curent) >= threshold) {
                        flag = true;
                    }
                    pre = curent;
                    continue;
                }
                if (curent < pre) {
                    index = i;//退出此循环
                    break;
                }
                pre = curent;
            }
            boolean increase = increaseCount >= 2;
            boolean diff = false;
            if ((last - (float) dataList.get(0)) >= sensitivity) {
                diff = true;
            }

            // Example: 1, 2, 4 gives two rises, 4 reaches 3, and 4 - 1 = 3 reaches 2.
            if ((diff && increase && flag)) {
                return 0;//幅度持续增大且达到阈值则判活通过
            } else {
                //若不通过且有变小，则清空数据
                if (-1 != index) {
                    dataList.clear();
                    illegalList.clear();
                }
                return 1;
            }
        }
        return 1;
    }

    /**
     * Empties all four lists; confidenceList is cleared nowhere else, so a new action started
     * without this inherits old values and scores.
     */
    public void reCal() {
        dataList.clear();
        dataHandleList.clear();
        confidenceList.clear();
        illegalList.clear();
    }
}
