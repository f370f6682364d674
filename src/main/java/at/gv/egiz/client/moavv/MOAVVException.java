/*
 * Checked exception that wraps every failure of the MOA-VV client and its XML helpers, with the
 * usual four Throwable constructors.
 */
package at.gv.egiz.client.moavv;

/**
 * A general MOA-VV Exception.
 */
public class MOAVVException extends Exception
{
	public MOAVVException()
	{
		super();
	}

	public MOAVVException(String message)
	{
		super(message);
	}

	public MOAVVException(Throwable cause)
	{
		super(cause);
	}

	public MOAVVException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
