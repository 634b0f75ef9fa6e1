package franchisee.jobnew.foxconnjoin.utils;

import java.util.Map;

/**
 * Alipay's result map; resultStatus "9000" means paid, "8000" pending.
 */
public class PayResult {

	private String resultStatus;

	public PayResult(Map<String, String> rawResult) {
		// Null when the map lacks resultStatus, so compare as "9000".equals(status).
		resultStatus = rawResult.get("resultStatus");
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
