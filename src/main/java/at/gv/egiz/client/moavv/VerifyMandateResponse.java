package at.gv.egiz.client.moavv;

import java.util.Hashtable;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * This class is used to parse the MandateCheckResult elements
 * of a mandate verification response.
 *
 */
public class VerifyMandateResponse {

    /**
     * Results keyed by step name. A later result with the same step replaces the earlier one.
     * Repeated parse calls add to the same table.
     */
    private Hashtable mandateCheckResultList = new Hashtable();

    //get a single check result by its step name.
    public MandateCheckResult getResult(String name) {
        // Hashtable.get throws on a null key, so a null name returns null instead.
        if (name == null) {
            return null;
        }
        return (MandateCheckResult) mandateCheckResultList.get(name);
    }

    /**
     * Parses the MandateCheckResult Elements representing the results
     * from each defined Step.
     *
     * @param root the element below which the results are searched
     * @throws MOAVVException if a fault is contained or parsing fails
     */
    public void parse(Element root) throws MOAVVException {

        // Any failure in here, including a MOAVVException thrown for a fault, is caught below and
        // wrapped in a new MOAVVException.
        try {
            //create a dummy namespace node to select the elements
            Element nsNode = root.getOwnerDocument().createElement("NameSpaceNode");
            // XPathAPI resolves the "moa" prefix from this node's declarations. Without it, "moa:"
            // in the expressions cannot be resolved.
            nsNode.setAttribute("xmlns:moa",MoaConstants.MOAVV_REQUEST_NS);

            //select all the MandateCheckResult with a given xpath expression
            NodeList checkResultList = XPathAPI.selectNodeList(root,
                    "//moa:MandateCheckResult",nsNode);

            //check for faults
            NodeList exception = root.getElementsByTagName("faultstring");
            // getElementsByTagName matches the literal name "faultstring". The first fault stops
            // parsing before any result is stored.
            if (exception.getLength() > 0) {
                throw new MOAVVException(exception.item(0).getChildNodes().item(0).getNodeValue());
            }

            //now retrieve all the results
            for (int i=0; i<checkResultList.getLength(); i++) {
                Element elem = (Element) checkResultList.item(i);

                //step name
                Node step = XPathAPI.selectSingleNode(elem,"moa:Step/text()",nsNode);
                // A result without a Step element is stored under "All".
                String stepName = MandateCheckResult.STEP_ALL;
                if (step != null) {
                    stepName = step.getNodeValue();
                }

                //result code
                String resultCode = XPathAPI.selectSingleNode(elem,"moa:ResultCode/text()",nsNode).getNodeValue();
                //result text
                String text = XPathAPI.selectSingleNode(elem,"moa:Text/text()",nsNode).getNodeValue();

                // A missing ResultCode or Text makes selectSingleNode return null, causing a
                // NullPointerException. A non-numeric ResultCode causes a NumberFormatException.
                // Both are wrapped below.
                MandateCheckResult result = new MandateCheckResult();
                result.setStep(stepName);
                result.setResultCode(Integer.parseInt(resultCode));
                result.setText(text);
                mandateCheckResultList.put(stepName,result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new MOAVVException(e);
        }
    }
}
