/*
 * Holds nine string values that JAXB reads from or writes to an XML element named signature,
 * through plain getters and setters that do no checks or conversion. Every value stays a String
 * here, so any parsing into numbers or units happens wherever these objects are used. Equality,
 * hashing and the text form are all built from the same nine values, read through the getters in
 * the same order. As a result, two instances whose strings match field by field compare equal and
 * hash alike.
 */
package fenlatra.dto;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The name attribute sets the XML root element to signature instead of the default taken from the
 * class name, so bound documents must use that element.
 */
@XmlRootElement(name = "signature")
public class SignatureDeviceDto {


    /**
     * All nine fields start as null and stay null until a setter or the XML binding fills them; no
     * field is required or validated in this class.
     */
    private String averageSpeed;
    private String unitAverageSpeed;
    private String spaces;
    private String attackPoints;
    /**
     * The getter and setter for this field use the same spelling, signLenght, so JAXB derives its
     * bound property name from that spelling; renaming only one side breaks the pair.
     */
    private String signLenght;
    private String signDuration;
    private String unitSignLength;
    private String unitSignDuration;
    private String path;

    public String getAverageSpeed() {
        return averageSpeed;
    }

    public String getUnitAverageSpeed() {
        return unitAverageSpeed;
    }

    public String getSpaces() {
        return spaces;
    }

    public String getAttackPoints() {
        return attackPoints;
    }

    public String getSignLenght() {
        return signLenght;
    }

    public String getSignDuration() {
        return signDuration;
    }

    public String getUnitSignLength() {
        return unitSignLength;
    }

    public String getUnitSignDuration() {
        return unitSignDuration;
    }

    public String getPath() {
        return path;
    }

    public void setAverageSpeed(String averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setUnitAverageSpeed(String unitAverageSpeed) {
        this.unitAverageSpeed = unitAverageSpeed;
    }

    public void setSpaces(String spaces) {
        this.spaces = spaces;
    }

    public void setAttackPoints(String attackPoints) {
        this.attackPoints = attackPoints;
    }

    public void setSignLenght(String signLenght) {
        this.signLenght = signLenght;
    }

    public void setSignDuration(String signDuration) {
        this.signDuration = signDuration;
    }

    public void setUnitSignLength(String unitSignLength) {
        this.unitSignLength = unitSignLength;
    }

    public void setUnitSignDuration(String unitSignDuration) {
        this.unitSignDuration = unitSignDuration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Compares the nine fields in declaration order with null-safe checks: a null matches only
     * another null, and otherwise String.equals decides. The first mismatch returns false, so
     * later fields are not read.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SignatureDeviceDto)) return false;
        final SignatureDeviceDto other = (SignatureDeviceDto) o;
        // Asking the other object whether it accepts this one keeps equality symmetric when a
        // subclass overrides canEqual to refuse plain instances.
        if (!other.canEqual(this)) return false;
        final Object this$averageSpeed = this.getAverageSpeed();
        final Object other$averageSpeed = other.getAverageSpeed();
        if (this$averageSpeed == null ? other$averageSpeed != null : !this$averageSpeed.equals(other$averageSpeed))
            return false;
        final Object this$unitAverageSpeed = this.getUnitAverageSpeed();
        final Object other$unitAverageSpeed = other.getUnitAverageSpeed();
        if (this$unitAverageSpeed == null ? other$unitAverageSpeed != null : !this$unitAverageSpeed.equals(other$unitAverageSpeed))
            return false;
        final Object this$spaces = this.getSpaces();
        final Object other$spaces = other.getSpaces();
        if (this$spaces == null ? other$spaces != null : !this$spaces.equals(other$spaces)) return false;
        final Object this$attackPoints = this.getAttackPoints();
        final Object other$attackPoints = other.getAttackPoints();
        if (this$attackPoints == null ? other$attackPoints != null : !this$attackPoints.equals(other$attackPoints))
            return false;
        final Object this$signLenght = this.getSignLenght();
        final Object other$signLenght = other.getSignLenght();
        if (this$signLenght == null ? other$signLenght != null : !this$signLenght.equals(other$signLenght))
            return false;
        final Object this$signDuration = this.getSignDuration();
        final Object other$signDuration = other.getSignDuration();
        if (this$signDuration == null ? other$signDuration != null : !this$signDuration.equals(other$signDuration))
            return false;
        final Object this$unitSignLength = this.getUnitSignLength();
        final Object other$unitSignLength = other.getUnitSignLength();
        if (this$unitSignLength == null ? other$unitSignLength != null : !this$unitSignLength.equals(other$unitSignLength))
            return false;
        final Object this$unitSignDuration = this.getUnitSignDuration();
        final Object other$unitSignDuration = other.getUnitSignDuration();
        if (this$unitSignDuration == null ? other$unitSignDuration != null : !this$unitSignDuration.equals(other$unitSignDuration))
            return false;
        final Object this$path = this.getPath();
        final Object other$path = other.getPath();
        if (this$path == null ? other$path != null : !this$path.equals(other$path)) return false;
        return true;
    }

    /**
     * Returns true for any SignatureDeviceDto or subclass instance; a subclass that adds state can
     * override it so that equals stops treating it as equal to a base instance.
     */
    protected boolean canEqual(Object other) {
        return other instanceof SignatureDeviceDto;
    }

    /**
     * Folds the same nine fields in the same order as equals, so equal objects get equal hashes.
     * Each step multiplies the running value by 59 and adds the field's hash, or 43 for null. With
     * every field null, the first two steps give 1*59+43=102 and then 102*59+43=6061. Later steps
     * let the int wrap on overflow, which is harmless for hashing.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $averageSpeed = this.getAverageSpeed();
        result = result * PRIME + ($averageSpeed == null ? 43 : $averageSpeed.hashCode());
        final Object $unitAverageSpeed = this.getUnitAverageSpeed();
        result = result * PRIME + ($unitAverageSpeed == null ? 43 : $unitAverageSpeed.hashCode());
        final Object $spaces = this.getSpaces();
        result = result * PRIME + ($spaces == null ? 43 : $spaces.hashCode());
        final Object $attackPoints = this.getAttackPoints();
        result = result * PRIME + ($attackPoints == null ? 43 : $attackPoints.hashCode());
        final Object $signLenght = this.getSignLenght();
        result = result * PRIME + ($signLenght == null ? 43 : $signLenght.hashCode());
        final Object $signDuration = this.getSignDuration();
        result = result * PRIME + ($signDuration == null ? 43 : $signDuration.hashCode());
        final Object $unitSignLength = this.getUnitSignLength();
        result = result * PRIME + ($unitSignLength == null ? 43 : $unitSignLength.hashCode());
        final Object $unitSignDuration = this.getUnitSignDuration();
        result = result * PRIME + ($unitSignDuration == null ? 43 : $unitSignDuration.hashCode());
        final Object $path = this.getPath();
        result = result * PRIME + ($path == null ? 43 : $path.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Lists every field as name=value in declaration order inside parentheses, and a null
        // value prints as the text null.
        return "SignatureDeviceDto(averageSpeed=" + this.getAverageSpeed() + ", unitAverageSpeed=" + this.getUnitAverageSpeed() + ", spaces=" + this.getSpaces() + ", attackPoints=" + this.getAttackPoints() + ", signLenght=" + this.getSignLenght() + ", signDuration=" + this.getSignDuration() + ", unitSignLength=" + this.getUnitSignLength() + ", unitSignDuration=" + this.getUnitSignDuration() + ", path=" + this.getPath() + ")";
    }
}
