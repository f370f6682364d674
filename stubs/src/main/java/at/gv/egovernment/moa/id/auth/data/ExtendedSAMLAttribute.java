// Stand-in for the host login application's API: a SAML attribute a plug-in hands back.
package at.gv.egovernment.moa.id.auth.data;

public interface ExtendedSAMLAttribute {
  String getName();

  /** A String or an Element. */
  Object getValue();
}
