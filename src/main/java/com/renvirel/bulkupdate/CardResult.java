package com.renvirel.bulkupdate;

/**
 * The outcome of one web request of the bulk updater to one card (password change or firmware
 * upload).
 */
public final class CardResult
{
	/** What became of the request. */
	public enum Outcome
	{
		/** The card answered 200 OK: it took the new password or the firmware image. */
		DONE,
		/** The card answered 401: the user name or password was wrong. */
		BAD_LOGIN,
		/** Any other answer, or no answer at all. */
		FAILED
	}

	private final Outcome outcome;
	private final String detail;

	/**
	 * @param outcome what became of the request
	 * @param detail for FAILED, the HTTP status or the error met; "" otherwise
	 */
	public CardResult(Outcome outcome, String detail)
	{
		this.outcome = outcome;
		this.detail = detail;
	}

	/**
	 * @return what became of the request
	 */
	public Outcome getOutcome()
	{
		return outcome;
	}

	/**
	 * @return for FAILED, the HTTP status or the error met; "" otherwise
	 */
	public String getDetail()
	{
		return detail;
	}

	@Override
	public String toString()
	{
		return detail.isEmpty() ? outcome.toString() : outcome + " (" + detail + ")";
	}
}
