/*
 * Plain data holder for one step of a mandate check: the step name, a numeric result code and a
 * text. The STEP constants name the possible steps, and STEP_ALL stands for the check as a whole.
 * Nothing here restricts step to these values.
 */
package at.gv.egiz.client.moavv;

/**
 * Modell for the Mandate Check result.
 */
public class MandateCheckResult
{
	public static final String STEP_ALL = "All";

	public static final String STEP_ANTRAGSSIGNATUR = "Antragssignatur";
	public static final String STEP_ANTRAGSTELLER = "Antragsteller";
	public static final String STEP_VOLLMACHTSIGNATUR = "Vollmachtsignatur";
	public static final String STEP_WIDERRUFREGISTER = "Widerrufregister";
	public static final String STEP_MACHTHABER = "Machthaber";
	public static final String STEP_MACHTGEBER = "Machtgeber";
	public static final String STEP_RESTRICTIONS = "mitgelieferte Vollmachtseinschr\uFFFDnkungen";
	public static final String STEP_VOLLMACHTPROFIL = "Vollmachtsprofil";
	public static final String STEP_FREITEXT = "Freitext";

	private String step;
	/**
	 * Defaults to 0 until set; this class enforces no range.
	 */
	private int resultCode;
	private String text;

	public int getResultCode()
	{
		return resultCode;
	}

	public void setResultCode(int resultCode)
	{
		this.resultCode = resultCode;
	}

	public String getStep()
	{
		return step;
	}

	public void setStep(String step)
	{
		this.step = step;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}
}
