// Stand-in for the host login application's API: what the host tells a plug-in about the login.
package at.gv.egovernment.moa.id.auth.data;

import java.util.List;

import org.w3c.dom.Element;

public interface InfoboxValidatorParams {
  /** The plug-in's own configuration element. */
  Element getApplicationSpecificParams();

  /** The infobox tokens, InfoboxToken each. */
  List getInfoboxTokenList();

  String getIdentificationType();

  String getIdentificationValue();

  boolean getHideStammzahl();

  boolean getBusinessApplication();

  String getTarget();

  String getDomainIdentifier();
}
