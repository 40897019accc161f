/*
 * An empty public class with no fields or methods.
 */
package net.dalrivan.global;

public class Global {
}
