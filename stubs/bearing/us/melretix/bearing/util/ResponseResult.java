/*
 * Stand-in for us.melretix.bearing.util.ResponseResult of the bundled push/analytics SDK, whose
 * source is not in the project: the outcome of one HttpClientUtility.post.
 */
package us.melretix.bearing.util;

public class ResponseResult {
	private boolean success;
	private int statusCode;
	private String content;

	public ResponseResult(boolean success, int statusCode, String content) {
		this.success = success;
		this.statusCode = statusCode;
		this.content = content;
	}

	public boolean isSuccess() {
		return success;
	}

	@Override
	public String toString() {
		return String.format("success:%s statusCode:%s content:%s", success, statusCode, content);
	}
}
