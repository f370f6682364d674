// Stand-in for the host login application's API: keeps the name and value; the host alone reads
// the namespace and the AUTH block flag.
package at.gv.egovernment.moa.id.auth.data;

public class ExtendedSAMLAttributeImpl implements ExtendedSAMLAttribute {
  private String name;
  private Object value;

  public ExtendedSAMLAttributeImpl(String name, Object value, String namespace, int addToAUTHBlock) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public Object getValue() {
    return value;
  }
}
