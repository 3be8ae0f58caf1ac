/*
 * Acts as a Printer that treats alternating println calls as the start and end of a main-thread
 * message. It samples the main thread's stack while the message runs. If the message took more
 * than 200 ms, it turns the samples from that span into a BlockInfo and passes it to
 * AnrMonitor.onBlock.
 */
package oms.mmc.performance.block;

import android.os.SystemClock;
import android.util.Printer;

import java.util.ArrayList;

class MainLooperPrinter implements Printer {

    private long startWall = 0;
    private long startCpu = 0;
    /**
     * The value alternates on each println call: odd calls mark a start, and even calls mark an
     * end.
     */
    private boolean inMessage = false;
    private StackSampler sampler = new StackSampler();

    public MainLooperPrinter() {
        //初始化子线程
        sampler.startThread();
    }

    @Override
    public void println(String s) {
        if (!inMessage) {
            startWall = System.currentTimeMillis();
            startCpu = SystemClock.currentThreadTimeMillis();
            inMessage = true;
            //开始采样堆栈
            sampler.startSampling();
        } else {
            long endWall = System.currentTimeMillis();
            long endCpu = SystemClock.currentThreadTimeMillis();
            inMessage = false;

            /**
             * 主线程的执行消息发生阻塞,则统计阻塞的状态
             */
            if (isBlocked(endWall)) {
                // Only samples taken strictly between the start and end times are used. The
                // sampler's first capture comes 300 ms after the start, so a 250 ms block passes
                // the threshold but has no samples and is not reported.
                ArrayList<String> stacks = sampler.collectSamples(startWall, endWall);
                if (stacks.size() > 0) {
                    BlockInfo info = BlockInfo.obtain()
                            .setTimes(startWall, endWall, startCpu, endCpu)
                            .setStacks(stacks)
                            .buildReport();
                    //通知AnrMonitor处理卡顿信息
                    AnrMonitor.getInstance().onBlock(info);
                }
            }
            // Sampling stops after every message, whether or not it was blocked.
            sampler.stopSampling();
        }
    }

    /**
     * 判断耗时
     */
    private boolean isBlocked(long timeEnd) {
        long duration = timeEnd - startWall;
        // Example: a 201 ms message counts as blocked, and a 200 ms message does not.
        if (duration > 200) {
            return true;
        }
        return false;
    }

}
