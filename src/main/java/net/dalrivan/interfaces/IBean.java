/*
 * A marker interface with no methods; AnnotationUtil.getFieldByName takes only classes that
 * implement it.
 */
package net.dalrivan.interfaces;

public interface IBean {
}
