package at.gv.egiz.client.moavv;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *
 * This class represents the MOA.VV VerifyMandateBasicRequest element.
 *
 */
public class VerifyMandateBasicRequest {
	
	/**
	 * Required. toElement rejects a null mandate.
	 */
	private Element mandate;
	
	/**
	 * Optional. It is left out of the output when null.
	 */
	private MandateConstraintValues contraints;
	
	/**
	 * At least one of this and mandateCheckProfile must be set. The inline profile wins when both
	 * are set.
	 */
	private MandateCheckProfileReference checkProfileReference;
	
	private Element mandateCheckProfile;
	
	/** 
	 * Converts the stuff that is contained in this 
	 * object into the XML Element.
	 * @param doc the document where the Element will be created
	 * @return the converted XML Element
	 * @throws IllegalArgumentException if any of the required Elements is a null
	 */
	public Element toElement(Document doc) {
		
		// Both checks run before anything is created in doc, so a failed call leaves no partial
		// element behind.
		if(mandate == null) {
			throw new IllegalArgumentException("Mandate must not be null.");
		}
		
		// Each branch below needs one of these two. Without this check the else branch would throw
		// a NullPointerException on checkProfileReference.
		if(checkProfileReference == null && mandateCheckProfile == null) {
			throw new IllegalArgumentException("Either MandateCheckProfile " +
					"or MandateCheckProfileReference must be defined.");
		}
		
		//create the root element
		Element req = doc.createElement(MoaConstants.MOA_PREFIX + 
				"VerifyMandateBasicRequest");
		
		// createElement is not namespace-aware, so the "moa" prefix must be declared by hand.
		// Without this attribute the serialized output has an unbound prefix.
		req.setAttribute("xmlns:moa", MoaConstants.MOAVV_REQUEST_NS);
		
		//append the mandate
		req.appendChild(doc.importNode(mandate, true));
		
		//append mandate constraints
		if(contraints != null) {
			// Children are appended in this order: mandate, constraints, then profile or
			// reference. The element's child sequence depends on this order.
			Element mandateConstraint = contraints.toElement(doc);
			req.appendChild(mandateConstraint);
		}
		
		//append mandate check profile reference or profile itself
		if(mandateCheckProfile != null) {
			// importNode copies the element deeply into doc. The caller's mandateCheckProfile
			// stays in its own document, unchanged.
			req.appendChild(doc.importNode(mandateCheckProfile, true));
		} else {
			req.appendChild(checkProfileReference.toElement(doc));
		}
		
		return req;
	}
	
	/**
	 * Returns the checkProfileReference.
	 * @return MandateCheckProfileReference The checkProfileReference to return
	 */
	public MandateCheckProfileReference getCheckProfileReference() {
		return checkProfileReference;
	}
	
	/**
	 * Sets the checkProfileReference.
	 * @param checkProfileReference The checkProfileReference to set
	 */
	public void setCheckProfileReference(MandateCheckProfileReference checkProfileReference) {
		this.checkProfileReference = checkProfileReference;
	}
	
	/**
	 * Returns the contraints.
	 * @return MandateConstraintValues The contraints to return
	 */
	public MandateConstraintValues getContraints() {
		return contraints;
	}
	
	/**
	 * Sets the contraints.
	 * @param contraints The contraints to set
	 */
	public void setContraints(MandateConstraintValues contraints) {
		this.contraints = contraints;
	}
	
	/**
	 * Returns the mandate.
	 * @return Element The mandate to return
	 */
	public Element getMandate() {
		return mandate;
	}
	
	/**
	 * Sets the mandate.
	 * @param mandate The mandate to set
	 */
	public void setMandate(Element mandate) {
		this.mandate = mandate;
	}
	
	/**
	 * Returns the mandateCheckProfile.
	 * @return Element The mandateCheckProfile to return
	 */
	public Element getMandateCheckProfile() {
		return mandateCheckProfile;
	}
	
	/**
	 * Sets the mandateCheckProfile.
	 * @param mandateCheckProfile The mandateCheckProfile to set
	 */
	public void setMandateCheckProfile(Element mandateCheckProfile) {
		this.mandateCheckProfile = mandateCheckProfile;
	}
}
