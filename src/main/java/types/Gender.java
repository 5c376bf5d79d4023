/*
 * The user's gender as stored in UserProfile.
 */
package types;

public enum Gender {
    MALE,
    FEMALE
}
