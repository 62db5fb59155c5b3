// Stand-in for the Umeng social SDK: result entity of a share or sign-in call (here: what was shared).
package com.umeng.socialize.bean;

public class SocializeEntity {

	public final String descriptor;
	public final SHARE_MEDIA media;
	public final String title;
	public final String content;
	public final String url;

	public SocializeEntity(String descriptor, SHARE_MEDIA media, String title, String content, String url) {
		this.descriptor = descriptor;
		this.media = media;
		this.title = title;
		this.content = content;
		this.url = url;
	}
}
