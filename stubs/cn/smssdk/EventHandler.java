// Stand-in for the SMS verification service's event callback: registered with
// SMSSDK.registerEventHandler, told the outcome of each request in afterEvent (on the main
// thread).
package cn.smssdk;

public class EventHandler {

	/**
	 * @param event  SMSSDK.EVENT_*
	 * @param result SMSSDK.RESULT_COMPLETE, or SMSSDK.RESULT_ERROR with a Throwable as data
	 */
	public void afterEvent(int event, int result, Object data) {
	}
}
