/*
 * Holds one pushed message as id, time and content strings. Unlike its neighbours, it implements
 * only Serializable, so it offers no clone(). It can still travel in an Intent or Bundle as a
 * Serializable extra.
 */
package railway.cellcom.bus;

import java.io.Serializable;

/**
 * 推送消息，对应 pushnews 表的 pushId、pushTime、pushContent
 */
public class PushNews implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pushId;
	private String pushnewsTime;
	private String pushnewsContent;

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getPushnewsTime() {
		return pushnewsTime;
	}

	public void setPushnewsTime(String pushnewsTime) {
		this.pushnewsTime = pushnewsTime;
	}

	public String getPushnewsContent() {
		return pushnewsContent;
	}

	public void setPushnewsContent(String pushnewsContent) {
		this.pushnewsContent = pushnewsContent;
	}
}
