/*
 * Converts dp to pixels, rounded to nearest: 10dp at density 1.5 gives 15.
 */
package cn.solvario.sdk.util;

import android.content.Context;

public class DensityUtil {

	public static int dpToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
