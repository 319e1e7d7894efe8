package com.jalvorio.longxiao.comm;

import android.content.Context;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Small static helpers shared by the screens.
 */
public class AppUtils {

    /**
     * Shows a toast. Callers pass 0, 1 or 2 (or Toast.LENGTH_SHORT / LENGTH_LONG); 1 shows the
     * text for the long duration, any other value for the short one.
     */
    public static void ToastCustom(Context context, String text, int type) {
        Toast.makeText(context, text, type == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    //保留两位小数（四舍五入）
    public static double formatDouble2(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
