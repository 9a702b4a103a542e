/*
 * Base Android activity that hosts the game: it keeps the screen on, creates a login handler and
 * the SDK manager, then calls the subclass's initViews and initData, and ends the process if any
 * of that throws. Pause and resume are forwarded to the abstract pauseGame and resumeGame, and
 * onDestroy kills the process. Touch events are converted from screen to game coordinates with
 * GameSurfaceView's offset and scale and passed to GameEngine's callback, while the back key is
 * swallowed on press and handled on release.
 */
package com.cyvolia.kvm.platform;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import cn.solvario.sdk.SolvarioSDKManager;

/**
 * 运行游戏的活动类
 */
public abstract class App extends Activity {

    /**
     * 游戏线程运行状态
     */
    boolean running = false;

    /**
     * 防止锁屏
     */
    PowerManager.WakeLock wakeLock = null;

    /**
     * 斗玩登入句柄相关
     */
    private Handler handler;
    /**
     * Obtained in onCreate; showLogin and showPayment use it, so they must not be called before
     * onCreate has run.
     */
    private SolvarioSDKManager sdkManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are set up before data; a failure in either finishes the activity and ends the VM,
        // so nothing after System.exit runs on that path.
        try{
            // 屏幕常亮
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            handler = new LoginHandler(this);
            sdkManager = SolvarioSDKManager.getInstance(App.this);
            initViews();
            initData();
        }catch (Exception e){
            e.printStackTrace();
            Logger.log("初始化失败");
            finish();
            System.exit(0);
        }

        Logger.log("xxxxxxxxxxxxxxxxxxxxxxxxxxxx onCreate");
    }

    /**
     * 展示用户登入窗口
     */
    public void showLogin(Object... args){
        // args are not used; the login result is delivered to handler with the SDK's default
        // callback code.
        sdkManager.showLoginView(handler, SolvarioSDKManager.WHAT_LOGIN_CALLBACK_DEFAULT);
    }

    /**
     * 展示充值支付窗口
     */
    public void showPayment(Object... args){
        // Needs at least five non-null args, each passed as its string form; fewer throw
        // ArrayIndexOutOfBoundsException and a null one throws NullPointerException.
        sdkManager.showPaymentView(args[0].toString(),
                args[1].toString(),
                args[2].toString(),
                args[3].toString(),
                args[4].toString());
    }

    /**
     * 初始化应用层资源
     */
    public abstract void initData();

    /**
     * 初始化应用层视图
     */
    public abstract void initViews();

    /**
     * 应用层执行的时间机制
     */
    public abstract void onTick(long deltaMillis);

    /**
     * 应用层事件
     */
    public void onEvent(Object... args) {

    }

    /**
     * 销毁时结束进程
     */
    @Override
    public void onDestroy() {
        Logger.log("xxxxxxxxxxxxxxxxxxxxxxxxxxxx onDestroy");
        super.onDestroy();
        // Ends the whole process after the activity's own teardown, so any threads it started stop
        // with it.
        Process.killProcess(Process.myPid());
    }

    /**
     * 按键事件监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed on press so the system does not act on it; the real handling happens in
        // onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While text input is open, back only closes it by redrawing and refocusing the
            // surface view; otherwise the callback gets first chance, and the exit dialog appears
            // only if it declines. Every branch consumes the key.
            if (GameEngine.getSurfaceView().isInputOpen()) {
                GameSurfaceView.postRedrawMessage();
                GameEngine.getSurfaceView().requestFocus();
            } else if (GameEngine.getCallback().onBackKey(keyCode)) {
                return true;
            } else {
                GameEngine.showExitDialog();
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * 在游戏进入后台的时候发送消息到窗口
     */
    @Override
    public void onPause() {
        Logger.log("xxxxxxxxxxxxxxxxxxxxxxxxxxxx onPause");
        super.onPause();

        pauseGame();
    }

    /**
     * 进入后台后恢复游戏的时候发送消息
     */
    @Override
    public void onResume() {
        Logger.log("xxxxxxxxxxxxxxxxxxxxxxxxxxxx onResume");
        super.onResume();

        resumeGame();
    }

    /**
     * 触摸事件，坐标换算为游戏坐标后交给回调处理
     * @param event 触摸事件
     * @return 始终返回true
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x, y;

        if (event.getAction() == MotionEvent.ACTION_MOVE) {//移动

            // Screen to game coordinates: subtract the view offset, then divide by scale, so with
            // offsetX 20 and scale 2 a raw x of 500 becomes 240.
            x = (int) (((int) event.getX() - GameSurfaceView.offsetX) / GameSurfaceView.scale);
            y = (int) (((int) event.getY() - GameSurfaceView.offsetY) / GameSurfaceView.scale);
            GameEngine.getCallback().onTouchMove(x, y);

        }else if (event.getAction() == MotionEvent.ACTION_DOWN) {//点击

            x = (int) (((int) event.getX() - GameSurfaceView.offsetX) / GameSurfaceView.scale);
            y = (int) (((int) event.getY() - GameSurfaceView.offsetY) / GameSurfaceView.scale);
            GameEngine.getCallback().onTouchDown(x, y);

        }else if (event.getAction() == MotionEvent.ACTION_UP) {//放开

            x = (int) (((int) event.getX() - GameSurfaceView.offsetX) / GameSurfaceView.scale);
            y = (int) (((int) event.getY() - GameSurfaceView.offsetY) / GameSurfaceView.scale);
            GameEngine.getCallback().onTouchUp(x, y);

        }else {
            // Other actions, such as cancel or secondary-pointer events, are only logged.
            Logger.log(event.toString());
        }


        return true;
    }

    /**
     * 启动游戏
     */
    public abstract void onGameStart();

    /**
     * 停止运行游戏
     */
    public abstract void onGameStop();

    /**
     * 主线程中断游戏运行，通常游戏线程也会暂停
     */
    public abstract void pauseGame();

    /**
     * 主线程中恢复游戏
     */
    public abstract void resumeGame();

}
