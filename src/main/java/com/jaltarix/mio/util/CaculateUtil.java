package com.jaltarix.mio.util;

public class CaculateUtil {
    //part 占 all 的百分数（0-100）
    public static int getPercentResult(int part, int all) {
        return all == 0 ? 0 : part * 100 / all;
    }
}
