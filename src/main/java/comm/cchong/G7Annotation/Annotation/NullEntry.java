package comm.cchong.G7Annotation.Annotation;

/**
 * Placeholder class for an annotation's class attribute that names no screen.
 */
public class NullEntry {
}
