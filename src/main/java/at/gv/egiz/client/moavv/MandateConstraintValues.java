/*
 * Collects optional constraint values for a mandate check and renders them as a
 * MandateConstraintsValues element. Each of the three parts is written only when it is set, so an
 * object with nothing set yields an empty element.
 */
package at.gv.egiz.client.moavv;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MandateConstraintValues
{
	/**
	 * Only the calendar day is written out; the time of day is dropped when formatting.
	 */
	private Date applicationDate;
	private String transactionAmountValue;
	private String transactionAmountCurrency;
	/**
	 * The string representation of the xml tree.
	 */
	private String anyConstraints; // xml

	public MandateConstraintValues()
	{
	}

	public Element toElement(Document doc)
	{
		// Created with createElement and a literal prefixed name; no xmlns:moa declaration is
		// added here, unlike the md element further down.
		Element mandateConstrainsValuesElement = doc.createElement("moa:MandateConstraintsValues");

		if(applicationDate != null)
		{
			// A fresh formatter on each call uses the default time zone, so the day written is the
			// local calendar day of applicationDate, inside its own ApplicationDate element.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Element applicationDateElement = doc.createElement("moa:ApplicationDate");
			applicationDateElement.appendChild(doc.createTextNode(sdf.format(applicationDate)));
			mandateConstrainsValuesElement.appendChild(applicationDateElement);
		}
		// Both value and currency must be non-null and non-empty; with only one of them set,
		// neither is written.
		if(!MOAVVUtils.isEmpty(transactionAmountValue) && !MOAVVUtils.isEmpty(transactionAmountCurrency))
		{
			Element transactionValueElement = doc.createElement("moa:TransactionValue");
			mandateConstrainsValuesElement.appendChild(transactionValueElement);

			Element amountElement = doc.createElement("moa:Amount");
			amountElement.appendChild(doc.createTextNode(transactionAmountValue));
			transactionValueElement.appendChild(amountElement);

			Element currencyElement = doc.createElement("moa:Currency");
			currencyElement.appendChild(doc.createTextNode(transactionAmountCurrency));
			transactionValueElement.appendChild(currencyElement);
		}
		// Only null skips this part; an empty string still produces an empty AnyConstraints
		// element, unlike the amount check above.
		if(anyConstraints != null)
		{
			// This local variable hides the field, so the text appended below must use
			// this.anyConstraints to reach the stored string.
			Element anyConstraints = doc.createElement("md:AnyConstraints");
			anyConstraints.setAttribute("xmlns:md", "http://reference.e-government.gv.at/namespace/mandates/20040701#");
			mandateConstrainsValuesElement.appendChild(anyConstraints);

			// The snippet is added as a text node, so its markup is escaped on serialization and
			// arrives as character data, not as child elements.
			anyConstraints.appendChild(doc.createTextNode(this.anyConstraints));
		}
		return mandateConstrainsValuesElement;
	}

	/**
	 * Returns the MandatContext, the string representation of a xml snippet.
	 */
	public String getAnyConstraints()
	{
		return anyConstraints;
	}

	/**
	 * Optionally sets the MandatContext. This MandatContext is the string
	 * representation of a xml snippet.
	 */
	public void setAnyConstraints(String anyConstraints)
	{
		this.anyConstraints = anyConstraints;
	}

	public Date getApplicationDate()
	{
		return applicationDate;
	}

	/**
	 * Optionally sets the application date. It is written as ISO-8601
	 * (yyyy-MM-dd).
	 */
	public void setApplicationDate(Date applicationDate)
	{
		this.applicationDate = applicationDate;
	}

	public String getTransactionAmountCurrency()
	{
		return transactionAmountCurrency;
	}

	/**
	 * Optionally sets the CurrencyCode of the TransactionAmount. The amount is
	 * only written if both value and currency are set.
	 */
	public void setTransactionAmountCurrency(String transactionAmountCurrency)
	{
		this.transactionAmountCurrency = transactionAmountCurrency;
	}

	public String getTransactionAmountValue()
	{
		return transactionAmountValue;
	}

	/**
	 * Optionally adds a TransactionAmountValue to the MandateConstraints.
	 */
	public void setTransactionAmountValue(String amount)
	{
		this.transactionAmountValue = amount;
	}
}
