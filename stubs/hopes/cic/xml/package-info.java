// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
// Fields bind by their names: scalars marked @XmlAttribute are attributes, lists and nested
// types are child elements.
@XmlAccessorType(XmlAccessType.FIELD)
package hopes.cic.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
