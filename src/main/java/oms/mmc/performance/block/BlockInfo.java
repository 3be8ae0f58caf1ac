/*
 * Holds one main-thread block: its wall and thread-time spans, and the sampled stacks that were
 * seen during it. The fields must be filled with setTimes and setStacks before buildReport,
 * because buildReport reads them to write the text that toString returns.
 */
package oms.mmc.performance.block;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * describe : 卡顿日志实体类
 */

public class BlockInfo {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.CHINESE);
    public long wallTime;
    public long threadCost;
    public long startTime;
    public long endTime;
    public String tag;
    public ArrayList<String> stacks = new ArrayList<>();
    /**
     * Thread-time span, written only into the report text.
     */
    private long threadTime;

    /**
     * buildReport appends to this builder, and toString reads it back.
     */
    private StringBuilder infoBuilder = new StringBuilder();
    public StringBuilder stackText = new StringBuilder();


    public static BlockInfo obtain() {
        return new BlockInfo();
    }

    public BlockInfo buildReport() {
        // Each call appends four "key = value" lines for time, thread-time, time-start and
        // time-end.
        infoBuilder.append("time").append(" = ").append(wallTime).append("\n");
        infoBuilder.append("thread-time").append(" = ").append(threadTime).append("\n");
        infoBuilder.append("time-start").append(" = ").append(startTime).append("\n");
        infoBuilder.append("time-end").append(" = ").append(endTime).append("\n");

        if (stacks != null && !stacks.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String stack : stacks) {
                builder.append(stack);
                builder.append("\n");
            }
            // Every sample is followed by a newline. When there are no stacks, stackText keeps its
            // earlier value.
            stackText = builder;
        }
        return this;
    }

    public BlockInfo setStacks(ArrayList<String> stacks) {
        this.stacks = stacks;
        return this;
    }

    public BlockInfo setTimes(long wall, long wallEnd, long thread, long threadEnd) {
        // Example: wall 1000 and wallEnd 1350 give a wallTime of 350, with startTime 1000 and
        // endTime 1350.
        wallTime = wallEnd - wall;
        threadTime = threadEnd - thread;
        startTime = wall;
        endTime = wallEnd;
        return this;
    }

    @Override
    public String toString() {
        return infoBuilder.toString() + "\n" + stackText.toString();
    }
}
