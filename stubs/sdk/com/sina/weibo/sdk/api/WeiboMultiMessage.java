// Stand-in for the Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk.api, not served): the parts of one post.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
