/*
 * Integer codes for male, female and unisex gender values.
 */
package app.storage;

public class SexConstants {
	
	public static class Gender {
		public static final int Male = 1;
		public static final int Female = 2;
		public static final int UniSex = 3;
	}
}
