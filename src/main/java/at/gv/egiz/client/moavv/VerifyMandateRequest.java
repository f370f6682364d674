package at.gv.egiz.client.moavv;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents the MOA.VV VerifyMandateRequest element.
 *
 */
public class VerifyMandateRequest {

    /**
     * Required. toElement throws a NullPointerException when this is null.
     */
    private Element application;

    /**
     * Raw list. Each entry must be a DOM Element, or toElement fails with a ClassCastException.
     */
    private List representatives;

    private Element mandator;

    /**
     * Raw list of Elements. At least one entry is required.
     */
    private List mandates;

    private MandateConstraintValues constraintValues;

    /**
     * At least one of this and mandateCheckProfile must be set. The inline profile wins when both
     * are set.
     */
    private MandateCheckProfileReference reference;

    private Element mandateCheckProfile;

    /**
     * Converts the stuff that is contained in this
     * object into the XML Element.
     *
     * @param doc the document where the Element will be created
     * @return the converted XML Element
     * @throws NullPointerException if the application document or the mandator is null
     * @throws IllegalArgumentException if representatives, mandates or the check profile are missing
     */
    public Element toElement(Document doc) {

        // Missing single elements raise a NullPointerException. Empty or missing lists and a
        // missing profile raise an IllegalArgumentException. All checks run before doc is touched.
        if (application == null) {
            throw new NullPointerException("ApplicationDocument " +
                    "must not be null.");
        }

        if (representatives == null || representatives.size() == 0) {
            throw new IllegalArgumentException("There must be at " +
                    "least 1 Representative.");
        }

        if (mandator == null) {
            throw new NullPointerException("Mandator must not be null.");
        }

        if (mandates == null || mandates.size() == 0) {
            throw new IllegalArgumentException("There must be at " +
                    "least 1 Mandate.");
        }

        if(reference == null && mandateCheckProfile == null) {
            throw new IllegalArgumentException("Either MandateCheckProfile " +
                    "or MandateCheckProfileReference must be defined.");
        }

        //create the root element
        Element req = doc.createElement(MoaConstants.MOA_PREFIX +
                MoaConstants.VERIFY_MANDATE_REQUEST);

        // Declares the "moa" prefix by hand, because createElement gives no namespace binding.
        req.setAttribute("xmlns:moa", MoaConstants.MOAVV_REQUEST_NS);

        //append the application document
        Element appDocument = doc.createElement(MoaConstants.MOA_PREFIX +
                MoaConstants.APPLICATION_DOCUMENT);
        // Children are appended in this order: ApplicationDocument, each Representative, Mandator,
        // Mandates, optional constraints, then profile or reference. The element's child sequence
        // depends on this order.
        req.appendChild(appDocument);

        appDocument.appendChild(doc.importNode(application, true));

        //append all the representatives
        for (int i=0; i < representatives.size(); i++) {
            // Each representative gets its own Representative wrapper, so two entries produce two
            // sibling wrappers.
            Element rep = doc.createElement(MoaConstants.MOA_PREFIX +
                    MoaConstants.REPRESENTATIVE);
            req.appendChild(rep);
            rep.appendChild(doc.importNode((Element) representatives.get(i),
                    true));
        }

        //append the mandator
        Element mandatorElement = doc.createElement(MoaConstants.MOA_PREFIX +
                MoaConstants.MANDATOR);
        req.appendChild(mandatorElement);
        mandatorElement.appendChild(doc.importNode(mandator, true));

        //append the mandates
        Element mandateList = doc.createElement(MoaConstants.MOA_PREFIX +
                MoaConstants.MANDATES);
        // All mandates share one Mandates wrapper, unlike the representatives above.
        req.appendChild(mandateList);
        for (int i = 0; i < mandates.size(); i++) {
            // Deep import. The elements in the list stay in their source document.
            mandateList.appendChild(doc.importNode((Element) mandates.get(i),
                    true));
        }

        // append mandate constraint values
        if(constraintValues != null) {
            Element constraints = constraintValues.toElement(doc);
            req.appendChild(constraints);
        }

        //append mandate check profile reference or profile itself
        if(mandateCheckProfile != null) {
            req.appendChild(doc.importNode(mandateCheckProfile, true));
        } else {
            // reference is non-null here, because the check at the top rejected the case where
            // both are null.
            req.appendChild(reference.toElement(doc));
        }

        return req;
    }

    /**
     * Creates the list on first use. Appends in call order, which becomes document order, and
     * keeps duplicates.
     */
    public void addMandate(Element mandate) {
        if (this.mandates == null) {
            this.mandates = new ArrayList();
        }
        this.mandates.add(mandate);
    }

    /**
     * Creates the list on first use. Order of calls becomes the order of the Representative
     * elements.
     */
    public void addRepresentative(Element rep) {
        if (this.representatives == null) {
            this.representatives = new ArrayList();
        }
        this.representatives.add(rep);
    }

    /**
     * Returns the application.
     * @return Element The application to return
     */
    public Element getApplication() {
        return application;
    }

    /**
     * Sets the application.
     * @param application The application to set
     */
    public void setApplication(Element application) {
        this.application = application;
    }

    /**
     * Returns the constraintValues.
     * @return MandateConstraintValues The constraintValues to return
     */
    public MandateConstraintValues getConstraintValues() {
        return constraintValues;
    }

    /**
     * Sets the constraintValues.
     * @param constraintValues The constraintValues to set
     */
    public void setConstraintValues(MandateConstraintValues
                                            constraintValues) {
        this.constraintValues = constraintValues;
    }

    /**
     * Returns the reference.
     * @return MandateCheckProfileReference The reference to return
     */
    public MandateCheckProfileReference getReference() {
        return reference;
    }

    /**
     * Sets the reference.
     * @param reference The reference to set
     */
    public void setReference(MandateCheckProfileReference reference) {
        this.reference = reference;
    }

    /**
     * Returns the mandator.
     * @return Element The mandator to return
     */
    public Element getMandator() {
        return mandator;
    }

    /**
     * Sets the mandator.
     * @param mandator The mandator to set
     */
    public void setMandator(Element mandator) {
        this.mandator = mandator;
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
