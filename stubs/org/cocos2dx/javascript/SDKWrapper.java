package org.cocos2dx.javascript;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the Cocos template's SDKWrapper (the engine is not rebuilt): keeps the GL view.
 */
public class SDKWrapper {

    private static final SDKWrapper instance = new SDKWrapper();
    private GLSurfaceView view;

    public static SDKWrapper getInstance() {
        return instance;
    }

    public void setGLSurfaceView(GLSurfaceView view, Context context) {
        this.view = view;
    }
}
