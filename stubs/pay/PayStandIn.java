/*
 * pay ignores amount; one static flag decides every answer.
 */
package pay;

/**
 * Stand-in for the payment service (Alipay / WeChat Pay) that ChongzhiActivity would hand a
 * top-up to. That service cannot be had here, so this takes no money and answers unpaid; only a
 * test's own call to setAnswerPaid(true) makes it answer paid.
 */
public class PayStandIn {
	private static boolean answerPaid = false;

	/** For tests only. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/** Asks the user to pay amount (yuan); true when paid. */
	public static boolean pay(String amount) {
		return answerPaid;
	}
}
