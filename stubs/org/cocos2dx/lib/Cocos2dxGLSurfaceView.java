// Stand-in for the Cocos2d-x engine's Cocos2dxGLSurfaceView (the engine is a host that no registry serves):
// a plain view whose GL thread is stood in for by the main looper.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
    private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;
    private final Handler mGLThread = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        mCocos2dxGLSurfaceView = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return mCocos2dxGLSurfaceView;
    }

    public void queueEvent(Runnable runnable) {
        mGLThread.post(runnable);
    }
}
