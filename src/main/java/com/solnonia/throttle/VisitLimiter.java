package com.solnonia.throttle;

import java.util.concurrent.TimeUnit;

/**
 * VisitLimiter readme :
 * 1.经常有一类的按钮或者二类的按钮的间隔时间为立即 的，为了提高这个
 * 响应速度，效果为：按钮在指定的时间间隔内被再次点击，就无响应
 * 以提高用户体验。 2.要求响应 的UI,先判断一下时间间隔，如果符合就执行。
 * 
 * <pre>
 * Supposed the quomodo to execute:
 * 
 * VisitLimiter myVisitLimiter = new VisitLimiter();
 * 
 * if (myVisitLimiter.allowVisit()) {
 *     execute your operation
 * }
 * </pre>
 * 
 */
public final class VisitLimiter {

    /**
     * the interval time between two execute operations
     */
    public static final long FIFTEEN_SECONDS = TimeUnit.SECONDS.toMillis(15);

    /**
     * the interval time between two execute operations
     */
    public static final long THIRTY_SECONDS = TimeUnit.SECONDS.toMillis(30);

    /**
     * the interval time between two execute operations
     */
    public static final long SIXTY_SECONDS = TimeUnit.SECONDS.toMillis(60);

    /**
     * the interval time between two execute operations
     */
    public static final long TWO_MINUTES = TimeUnit.SECONDS.toMillis(120);

    private long currentVisit;// 本次访问的时间

    private long lastVisit;// 上次访问的时间

    private long version;// 当前的版本号，用于服务器和客户端步调一致

    private boolean hasVisited;// 是否访问过

    private StringBuilder summaryBuilder = new StringBuilder(16);

    private long interval;// 指定的步调时长，以毫秒单位

    /**
     * 极限锁定器，默认用，时间间隔30秒
     */
    public VisitLimiter() {
	this(THIRTY_SECONDS);
    }

    /**
     * 极限锁定器
     * 
     * @param interval
     *            指定的步调时长，以毫秒单位
     */
    private VisitLimiter(long interval) {
	this.interval = interval;
    }

    /**
     * 重置
     */
    public final void reset() {
	// hasVisited stays true, so the next call is measured against lastVisit 0. It passes whenever
	// the clock reading exceeds interval.
	currentVisit = 0;
	lastVisit = 0;
	version = 0;
    }

    /**
     * 设置版本号
     */
    public final void setVersion(long version) {
	this.version = version;
    }

    /**
     * 允许访问吗
     */
    public final boolean allowVisit() {
	// The first call is always allowed and starts the window. Later calls pass only when more than
	// interval ms have passed since the last allowed call. Refused calls do not move lastVisit.
	// For example, with 30000: calls at 0, 20000 and 31000 give allowed, refused, allowed.
	boolean allow = true;
	if (hasVisited) {
	    currentVisit = System.currentTimeMillis();
	    long durance = (currentVisit - lastVisit);
	    if (durance > interval) {
		lastVisit = currentVisit;
	    } else {
		allow = false;
	    }
	} else {
	    hasVisited = true;
	    currentVisit = System.currentTimeMillis();
	    lastVisit = currentVisit;
	}
	return allow;
    }

    /**
     * 获取版本
     */
    public final long getVersion() {
	return version;
    }

    @Override
    public final String toString() {
	// The one builder is emptied and refilled on each call.
	int deleteLength = summaryBuilder.length();
	summaryBuilder.delete(0, deleteLength);
	StringBuilder sb = summaryBuilder.append("版本号 :")
		.append(version).append(",上次访问时间 :")
		.append(lastVisit)
		.append(",本次访问时间:")
		.append(currentVisit).append(",时间间隔 :")
		.append(interval).append(",两次访问的时间差:")
		.append(currentVisit - lastVisit);
	return sb.toString();
    }

}
