// Replacement for the XY middleware: the channel's settings.
package com.xy.mid_common.config;

import com.bratedex.mr.BuildConfig;

public class ChannelConfig {

    public static String appChannel = BuildConfig.appChannel;
    public static String xyChannelId = "YOUR_XY_CHANNEL_ID";
    public static String cAppId = "YOUR_VIVO_APP_ID";
    public static boolean isMultiProcessExit = false;
}
