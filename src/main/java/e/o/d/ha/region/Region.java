/*
 * Deprecated enum of five region constants with no fields or methods.
 */
package e.o.d.ha.region;

@Deprecated
public enum Region {
    China,
    Global,
    Europe,
    Russia,
    India
}
