package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Competition;

import comm.cchong.G7Annotation.Json.JSONableObject;

/**
 * Reply of the pedometer friends request of an invitation link (the inviter's account); the
 * launcher only needs to know that it came.
 */
public class PedometerFriendsResponse extends JSONableObject {
}
