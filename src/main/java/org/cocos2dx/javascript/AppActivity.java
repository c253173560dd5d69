/*
 * After the engine's own onCreate, the launch activity stores itself in the static Inst and starts
 * AgameSdkMgr's SDK setup.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    public static AppActivity Inst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Inst = this;
        AgameSdkMgr.inst.initSDK(this);
    }
}
