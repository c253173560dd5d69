// Stand-in for the vivo push SDK: answers a push state change, 0 when push is on.
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}
