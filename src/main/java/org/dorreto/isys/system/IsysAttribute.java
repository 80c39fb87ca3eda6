package org.dorreto.isys.system;

/**
 * The root of all data attributes that hang on an IsysObject. Each attribute kind is a
 * sub-interface (Name, Identifier, ...); implementation classes have a public (String)
 * constructor where the value can be given as text.
 */
public interface IsysAttribute {
}
