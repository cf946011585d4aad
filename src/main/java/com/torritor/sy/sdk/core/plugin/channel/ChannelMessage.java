package com.torritor.sy.sdk.core.plugin.channel;

import com.torritor.auto.service.Auto;
import com.torritor.sy.sdk.core.plugin.PluginUtil;

/**
 * A channel plugin, found by reflection (PluginUtil), gives the channel id in place of the one
 * read from the APK. This app has none.
 */
public interface ChannelMessage {

    String TAG = "sy-channel";
    String PLUGIN_CLASS_NAME = "com.torritor.sy.channel.ChannelExpend";
    PluginUtil.Lookup<ChannelMessage> PLUGIN = new PluginUtil.Lookup<>(PLUGIN_CLASS_NAME, ChannelMessage.class, TAG);
    ChannelMessage EMPTY = Auto.proxy(ChannelMessage.class);

    String channel();

    /**
     * True when a channel plugin is present.
     */
    static boolean isIntercept() {
        return PLUGIN.get() != null;
    }

    /**
     * The plugin, or EMPTY, whose channel() is null, when there is none.
     */
    static ChannelMessage instance() {
        ChannelMessage message = PLUGIN.get();
        return message != null ? message : EMPTY;
    }
}
