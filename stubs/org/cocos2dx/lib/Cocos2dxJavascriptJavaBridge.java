// Stand-in for the Cocos2d-x JS bridge: no script engine; evalString keeps the scripts it is handed, in order.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    public static final List<String> scripts = new ArrayList<>();

    public static void evalString(String value) {
        scripts.add(value);
    }
}
