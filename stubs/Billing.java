/**
 * Stand-in for the SMS billing service, which is not rebuilt here. It answers every pay request
 * as unpaid; only a test's own call may set paid.
 */
public class Billing {
	static boolean paid = false;

	public static boolean reportEvent(int gameId, String channelId, int channelType, int serviceId,
			int payCode) {
		return paid;
	}
}
