/*
 * Type with no members, used as the result of element lookups in XmlModel.
 */
package ad.xml;

public interface XmlElement {
}
