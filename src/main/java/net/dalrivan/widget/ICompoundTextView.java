/*
 * Lets a text view name, by referent id, the view it accompanies.
 */
package net.dalrivan.widget;

public interface ICompoundTextView {
	int getReferentId();
	void setReferentId(int referentId);
}
