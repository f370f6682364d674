/*
 * Holds the name and version of a mandate-check profile and renders them as a
 * MandateCheckProfileReference element with ProfileName and ProfileVersion attributes. Both values
 * are required, and toElement rejects a missing one.
 */
package at.gv.egiz.client.moavv;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MandateCheckProfileReference
{
	private String profileName;
	private String profileVersion;

	public Element toElement(Document doc)
	{
		// Validation happens only at rendering time, not in the setters, so an incomplete object
		// fails only when toElement is called; an empty string passes.
		if(profileName == null)
			throw new NullPointerException("ProfileName must not be null.");
		if(profileVersion == null)
			throw new NullPointerException("ProfileVersion must not be null.");

		// createElement with a literal prefixed name, plus an explicit xmlns:mdp attribute, makes
		// the element carry its own prefix binding when it is placed into another tree.
		Element element = doc.createElement("mdp:MandateCheckProfileReference");
		element.setAttribute("xmlns:mdp", "http://reference.e-government.gv.at/namespace/mandateprofile/20041105#");
		element.setAttribute("ProfileName", profileName);
		element.setAttribute("ProfileVersion", profileVersion);
		return element;
	}

	public String getProfileName()
	{
		return profileName;
	}

	/**
	 * Sets the name of the MandateProfile.
	 */
	public void setProfileName(String profileName)
	{
		this.profileName = profileName;
	}

	public String getProfileVersion()
	{
		return profileVersion;
	}

	/**
	 * Sets the version of the MandateProfile the client (this Application) wants
	 * to speak.
	 */
	public void setProfileVersion(String version)
	{
		this.profileVersion = version;
	}
}
