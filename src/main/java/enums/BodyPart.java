/*
 * Lists the sixteen measured body parts, each paired with a fixed string that getResName returns.
 */
package enums;

/**
 * A measured body part. The constant name is what the server uses (URL path, form key, JSON key,
 * permission key); resName is the string resource that names the part.
 */
public enum BodyPart {
    Neck("neck"),
    /**
     * The resName here is singular while the constant is plural, so neither can be derived from
     * the other.
     */
    Shoulders("shoulder"),
    Chest("chest"),
    BicepsRight("biceps_right"),
    BicepsLeft("biceps_left"),
    ForearmRight("forearm_right"),
    ForearmLeft("forearm_left"),
    WristRight("wrist_right"),
    WristLeft("wrist_left"),
    Waist("waist"),
    Hip("hip"),
    Buttocks("buttocks"),
    ThighLeft("thigh_left"),
    ThighRight("thigh_right"),
    CalfLeft("calf_left"),
    CalfRight("calf_right");

    private final String resName;

    BodyPart(String resName) {
        this.resName = resName;
    }

    public String getResName() {
        return resName;
    }
}
