/* Stand-in for Xiaomi MiPush's MiPushMessage: a pushed message's topic, alias and content. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Holds only topic, alias and content; MiPush's own message also has id, title and extras.
 */
public class MiPushMessage implements Serializable {

    private String mTopic;
    private String mAlias;
    private String mContent;

    public MiPushMessage(String topic, String alias, String content) {
        mTopic = topic;
        mAlias = alias;
        mContent = content;
    }

    public String getTopic() {
        return mTopic;
    }

    public String getAlias() {
        return mAlias;
    }

    public String getContent() {
        return mContent;
    }

    @Override
    public String toString() {
        return "MiPushMessage{topic=" + mTopic + ", alias=" + mAlias + ", content=" + mContent + "}";
    }
}
