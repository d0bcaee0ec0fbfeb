/*
 * Declares an empty public class with no fields or methods.
 */
package vitals.bloodpressure;

public class BloodPressureStub {
}
