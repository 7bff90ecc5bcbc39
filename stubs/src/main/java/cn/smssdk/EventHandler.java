// Stand-in for the Mob SMSSDK (SMS code service), written for this project: receives SMSSDK's answers on a worker thread.
package cn.smssdk;

public class EventHandler {
	/** event is SMSSDK.EVENT_*, result SMSSDK.RESULT_COMPLETE or RESULT_ERROR (then data is the Throwable). */
	public void afterEvent(int event, int result, Object data) {
	}
}
