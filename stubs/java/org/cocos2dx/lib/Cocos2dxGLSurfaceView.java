// Stand-in for the cocos2d-x engine's game view: a plain solid-coloured view, no renderer.
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Extends plain View, not GLSurfaceView as in cocos2d-x, so it only shows a solid colour.
 */
public class Cocos2dxGLSurfaceView extends View {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(40, 90, 160));
    }
}
