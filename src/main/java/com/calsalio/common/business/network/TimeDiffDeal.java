/*
 * Saves and reads a single long under the key "timeDiff" through SharePreferencesUtil, using the
 * application context taken from AppContext. A value stored by putTimeDiff is what getTimeDiff
 * later returns.
 */
package com.calsalio.common.business.network;

import com.calsalio.common.AppContext;
import com.calsalio.common.utils.SharePreferencesUtil;

/**
 * @Description: 处理服务器时间与本机时间的时间差
 *
 */
public final class TimeDiffDeal {
	
	/**时间差的key,主要在下面的
	 * {@link #putTimeDiff(long timeDiff)}<br>
	 * {@link #getTimeDiff()}中使用*/
	public static final String TIME_DIFF_NAME = "timeDiff" ;

	public static void putTimeDiff ( long timeDiff ) {
		SharePreferencesUtil.putLong(AppContext.getInstance().
				getAppContext().getApplicationContext(), TIME_DIFF_NAME, timeDiff);
	}
	
	/**
	 *@return 由key为\"timeDiff\"缓存的本机与服务器的时间差
	 */
	public static long getTimeDiff () {
		return SharePreferencesUtil.getLong(AppContext.getInstance()
				.getAppContext().getApplicationContext(), TIME_DIFF_NAME);
	}
}
