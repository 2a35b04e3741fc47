/*
 * Forwards initialization and event marks to BearingAgent, each gated by the public static isOpen
 * flag; setting it false makes every call a no-op.
 */
package railway.cellcom;

import android.content.Context;

import us.melretix.bearing.BearingAgent;

public class UBTrackerMgr {
	public static boolean isOpen = true;
	
	public static void init(Context ctx) {
		if(isOpen)
			BearingAgent.init(ctx);
	}

	public static void onEvent(Context ctx, String mark) {
		if(isOpen)
			BearingAgent.onEvent(ctx, mark);
	}

	public static void onEventStart(Context ctx, String mark) {
		if(isOpen)
			BearingAgent.onEventStart(ctx, mark);
	}

	public static void onEventEnd(Context ctx, String mark) {
		if(isOpen)
			BearingAgent.onEventEnd(ctx, mark);
	}
}
